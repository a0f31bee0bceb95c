/*
 * Hosts a four-tab screen whose bottom bar swaps fragments inside content_layout. initView first
 * calls initDefaultTab, which clears any existing fragments, adds the home fragment and marks tab
 * one selected, then wires each tab's click handler. Every handler follows the same path: return
 * if its tab is already selected, hide every cached fragment and reset all tab visuals, then show
 * or lazily create its own fragment, highlight its tab and commit one transaction. The fragment
 * fields and each tab's isSelected flag are the shared state those handlers read and write.
 */
package com.app.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.app.main.base.BaseActivity2
import com.app.main.home.HomeFragment
import com.zallania.pweyuxhakx.list.MineFragment
import com.seltatix.ui.fragment.StarSignFragment
import com.app.ui.picker.ThirdTabFragment
import androidx.fragment.app.FragmentTransaction
import com.dj.camera.qutu.R
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent

class MainActivity : BaseActivity2() {
    /**
     * Each fragment field stays null until its tab is first opened, then is reused so the fragment
     * keeps its state when hidden and shown again.
     */
    var mHomeFragment: HomeFragment? = null
    var mStarSignFragment: StarSignFragment? = null
    var thirdTabFragment: ThirdTabFragment? = null
    var mineFragment: MineFragment? = null

    /**
     * Starting at 0 makes the first back press always fall outside the 2000 ms window, so it only
     * shows the toast.
     */
    var lastBackPressTime = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // A second press within 2000 ms exits; for example, a press at 10000 stores 10000, and a
        // press at 11500 gives 1500, which is not over 2000, so finish() runs. A gap of exactly
        // 2000 also exits.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    fun initDefaultTab() {
        // 清除所有fragment
        val fragments = supportFragmentManager.fragments
        // Fragments already in the manager, such as ones restored after the activity is recreated,
        // are removed one commit each so only the new home fragment remains in content_layout.
        if (fragments.isNotEmpty()) {
            for (fragment in fragments) {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
        
        // 设置状态栏
        ImmersionBar.with(this).apply {
            // Unlike the four click handlers, which all pass true, the initial setup asks for a
            // light status bar font.
            statusBarDarkFont(false)
            init()
        }
        
        // 只创建第一个Fragment
        mHomeFragment = HomeFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.content_layout, mHomeFragment!!)
            .commit()
        
        // 设置第一个tab为选中状态
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_selected))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.first_tab_check)
        // Marking ll_one selected makes onHomeClick return early until another tab is chosen.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs before the listeners are attached, so a click can never reach a handler before the
        // home fragment exists.
        initDefaultTab()
        
        // 设置点击监听器
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { onHomeClick(it) }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { onStarSignClick(it) }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { onThirdClick(it) }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { onMineClick(it) }
    }

    private fun onHomeClick(view: View) {
        // The selected flag set by the handlers and cleared by resetTabs serves as the record of
        // which tab is current.
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return // 避免重复点击
        
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Hiding everything first and showing the target later in the same transaction works
        // because operations run in order, so the later show leaves the target visible.
        hideFragments(fragmentTransaction)
        // Resetting must come before the highlight below, or it would clear the highlight it just
        // set.
        resetTabs()
        // Only the home and mine tabs log an analytics event.
        MobclickAgent.onEvent(this, "home")
        
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            init()
        }
        
        // 直接显示或添加Fragment
        mHomeFragment?.let {
            fragmentTransaction.show(it)
        } ?: run {
            mHomeFragment = HomeFragment()
            // Created at most once per activity instance here; later clicks take the show branch
            // above.
            fragmentTransaction.add(R.id.content_layout, mHomeFragment!!)
        }
        
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_selected))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.first_tab_check)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
        // All hide, show and add operations take effect together on this single commit.
        fragmentTransaction.commit()
    }

    private fun onStarSignClick(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return // 避免重复点击
        
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(fragmentTransaction)
        resetTabs()
        
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            init()
        }
        
        // 直接显示或添加Fragment
        mStarSignFragment?.let {
            fragmentTransaction.show(it)
        } ?: run {
            mStarSignFragment = StarSignFragment()
            fragmentTransaction.add(R.id.content_layout, mStarSignFragment!!)
        }
        
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_selected))
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.second_tab_check)
        findViewById<LinearLayout>(R.id.ll_two).isSelected = true
        fragmentTransaction.commit()
    }

    private fun onThirdClick(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return // 避免重复点击
        
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(fragmentTransaction)
        resetTabs()
        
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            init()
        }
        
        // 直接显示或添加Fragment
        thirdTabFragment?.let {
            fragmentTransaction.show(it)
        } ?: run {
            thirdTabFragment = ThirdTabFragment()
            fragmentTransaction.add(R.id.content_layout, thirdTabFragment!!)
        }
        
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_selected))
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.drawable.third_tab_check)
        findViewById<LinearLayout>(R.id.ll_three).isSelected = true
        fragmentTransaction.commit()
    }

    private fun onMineClick(view: View) {
        if (findViewById<LinearLayout>(R.id.ll_four).isSelected) return // 避免重复点击
        
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(fragmentTransaction)
        resetTabs()
        MobclickAgent.onEvent(this, "mine")
        
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            init()
        }
        
        // 直接显示或添加Fragment
        mineFragment?.let {
            fragmentTransaction.show(it)
        } ?: run {
            mineFragment = MineFragment()
            fragmentTransaction.add(R.id.content_layout, mineFragment!!)
        }
        
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_selected))
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.drawable.four_tab_check)
        findViewById<LinearLayout>(R.id.ll_four).isSelected = true
        fragmentTransaction.commit()
    }

    fun hideFragments(fragmentTransaction: FragmentTransaction) {
        // Fragments never created are still null and are skipped, so hiding is safe before every
        // tab has been opened.
        mHomeFragment?.let { fragmentTransaction.hide(it) }
        mStarSignFragment?.let { fragmentTransaction.hide(it) }
        thirdTabFragment?.let { fragmentTransaction.hide(it) }
        mineFragment?.let { fragmentTransaction.hide(it) }
    }

    fun resetTabs() {
        // 重置所有tab的选中状态
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_default))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_default))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_default))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_default))
        
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.first_tab_normal)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.second_tab_normal)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.drawable.third_tab_normal)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.drawable.four_tab_normal)
    }

    /**
     * The activity loads no data of its own; all content comes from the tab fragments.
     */
    override fun initData() {}
}
