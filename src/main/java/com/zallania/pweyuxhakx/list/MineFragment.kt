/*
 * Lists two text entries, and both open FeedbackActivity. The second entry, the complaint, adds
 * jubao_type 11.
 */
package com.zallania.pweyuxhakx.list

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dj.camera.qutu.R
import com.seltatix.ui.base.BaseFragment
import com.zallania.pweyuxhakx.feedback.FeedbackActivity
import data.model.list.entity.ListItem

/** Tab four: feedback and complaint entries. */
class MineFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initData() {
        // Built in initData, after BaseFragment's onViewCreated, so requireView is available.
        val adapter = TextItemAdapter(requireContext())
        adapter.setList(listOf(ListItem("意见反馈"), ListItem("投诉举报")))
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(requireContext(), FeedbackActivity::class.java)
            // Position 0 starts FeedbackActivity without the extra; only position 1 adds it.
            if (position == 1) intent.putExtra("jubao_type", 11)
            startActivity(intent)
        }
        val list = requireView().findViewById<RecyclerView>(R.id.rv_mine)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
    }
}
