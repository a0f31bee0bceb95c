/*
 * Hosts a three-page mortgage calculator for business, provident-fund and combined loans. Each
 * page is inflated once in initView and shown by a ViewPager whose adapter keeps reusing those
 * same three views. Each page's calculate button checks its fields in a fixed order: empty fields,
 * then years, then InputValidator, then numeric ranges. On success it packs the raw strings and
 * that page's repay-mode field into MortgageParams for submitMortgage. The top buttons and each
 * page's RadioGroup go through TabNavigator.runAction, while swiping is handled by the page-change
 * listener. The Prefs flag isFirst3 gates a one-time attachTab per page in onResume, and resetPage
 * sets it again.
 */
package com.zallania.pweyuxhakx.ouieyxha.loan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dj.camera.qutu.R
import com.app.main.base.BaseActivity2

import java.util.ArrayList

import util.ad.helper.AdUtils as TabNavigator
import app.location.tracking.ClickDebouncer
import app.location.tracking.StatusBarHelper as MortgageHelper
import app.util.common.SpHelper as Prefs
import common.data.loan.mortgage.model.MortgageParams
import common.data.loan.mortgage.util.InputValidator

class MortgageCalcActivity : BaseActivity2() {
    /**
     * Repayment-mode label for the business page, sent as mortgageType by the bt_start_1 handler;
     * all three modes start with the same label.
     */
    var housingRepayMode = "等额本息"
    /**
     * Sent as mortgageType only by the provident-fund page's bt_start_2 handler.
     */
    var providentRepayMode = "等额本息"
    /**
     * Sent as mortgageType only by the combination page's bt_start_3 handler.
     */
    var combinationRepayMode = "等额本息"

    // 预创建的 Tab 视图对象
    lateinit var tab1View: View
    /**
     * Assigned in initView before any listener or the adapter reads it, so the lateinit views are
     * ready by the time onResume touches them.
     */
    lateinit var tab2View: View
    lateinit var tab3View: View
    /**
     * Built in initView; its items are the tabViews entries themselves, so each page object is its
     * own view.
     */
    lateinit var pagerAdapter: PagerAdapter

    /**
     * Order is meaningful: index 0, 1 and 2 must line up with the when branches in onPageSelected
     * and with the three top buttons.
     */
    val tabViews: MutableList<View> = ArrayList()

    override fun getLayoutResId(): Int {
        return R.layout.activity_mortgage_calc
    }

    /**
     * Wires the header, the three top buttons, the three pages and their calculate buttons, then
     * the ViewPager. The pages must be inflated before their listeners are set and before being
     * added to tabViews.
     */
    override fun initView(savedInstanceState: Bundle?) {

        // These flags are written on every initView; resetPage writes isFirst and isFirst3 back to
        // true.
        Prefs.put("isFirst", true)
        Prefs.put("isFirst1", true)

        // The top bar RelativeLayout rl_top is passed to MortgageHelper together with this
        // activity.
        MortgageHelper.setup(this, findViewById<RelativeLayout>(R.id.rl_top))
        MortgageHelper.setActive(this, true)
        Prefs.put("calculate", true)
        findViewById<TextView>(R.id.tv_title).text = "房贷计算"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> onBackClick(view) }
        // The business button is highlighted by hand here because the pager opens on page 0 and
        // the page-change listener only reacts to later page changes.
        findViewById<Button>(R.id.mor_btn_business).setBackgroundResource(R.drawable.bg_round_white)
        findViewById<Button>(R.id.mor_btn_business).setTextColor(resources.getColor(R.color.color_3A83F3))
        findViewById<Button>(R.id.mor_btn_business).setOnClickListener { view ->
            onBusinessClick(view)
        }
        findViewById<Button>(R.id.mor_btn_provident_fund).setOnClickListener { view ->
            onProvidentFundClick(view)
        }
        findViewById<Button>(R.id.mor_btn_combination).setOnClickListener { view ->
            onCombinationClick(view)
        }

        // 创建 Tab 1/2/3 View 对象
        val inflater = LayoutInflater.from(this)
        // Inflating with a null root gives detached views, which the adapter can add to the pager
        // later; the same three objects live for the whole activity.
        tab1View = inflater.inflate(R.layout.layout_mortgage_business, null)
        tab2View = inflater.inflate(R.layout.layout_mortgage_provident_fund, null)
        tab3View = inflater.inflate(R.layout.layout_mortgage_combination, null)

        /* 商业贷款还款方式RadioGroup监听 */
        tab1View.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { radioGroup, i -> onTab1RepayChanged(radioGroup, i) }

        /* 公积金还款方式RadioGroup监听 */
        tab2View.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { customRadioGroup, i2 -> onTab2RepayChanged(customRadioGroup, i2) }

        /* 组合贷款还款方式RadioGroup监听 */
        tab3View.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { customRadioGroup, i -> onTab3RepayChanged(customRadioGroup, i) }

        /* 计算商业贷款按钮 */
        ClickDebouncer.setOnClick(tab1View.findViewById<Button>(R.id.bt_start_1), object : ClickDebouncer.ClickCallback {
            // Validates the business page. Example: amount "120", rate "4.9", years "25" pass
            // every check and submit. Amount "12000" fails the 9999 limit, years "31" fails the
            // 30-year limit, and years "0" or "" show the enter-years toast.
            override fun onEvent() {
                // Empty amount is checked before rate, so when both are empty only the amount
                // toast shows.
                if (tab1View.findViewById<EditText>(R.id.et_business_amount).text.toString().length == 0
                ) {
                    Toast.makeText(
                        this@MortgageCalcActivity,
                        "请输入贷款金额！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else if (tab1View.findViewById<EditText>(R.id.et_business_rate).text.toString().length == 0
                ) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }

                // Years is read once into year and reused for both the range check and
                // MortgageParams.
                val year = tab1View.findViewById<EditText>(R.id.et_business_years).text.toString()

                // Only the exact text "0" counts as missing here; it falls through to the same
                // toast as an empty field.
                if (year.isNotEmpty() && year != "0") {
                    if (InputValidator.isValid(tab1View.findViewById<EditText>(R.id.et_business_amount).text.toString())
                        && InputValidator.isValid(
                            tab1View.findViewById<EditText>(R.id.et_business_rate).text.toString()
                        ) && InputValidator.isValid(
                            tab1View.findViewById<EditText>(R.id.et_business_years).text.toString()
                        )
                    ) {
                        // Range order is: upper amount limit, then lower amount limit, then years.
                        // The first failing rule shows its toast and returns, so at most one
                        // message appears per click.
                        if (tab1View.findViewById<EditText>(R.id.et_business_amount).text.toString().toDouble() > 9999) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "贷款金额最高为" + "9999" + "w元！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        } else if (tab1View.findViewById<EditText>(R.id.et_business_amount).text.toString().toDouble() < 1) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "贷款金额最低为" + "1" + "w元！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        } else if (year.toInt() > 30) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "贷款期限最高为30年！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        // Only business fields and loanYears are filled. The fund fields are left
                        // to MortgageParams' defaults, which lets the result screen tell the loan
                        // types apart by what was set.
                        submitMortgage(
                            MortgageParams(
                                mortgageType = housingRepayMode,
                                businessAmount = tab1View.findViewById<EditText>(R.id.et_business_amount).text.toString(),
                                businessRate = tab1View.findViewById<EditText>(R.id.et_business_rate).text.toString(),
                                loanYears = year
                            )
                        )
                        return
                    }
                    // Reached when year is present but at least one field fails InputValidator.
                    Toast.makeText(this@MortgageCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Reached when year is empty or exactly "0".
                Toast.makeText(this@MortgageCalcActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
            }
        })
        /* 计算公积金贷款按钮 */
        ClickDebouncer.setOnClick(tab2View.findViewById<Button>(R.id.bt_start_2), object : ClickDebouncer.ClickCallback {
            // Same flow as the business page, but with the fund fields and a tighter amount range
            // of 1 to 100. For example, amount "150" stops at the upper-limit toast.
            override fun onEvent() {
                if (tab2View.findViewById<EditText>(R.id.et_fund_amount).text.toString().length == 0
                ) {
                    Toast.makeText(
                        this@MortgageCalcActivity,
                        "请输入贷款金额！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else if (tab2View.findViewById<EditText>(R.id.et_fund_rate).text.toString().length == 0
                ) {
                    Toast.makeText(this@MortgageCalcActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }

                val year = tab2View.findViewById<EditText>(R.id.et_fund_years).text.toString()

                // Unlike the business handler, years here is reread from the EditText for each
                // later use rather than taken from year.
                if (year.isNotEmpty() && year != "0") {
                    if (InputValidator.isValid(tab2View.findViewById<EditText>(R.id.et_fund_amount).text.toString())
                        && InputValidator.isValid(
                            tab2View.findViewById<EditText>(R.id.et_fund_rate).text.toString()
                        ) && InputValidator.isValid(
                            tab2View.findViewById<EditText>(R.id.et_fund_years).text.toString()
                        )
                    ) {
                        // The provident-fund ceiling is 100, compared with 9999 on the business
                        // page.
                        if (tab2View.findViewById<EditText>(R.id.et_fund_amount).text.toString().toDouble() > 100) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "公积金贷款金额最高为" + "100" + "w元！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        } else if (tab2View.findViewById<EditText>(R.id.et_fund_amount).text.toString().toDouble() < 1) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "公积金贷款金额最低为" + "1" + "w元！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        } else if (tab2View.findViewById<EditText>(R.id.et_fund_years).text.toString().toInt() > 30) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "贷款期限最高为30年！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        // Fills only the fund fields and loanYears, with providentRepayMode as
                        // mortgageType.
                        submitMortgage(
                            MortgageParams(
                                mortgageType = providentRepayMode,
                                fundAmount = tab2View.findViewById<EditText>(R.id.et_fund_amount).text.toString(),
                                fundRate = tab2View.findViewById<EditText>(R.id.et_fund_rate).text.toString(),
                                loanYears = tab2View.findViewById<EditText>(R.id.et_fund_years).text.toString()
                            )
                        )
                        return
                    }
                    Toast.makeText(this@MortgageCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                Toast.makeText(this@MortgageCalcActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
            }
        })
        /* 计算组合贷款按钮 */
        ClickDebouncer.setOnClick(tab3View.findViewById<Button>(R.id.bt_start_3), object : ClickDebouncer.ClickCallback {
            // Validates both halves of a combined loan. Business amount must be 1 to 9999, fund
            // amount 1 to 100, and years at most 30. Example: business "80", fund "60", years "20"
            // submits, while fund "120" stops at the fund ceiling toast.
            override fun onEvent() {
                // The four emptiness checks run in this order: business amount, business rate,
                // fund amount, fund rate. The first empty field found is the only one reported.
                if (tab3View.findViewById<EditText>(R.id.et_combination_business_amount).text.toString().length == 0
                ) {
                    Toast.makeText(
                        this@MortgageCalcActivity,
                        "请输入商业贷款金额！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else if (tab3View.findViewById<EditText>(R.id.et_combination_business_rate).text.toString().length == 0
                ) {
                    Toast.makeText(
                        this@MortgageCalcActivity,
                        "请输入商业贷款利率！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else if (tab3View.findViewById<EditText>(R.id.et_combination_fund_amount).text.toString().length == 0
                ) {
                    Toast.makeText(
                        this@MortgageCalcActivity,
                        "请输入公积金贷款金额！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else if (tab3View.findViewById<EditText>(R.id.et_combination_fund_rate).text.toString().length == 0
                ) {
                    Toast.makeText(
                        this@MortgageCalcActivity,
                        "请输入公积金贷款利率！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Years is checked only after all four amount and rate fields are non-empty.
                val year = tab3View.findViewById<EditText>(R.id.et_combination_years).text.toString()
                if (year.isNotEmpty() && year != "0") {
                    // All five fields must pass InputValidator together; a single failure shows
                    // the generic invalid-number toast.
                    if (InputValidator.isValid(tab3View.findViewById<EditText>(R.id.et_combination_business_amount).text.toString())
                        && InputValidator.isValid(
                            tab3View.findViewById<EditText>(R.id.et_combination_business_rate).text.toString()
                        ) && InputValidator.isValid(
                            tab3View.findViewById<EditText>(R.id.et_combination_fund_amount).text.toString()
                        ) && InputValidator.isValid(
                            tab3View.findViewById<EditText>(R.id.et_combination_fund_rate).text.toString()
                        ) && InputValidator.isValid(
                            tab3View.findViewById<EditText>(R.id.et_combination_years).text.toString()
                        )
                    ) {
                        // Business limits are checked before fund limits, and years last, so with
                        // several bad values the business amount error wins.
                        if (tab3View.findViewById<EditText>(R.id.et_combination_business_amount).text.toString().toDouble() > 9999) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "商业贷款金额最高为" + "9999" + "w元！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        } else if (tab3View.findViewById<EditText>(R.id.et_combination_business_amount).text.toString().toDouble() < 1) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "商业贷款金额最低为" + "1" + "w元！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        } else if (tab3View.findViewById<EditText>(R.id.et_combination_fund_amount).text.toString().toDouble() > 100) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "公积金贷款金额最高为" + "100" + "w元！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        } else if (tab3View.findViewById<EditText>(R.id.et_combination_fund_amount).text.toString().toDouble() < 1) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "公积金贷款金额最低为" + "1" + "w元！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        } else if (tab3View.findViewById<EditText>(R.id.et_combination_years).text.toString().toInt() > 30) {
                            Toast.makeText(
                                this@MortgageCalcActivity,
                                "贷款期限最多30年！",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        // The only submit that sets all four amount and rate fields, using
                        // combinationRepayMode as mortgageType.
                        submitMortgage(
                            MortgageParams(
                                mortgageType = combinationRepayMode,
                                businessAmount = tab3View.findViewById<EditText>(R.id.et_combination_business_amount).text.toString(),
                                businessRate = tab3View.findViewById<EditText>(R.id.et_combination_business_rate).text.toString(),
                                fundAmount = tab3View.findViewById<EditText>(R.id.et_combination_fund_amount).text.toString(),
                                fundRate = tab3View.findViewById<EditText>(R.id.et_combination_fund_rate).text.toString(),
                                loanYears = tab3View.findViewById<EditText>(R.id.et_combination_years).text.toString()
                            )
                        )
                        return
                    }
                    Toast.makeText(this@MortgageCalcActivity, "输入的数字不合法！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                Toast.makeText(this@MortgageCalcActivity, "请输入贷款年限！", Toast.LENGTH_SHORT).show()
            }
        })

        // 注入 ViewPager
        tabViews.add(tab1View)
        // tabViews is filled after the calculate listeners are attached, but before the adapter
        // that reads it is created.
        tabViews.add(tab2View)
        tabViews.add(tab3View)

        // The ViewPager comes from the activity layout, whereas the page views came from separate
        // layouts.
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // The adapter never creates views; it moves the pre-inflated tabViews entries in and out
        // of the container.
        pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int = tabViews.size
            // Identity comparison works because instantiateItem returns the very view it added.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

            // destroyItem must have removed the view from the container first, because a View that
            // still has a parent cannot be added again.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = tabViews[position]
                container.addView(view)
                return view
            }

            // Removes the cached view from the container but keeps it in tabViews. Entered text
            // therefore survives when the page scrolls out of range and back.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(tabViews[position])
            }
        }


        // Setting the adapter makes the pager show page 0, which matches the business button
        // highlighted earlier.
        viewPager.adapter = pagerAdapter

        // Of the three callbacks only onPageSelected does anything; it keeps the top buttons in
        // step with swipes.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(left: Int, right: Float, top: Int) {
            }

            // 保证按钮正确选中
            override fun onPageSelected(position: Int) {
                // The pager's current item is used to pick the branch instead of the position
                // argument.
                val currentItem: Int = viewPager.getCurrentItem()
                /* 恢复按钮背景 */
                resetTabButtons()

                when (currentItem) {
                    0 -> {
                        findViewById<Button>(R.id.mor_btn_business).setBackgroundResource(R.drawable.bg_round_white)
                        findViewById<Button>(R.id.mor_btn_business).setTextColor(resources.getColor(R.color.color_3A83F3))
                        // The selected page's own container, fl_container_1 here, is handed to
                        // TabNavigator.attachTab on every selection of that page.
                        TabNavigator.attachTab(
                            this@MortgageCalcActivity,
                            tab1View.findViewById<ViewGroup>(R.id.fl_container_1)
                        )
                    }

                    1 -> {
                        findViewById<Button>(R.id.mor_btn_provident_fund).setBackgroundResource(R.drawable.bg_round_white)
                        findViewById<Button>(R.id.mor_btn_provident_fund).setTextColor(
                            resources.getColor(R.color.color_3A83F3)
                        )
                        TabNavigator.attachTab(
                            this@MortgageCalcActivity,
                            tab2View.findViewById<ViewGroup>(R.id.fl_container_2)
                        )
                    }

                    2 -> {
                        findViewById<Button>(R.id.mor_btn_combination).setBackgroundResource(R.drawable.bg_round_white)
                        findViewById<Button>(R.id.mor_btn_combination).setTextColor(
                            resources.getColor(R.color.color_3A83F3)
                        )
                        TabNavigator.attachTab(
                            this@MortgageCalcActivity,
                            tab3View.findViewById<ViewGroup>(R.id.fl_container_3)
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    // 点击显示：商业
    fun onBusinessClick(v: View?) {
        // The page change and button highlighting go through SelectTabOneAction under
        // TabNavigator.runAction; onPageSelected highlights the same way when a page is swiped to.
        TabNavigator.runAction(this@MortgageCalcActivity, SelectTabOneAction(this@MortgageCalcActivity))
    }

    // 点击显示：公积金
    fun onProvidentFundClick(v: View?) {
        // Like the business button, this runs an action object through TabNavigator.runAction
        // instead of changing the page directly.
        TabNavigator.runAction(this@MortgageCalcActivity, SelectTabTwoAction(this@MortgageCalcActivity))
    }

    // 点击显示：组合
    fun onCombinationClick(v: View?) {
        // Third top button; its action object is built with this activity for
        // TabNavigator.runAction.
        TabNavigator.runAction(this@MortgageCalcActivity, SelectTabThreeAction(this@MortgageCalcActivity))
    }

    /**
     * Bound to the back arrow in the title bar; it just closes this activity.
     */
    fun onBackClick(view: View?) {
        finish()
    }

    /**
     * The lateinit tab views are set in initView, so this method depends on initView having
     * already run.
     */
    override fun onResume() {
        super.onResume()
        // When isFirst3 is true, it is cleared before attaching, so later resumes skip this block
        // until resetPage sets it to true again.
        if (Prefs.getBoolean(
                "isFirst3"
            )
        ) {
            Prefs.put("isFirst3", false)
            // All three page containers are attached at once here, while onPageSelected reattaches
            // only the page being shown.
            TabNavigator.attachTab(this, tab1View.findViewById<ViewGroup>(R.id.fl_container_1))
            TabNavigator.attachTab(this, tab2View.findViewById<ViewGroup>(R.id.fl_container_2))
            TabNavigator.attachTab(this, tab3View.findViewById<ViewGroup>(R.id.fl_container_3))
        }

    }

    // 还款方式切换
    fun onTab2RepayChanged(group: RadioGroup?, checkedId: Int) {
        // The provident-fund tab's RadioGroup (tab2View) sets providentRepayMode here. The two
        // checkedId values are shared by all three tab layouts, and any other id leaves the mode
        // unchanged.
        when (checkedId) {
            R.id.rb_equal_interest -> TabNavigator.runAction(this@MortgageCalcActivity, ProvidentEqualInterestAction(this@MortgageCalcActivity))

            R.id.rb_equal_principal -> TabNavigator.runAction(this@MortgageCalcActivity, ProvidentEqualPrincipalAction(this@MortgageCalcActivity))
        }
    }

    /**
     * Like onTab2RepayChanged, checkedId values other than the two shared ids are ignored.
     */
    fun onTab1RepayChanged(group: RadioGroup?, checkedId: Int) {
        // The business tab's RadioGroup (tab1View) sets housingRepayMode here.
        when (checkedId) {
            R.id.rb_equal_interest -> TabNavigator.runAction(this@MortgageCalcActivity, HousingEqualInterestAction(this@MortgageCalcActivity))

            R.id.rb_equal_principal -> TabNavigator.runAction(this@MortgageCalcActivity, HousingEqualPrincipalAction(this@MortgageCalcActivity))
        }
    }

    /**
     * Handles the combination page's RadioGroup, whose mode is combinationRepayMode. Ids other
     * than the two shared radio ids do nothing.
     */
    fun onTab3RepayChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_equal_interest -> TabNavigator.runAction(this@MortgageCalcActivity, CombinationEqualInterestAction(this@MortgageCalcActivity))

            R.id.rb_equal_principal -> TabNavigator.runAction(this@MortgageCalcActivity, CombinationEqualPrincipalAction(this@MortgageCalcActivity))
        }
    }

    /**
     * The result screen is started only from inside the callback passed to
     * TabNavigator.showWithCallback, so it opens when that callback is invoked.
     */
    fun submitMortgage(mortgage: MortgageParams) {
        TabNavigator.showWithCallback(this@MortgageCalcActivity) {
            MortgageResultActivity.start(this@MortgageCalcActivity, mortgage)
        }
    }

    // 重置按钮状态方法
    fun resetTabButtons() {
        // Clears the selected state, text colour and background of all three buttons so that
        // onPageSelected can highlight exactly one afterwards.
        findViewById<Button>(R.id.mor_btn_business).isSelected = false
        findViewById<Button>(R.id.mor_btn_provident_fund).isSelected = false
        findViewById<Button>(R.id.mor_btn_combination).isSelected = false

        findViewById<Button>(R.id.mor_btn_business).setTextColor(resources.getColor(R.color.color_818181))
        findViewById<Button>(R.id.mor_btn_provident_fund).setTextColor(resources.getColor(R.color.color_818181))
        findViewById<Button>(R.id.mor_btn_combination).setTextColor(resources.getColor(R.color.color_818181))


        // A resource id of 0 removes the button's background drawable entirely.
        findViewById<Button>(R.id.mor_btn_business).setBackgroundResource(0)
        findViewById<Button>(R.id.mor_btn_provident_fund).setBackgroundResource(0)
        findViewById<Button>(R.id.mor_btn_combination).setBackgroundResource(0)
    }

    /**
     * Sets isFirst3 to true so the next onResume attaches all three containers again.
     */
    override fun resetPage() {
        Prefs.put("isFirst", true)
        Prefs.put("isFirst3", true)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)

        // Moves the pager to the business page, so the page-change listener updates the buttons
        // when the current page differs.
        viewPager.currentItem = 0
    }
}
