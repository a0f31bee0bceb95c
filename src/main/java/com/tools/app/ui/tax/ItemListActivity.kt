/*
 * Lists the deduction items from the resource arrays with multiple choice. Items named in the
 * incoming itemList start checked. Done returns the checked items, their count and their summed
 * monthly amount.
 */
package com.tools.app.ui.tax

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.dj.camera.qutu.R

/** Special-deduction items to check; the items in the given `itemList` start checked. */
class ItemListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val names = resources.getStringArray(R.array.calc_deduction_names)
        // Read by index alongside names, so both arrays must have the same order and length.
        val amounts = resources.getIntArray(R.array.calc_deduction_amounts)
        // Items are matched by name alone; a missing extra leaves every item unchecked.
        val given = intent.getParcelableArrayListExtra<TaxItem>("itemList").orEmpty().map { it.name }
        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
            names.mapIndexed { i, name -> getString(R.string.calc_deduction_item, name, amounts[i]) })
        // This must run after the adapter is set so the positions exist.
        names.forEachIndexed { i, name -> list.setItemChecked(i, name in given) }
        val done = Button(this)
        done.setText(R.string.calc_done)
        done.setOnClickListener {
            // Rebuilds TaxItems from the arrays in list order, whatever amounts the incoming items
            // carried.
            val chosen = ArrayList(names.indices.filter { list.isItemChecked(it) }.map { TaxItem(names[it], amounts[it]) })
            // For example, checking items worth 1000 and 2000 returns count 2 and sum 3000.
            setResult(RESULT_OK, Intent().putExtra("count", chosen.size).putExtra("sum", chosen.sumOf { it.amount })
                .putParcelableArrayListExtra("itemList", chosen))
            finish()
        }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        // Added first, so the button sits above the list.
        root.addView(done)
        root.addView(list)
        setContentView(root)
    }
}
