package com.tools.app.ui.tax

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import lib.data.core.model.tax.TaxResult
import org.json.JSONArray

/**
 * The cities of assets/tax_cities.json. Level 8 marks a municipality; other titles start with their
 * two-character province. Choosing one returns its insurance base and rates.
 */
class ItemEditActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cities = JSONArray(assets.open("tax_cities.json").bufferedReader().use { it.readText() })
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            List(cities.length()) { cities.getJSONObject(it).getString("title") })
        list.setOnItemClickListener { _, _, position, _ ->
            val c = cities.getJSONObject(position)
            // The threshold is the national 5000; the typed extra deductions start again from 0.
            val result = TaxResult(c.getInt("level"), c.getString("title"), c.getString("base"),
                c.getString("pension"), c.getString("medical"), c.getString("unemployment"),
                c.getString("housingFund"), "5000", "0", "0", "0", "0", "0", "0")
            setResult(RESULT_OK, Intent().putExtra("WRWHAHSXSLE", result))
            finish()
        }
        setContentView(list)
    }
}
