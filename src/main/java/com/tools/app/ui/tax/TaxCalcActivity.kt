/*
 * Runs a two-page tax calculator. Page one collects a monthly salary, a set of contribution and
 * deduction fields, and a summed item list, then passes a TaxInputBean to TaxCalcHelper. Page two
 * checks a year-end bonus and a monthly salary, then starts BonusResultActivity with them.
 * initView inflates both pages, keeps their fields in member properties, binds click handlers and
 * installs a ViewPager adapter over pageViews. onActivityResult either fills the page-one fields
 * from a returned TaxResult or stores a returned item count, sum and list. Tab taps and page
 * swipes share one styling path: refreshTabs greys both buttons, then the chosen tab is
 * highlighted and its container goes to UiHelper.showTab.
 */
package com.tools.app.ui.tax

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dj.camera.qutu.R
import com.app.main.base.BaseActivity2

import app.location.tracking.ClickDebouncer
import app.util.common.SpHelper as PrefsHelper
import app.location.tracking.StatusBarHelper

import util.ad.helper.AdUtils as UiHelper
import lib.data.core.model.tax.TaxInputBean
import lib.data.core.model.tax.TaxResult

class TaxCalcActivity : BaseActivity2() {
    /**
     * Both pages are assigned in initView. onResume and every handler read them, and reading a
     * lateinit property before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var tabOne:View
    private lateinit var tabTwo:View
    private var pagerAdapter: PagerAdapter?=null

    /**
     * Both TextViews come from the page-one layout and stay null until initView. Tapping
     * cityTitleView starts the first child activity and tapping sumView starts the second; each
     * then shows what its activity returned.
     */
    private var cityTitleView: TextView?=null
    private var sumView: TextView?=null
    private var preTaxEdit:EditText?=null
    private var pensionEdit:EditText?=null
    private var medicalEdit:EditText?=null
    private var unemploymentEdit:EditText?=null
    private var housingFundEdit:EditText?=null
    private var deductionEdit:EditText?=null
    private var childEdit:EditText?=null
    private var elderEdit:EditText?=null
    private var educationEdit:EditText?=null
    private var rentEdit:EditText?=null
    private var loanEdit:EditText?=null
    private var otherEdit:EditText?=null

    /**
     * Starts false and is inverted after each toggle, so the first tap takes the expand branch.
     */
    private var payItemExpanded=false

    /**
     * Holds the list last returned under "itemList" and is sent back under the same key the next
     * time ItemListActivity opens.
     */
    private var taxItems:List<TaxItem>?=ArrayList()

    /**
     * The adapter's only data. Index 0 is tabOne and index 1 is tabTwo, which matches the when
     * branches in onPageSelected and the currentItem values set by the tab buttons.
     */
    private val pageViews:MutableList<View> = mutableListOf()

    /**
     * These request codes decide which branch of onActivityResult handles a returned Intent.
     */
    private val firstRequestCode=10000
    private val secondRequestCode=10001

    /**
     * Set from the "sum" extra, which defaults to 0 when the extra is absent. It is null only when
     * the result Intent is null, and the calculate handler maps null to 0.
     */
    private var totalSum:Int?=0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==firstRequestCode&&resultCode== RESULT_OK){

            val cityBen= data?.getSerializableExtra("WRWHAHSXSLE") as TaxResult
            // Below level 8 the title loses its first two characters, so "ABCDE" is shown as
            // "CDE". At level 8 or higher the title is shown unchanged.
            if(cityBen.level<8){
                cityTitleView?.text=cityBen.title.substring(2,cityBen.title.length)
            }else{
                cityTitleView?.text=cityBen.title
            }
            // Each returned value overwrites whatever the user had typed in the matching page-one
            // field.
            preTaxEdit?.setText(cityBen.preTaxIncome)
            pensionEdit?.setText(cityBen.pension)
            medicalEdit?.setText(cityBen.medical)
            unemploymentEdit?.setText(cityBen.unemployment)
            housingFundEdit?.setText(cityBen.housingFund)
            deductionEdit?.setText(cityBen.deduction)
            childEdit?.setText(cityBen.child)
            elderEdit?.setText(cityBen.elder)
            educationEdit?.setText(cityBen.education)
            rentEdit?.setText(cityBen.rent)
            loanEdit?.setText(cityBen.loan)
            otherEdit?.setText(cityBen.other)
        }else if(requestCode==secondRequestCode&&resultCode== RESULT_OK){
            // The count is used only for display. For example, a count of 3 and a sum of 1500
            // produce "3项(1500元)".
            val count=data?.getIntExtra("count",0)
            totalSum=data?.getIntExtra("sum",0)
            taxItems=data?.getParcelableArrayListExtra("itemList")
            sumView?.setText("${count}项(${totalSum}元)")
        }
    }

    override fun onResume() {
        super.onResume()
        // A one-shot flag: when it is set, it is cleared and showTab runs for both page
        // containers. resetState sets it to true again, so the next onResume after a reset repeats
        // this.
        if(PrefsHelper.getBoolean("isFirst4")){
            PrefsHelper.put("isFirst4",false)
            UiHelper.showTab(this@TaxCalcActivity,tabOne.findViewById<FrameLayout>(R.id.fl_container_1))
            UiHelper.showTab(this@TaxCalcActivity,tabTwo.findViewById<FrameLayout>(R.id.fl_container_2))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsHelper.put("isFirst",true)
        PrefsHelper.put("isFirst1",true)
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        // Sets up the top bar and a light status bar before the title and back button are wired.
        StatusBarHelper.setupTopBar(this, rlTop)
        
        StatusBarHelper.setLightStatusBar(this, true)
        
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "个税计算"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        
        // Tab one is styled by hand because page 0 is shown first and the page-change listener is
        // only attached near the end of this method.
        findViewById<Button>(R.id.tax_btn_one).setBackgroundResource(R.drawable.bg_round_white)
        findViewById<Button>(R.id.tax_btn_one).setTextColor(resources.getColor(R.color.color_3A83F3))
        findViewById<Button>(R.id.tax_btn_one).setOnClickListener { onTaxOneClick(it) }
        findViewById<Button>(R.id.tax_btn_two).setOnClickListener { onTaxTwoClick(it) }

        val inflater= LayoutInflater.from(this@TaxCalcActivity)
        // Each page is inflated with no parent. The ViewPager attaches it later through
        // instantiateItem.
        tabOne=inflater.inflate(R.layout.layout_tax_one,null)
        tabTwo=inflater.inflate(R.layout.layout_tax_two,null)
        val llSalary=tabOne.findViewById<LinearLayout>(R.id.ll_salary)
        val llItemName=tabOne.findViewById<RelativeLayout>(R.id.rl_payItImpExp)
        val ivPayItemHideShow=tabOne.findViewById<ImageView>(R.id.iv_payItemHideShow)
        val llPayItem=tabOne.findViewById<LinearLayout>(R.id.ll_payItem)
        cityTitleView=tabOne.findViewById<TextView>(R.id.tv_cityMainInfo)
        sumView=tabOne.findViewById<TextView>(R.id.tv_sumInfo)
        preTaxEdit=tabOne.findViewById<EditText>(R.id.et_preTaxBase)
        pensionEdit=tabOne.findViewById<EditText>(R.id.et_pension)
        medicalEdit=tabOne.findViewById<EditText>(R.id.et_medical)
        unemploymentEdit=tabOne.findViewById<EditText>(R.id.et_unemployment)
        housingFundEdit=tabOne.findViewById<EditText>(R.id.et_housingFund)
        deductionEdit=tabOne.findViewById<EditText>(R.id.et_deduction)
        childEdit=tabOne.findViewById<EditText>(R.id.et_child)
        elderEdit=tabOne.findViewById<EditText>(R.id.et_elder)
        educationEdit=tabOne.findViewById<EditText>(R.id.et_education)
        rentEdit=tabOne.findViewById<EditText>(R.id.et_rent)
        loanEdit=tabOne.findViewById<EditText>(R.id.et_loan)
        otherEdit=tabOne.findViewById<EditText>(R.id.et_other)

        // The header row toggles the pay-item block. The arrow and the block are passed in because
        // they are only held as locals here.
        llItemName.setOnClickListener { onToggleClick(ivPayItemHideShow,llPayItem,it) }

        // The !! succeeds whenever the layout contains tv_cityMainInfo, since the property was
        // assigned just above. A tap starts ItemEditActivity, whose result comes back under
        // firstRequestCode.
        ClickDebouncer.bindClick(cityTitleView!!,object : ClickDebouncer.ClickCallback{
            override fun onEvent() {
                UiHelper.runGuarded(this@TaxCalcActivity){
                    val intent = Intent(this@TaxCalcActivity, ItemEditActivity::class.java)
                    startActivityForResult(intent,firstRequestCode)
                }
            }
        })

        // A tap sends the current taxItems to ItemListActivity. Its result returns under
        // secondRequestCode and replaces taxItems, totalSum and the summary text.
        ClickDebouncer.bindClick(sumView!!,object : ClickDebouncer.ClickCallback{
            override fun onEvent() {
                UiHelper.runGuarded(this@TaxCalcActivity){
                    val intent = Intent(this@TaxCalcActivity, ItemListActivity::class.java)
                    intent.putParcelableArrayListExtra("itemList", taxItems as ArrayList<TaxItem>)
                    startActivityForResult(intent,secondRequestCode)
                }
            }
        })

        
        val calcBtn=tabOne.findViewById<Button>(R.id.bt_start_1)
        ClickDebouncer.bindClick(calcBtn,object : ClickDebouncer.ClickCallback{
            override fun onEvent() {
                // Checks run in order: empty text first, then a non-positive value. Text that
                // fails to parse becomes 0.0, so both "abc" and "0" show the second toast, while
                // "5000" passes both checks.
                if(tabOne.findViewById<EditText>(R.id.et_preTaxIncome).text.toString().isEmpty()){
                    Toast.makeText(this@TaxCalcActivity,"请输入税前工资！",Toast.LENGTH_SHORT).show()
                    return
                }
                if((tabOne.findViewById<EditText>(R.id.et_preTaxIncome).text.toString().toDoubleOrNull() ?: 0.0)<=0){
                    Toast.makeText(this@TaxCalcActivity,"税前工资不能为0！",Toast.LENGTH_SHORT).show()
                    return
                }
                // Arguments in order: the shown city title, the salary from et_preTaxIncome, the
                // item total (0 when null), the base from preTaxEdit, then the contribution and
                // deduction fields. Those fields are read again by id from the same views the
                // member properties point to.
                val bean=TaxInputBean(cityTitleView?.text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_preTaxIncome).text.toString(),
                    totalSum ?: 0,
                    preTaxEdit?.text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_pension).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_medical).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_unemployment).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_housingFund).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_deduction).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_child).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_elder).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_education).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_rent).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_loan).text.toString(),
                    tabOne.findViewById<EditText>(R.id.et_other).text.toString())
                UiHelper.runChecked(this@TaxCalcActivity){
                    TaxCalcHelper.calculate(this@TaxCalcActivity,bean)
                }}
        })

        val calcBtn2=tabTwo.findViewById<Button>(R.id.bt_start_2)
        ClickDebouncer.bindClick(calcBtn2,object : ClickDebouncer.ClickCallback{
            override fun onEvent() {
                // Checks the bonus, then the monthly salary, each first for empty text and then
                // for a non-positive value. The first failing check shows its toast and returns,
                // so a tap shows at most one message.
                if(tabTwo.findViewById<EditText>(R.id.et_yearBonus).text.toString().isEmpty()){
                    Toast.makeText(this@TaxCalcActivity,"请输入年终奖！",Toast.LENGTH_SHORT).show()
                    return
                }
                if((tabTwo.findViewById<EditText>(R.id.et_yearBonus).text.toString().toDoubleOrNull() ?: 0.0)<=0.0){
                    Toast.makeText(this@TaxCalcActivity,"年终奖不能为0！",Toast.LENGTH_SHORT).show()
                    return
                }
                if(tabTwo.findViewById<EditText>(R.id.et_monthlySalary).text.toString().isEmpty()){
                    Toast.makeText(this@TaxCalcActivity,"请输入当月工资！",Toast.LENGTH_SHORT).show()
                    return
                }
                if((tabTwo.findViewById<EditText>(R.id.et_monthlySalary).text.toString().toDoubleOrNull() ?: 0.0)<=0){
                    Toast.makeText(this@TaxCalcActivity,"当月工资不能为0！",Toast.LENGTH_SHORT).show()
                    return
                }
                UiHelper.runChecked(this@TaxCalcActivity){
                    val intent = Intent(this@TaxCalcActivity, BonusResultActivity::class.java)
                    // Both values are passed as raw strings. Note that the bonus travels under the
                    // "preTaxIncome" key.
                    intent.putExtra("preTaxIncome", tabTwo.findViewById<EditText>(R.id.et_yearBonus).text.toString())
                    intent.putExtra("monthSalary", tabTwo.findViewById<EditText>(R.id.et_monthlySalary).text.toString())
                    startActivity(intent)
                }
            }
        })

        pageViews.add(tabOne)
        pageViews.add(tabTwo)
        // instantiateItem adds the stored page view instead of creating a new one and returns that
        // view as the key, so isViewFromObject is a plain equality check. destroyItem must remove
        // the view, because a view can have only one parent when it is added again.
        pagerAdapter=object :PagerAdapter(){

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(pageViews[position])
            }

            override fun getCount(): Int {
                return pageViews.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view=pageViews[position]
                container.addView(view)
                return view
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view==obj
            }
        }
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter=pagerAdapter

        // Only onPageSelected does anything. The scroll callbacks are left empty.
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).setOnPageChangeListener(object: androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                val item=findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem
                // Both buttons are reset first so that only the selected one ends up highlighted.
                // For example, swiping to page 1 greys both buttons, then gives tab two the white
                // background and blue text and shows tabTwo's container.
                refreshTabs()
                when(item){
                    0->{
                        findViewById<Button>(R.id.tax_btn_one).setBackgroundResource(R.drawable.bg_round_white)
                        findViewById<Button>(R.id.tax_btn_one).setTextColor(resources.getColor(R.color.color_3A83F3))
                        val layout=tabOne.findViewById<FrameLayout>(R.id.fl_container_1)
                        UiHelper.showTab(this@TaxCalcActivity,layout)
                    }
                    1->{
                        findViewById<Button>(R.id.tax_btn_two).setBackgroundResource(R.drawable.bg_round_white)
                        findViewById<Button>(R.id.tax_btn_two).setTextColor(resources.getColor(R.color.color_3A83F3))
                        val layout=tabTwo.findViewById<FrameLayout>(R.id.fl_container_2)
                        UiHelper.showTab(this@TaxCalcActivity,layout)
                    }
                }
            }
        })

    }

    override fun getLayoutResId(): Int = R.layout.activity_tax_calc

    private fun refreshTabs() {
        // A resource id of 0 clears the background, leaving the button without its highlight.
        findViewById<Button>(R.id.tax_btn_one).setBackgroundResource(0)
        findViewById<Button>(R.id.tax_btn_two).setBackgroundResource(0)
        findViewById<Button>(R.id.tax_btn_one).setTextColor(resources.getColor(R.color.color_818181))
        findViewById<Button>(R.id.tax_btn_two).setTextColor(resources.getColor(R.color.color_818181))
    }

    private fun onTaxOneClick(view: View) {
        UiHelper.runGuarded(this@TaxCalcActivity){
            // Changing currentItem calls onPageSelected before the lines below run, which style
            // this tab the same way.
            findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem =0
            refreshTabs()
            findViewById<Button>(R.id.tax_btn_one).setBackgroundResource(R.drawable.bg_round_white)
            findViewById<Button>(R.id.tax_btn_one).setTextColor(resources.getColor(R.color.color_3A83F3))
            val layout=tabOne.findViewById<FrameLayout>(R.id.fl_container_1)
            UiHelper.showTab(this@TaxCalcActivity,layout)
        }
    }

    private fun onTaxTwoClick(view: View) {
        UiHelper.runGuarded(this@TaxCalcActivity){
            // Works like onTaxOneClick, but for page 1 and tab two.
            findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem =1
            refreshTabs()
            findViewById<Button>(R.id.tax_btn_two).setBackgroundResource(R.drawable.bg_round_white)
            findViewById<Button>(R.id.tax_btn_two).setTextColor(resources.getColor(R.color.color_3A83F3))
            val layout=tabTwo.findViewById<FrameLayout>(R.id.fl_container_2)
            UiHelper.showTab(this@TaxCalcActivity,layout)
        }
    }

    /**
     * Returns to page 0 and re-arms isFirst4, so the next onResume shows both containers again. If
     * page 1 was showing, the page change also runs onPageSelected, which restyles tab one.
     */
    override fun resetState() {
        PrefsHelper.put("isFirst",true)
        PrefsHelper.put("isFirst4",true)
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem =0
    }

    /**
     * Applies the view for the current state and then inverts the flag. From collapsed, a tap sets
     * ib_open and makes llPayItem visible; the next tap sets ib_close and hides it.
     */
    private fun onToggleClick(ivArrow: ImageView, llPayItem: LinearLayout, view: View?) {
        UiHelper.runGuarded(this@TaxCalcActivity){
            if (payItemExpanded) {
                ivArrow.setImageResource(R.mipmap.ib_close)
                llPayItem.visibility = View.GONE
            } else {
                ivArrow.setImageResource(R.mipmap.ib_open)
                llPayItem.visibility = View.VISIBLE
            }
            payItemExpanded = !payItemExpanded
        }
    }

    /**
     * Closes the screen without returning a result.
     */
    private fun onBackClick(view: View) {
        finish()
    }
}
