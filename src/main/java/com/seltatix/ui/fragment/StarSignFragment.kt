/*
 * Shows a horoscope screen for one stored star sign: it maps the saved position to an API sign id,
 * fills the sign's icon, name and dates from a 12-entry repository list, then fetches a reply on a
 * background coroutine and renders the today tab. The API key comes from preferences or, if that
 * is empty, from a KeyInfro account callback that caches it before fetching. Five period tabs each
 * pass through DialogHelper.showAd, and from its callback a show method restyles the tabs and
 * copies ratings and texts from the last good response. Setup runs once per instance behind a
 * flag, and the settings screen's result triggers a reload.
 */
package com.seltatix.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import com.dj.camera.qutu.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.seltatix.ui.base.BaseFragment
import com.data.bean.HoroscopeResponse
import me.jessyan.autosize.utils.LogUtils
import app.location.tracking.ClickDebouncer
import util.ad.helper.AdUtils as DialogHelper
import app.util.common.SpHelper
import app.util.common.StringUtils
import app.net.common.HoroscopeApi
import app.star.common.data.StarSignRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * The fields below are shared between the main thread and the fetch coroutine: response is written
 * on the IO dispatcher and read by the show methods on the main thread.
 */
class StarSignFragment : BaseFragment() {

    /**
     * Set by init so that listener setup and the first load run once per fragment instance,
     * however often lazyLoad or unhiding calls init.
     */
    private var initialized = false
    /**
     * Sign id sent as astroid; loadStarSign overwrites it from the stored position before every
     * fetch it starts.
     */
    private var starSign = 1
    /**
     * Last reply whose msg was ok; while it is null every show method falls back to 0 ratings and
     * an empty health bar.
     */
    private var response: HoroscopeResponse? = null
    /**
     * One indicator instance moved between the five tabs; the show methods pass null to the other
     * tabs to clear theirs.
     */
    private var starDrawable: Drawable? = null
    /**
     * Key sent with each request; refreshHoroscope reloads it from preferences before each fetch.
     */
    private var appKey: String? = ""
    /**
     * Handle of the most recently started fetch, kept so onDestroyView can cancel it.
     */
    private var fetchJob: Job? = null

    override fun getLayoutId(): Int = R.layout.fragment_star_sign

    override fun initData() {
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: android.content.Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, so coming back from the settings screen re-reads the
        // stored sign and refetches whatever the result code was.
        if (requestCode == 999) loadStarSign()
    }

    /**
     * Delegates to init, whose flag limits the real setup to one run.
     */
    override fun lazyLoad() {
        init()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment becomes visible init runs again, which re-arms the banner flag
        // even though the rest of setup is skipped.
        if (!hidden) init()
    }

    override fun onResume() {
        super.onResume()
        // Consumes the isFirst4 flag that init sets: the flag is cleared before the banner is
        // shown, so a second resume without another init call shows no banner.
        if (SpHelper.getBoolean("isFirst4")) {
            SpHelper.putValue("isFirst4", false)
            DialogHelper.showBanner(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }
    }

    /**
     * The indicator is loaded before loadStarSign because a successful fetch ends in showToday,
     * which draws it.
     */
    private fun init() {
        // Written before the guard, so every call re-arms the banner for the next onResume.
        SpHelper.putValue("isFirst4", true)
        if (initialized) return
        initialized = true
        // indicator drawn under the selected period tab
        starDrawable = resources.getDrawable(R.drawable.star_tab_indicator, null)
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to
        // its minimum width and height once here.
        starDrawable?.setBounds(0, 0, starDrawable?.minimumWidth!!, starDrawable?.minimumHeight!!)
        loadStarSign()
        // The settings screen is opened from showAd's callback with request code 999, the value
        // onActivityResult checks for.
        ClickDebouncer.setOnClickListener(
            requireView().findViewById<TextView>(R.id.tv_star_setting),
            object : ClickDebouncer.OnClickListener {
                override fun onClick() {
                    DialogHelper.showAd(requireActivity()) {
                        startActivityForResult(Intent(requireActivity(), StarSettingActivity::class.java), 999)
                    }
                }
            })
        // Tab switches also go through showAd, and the matching show method runs in its callback.
        // Mapping: one today, two tomorrow, three week, four month, five year.
        requireView().findViewById<RadioGroup>(R.id.constellation_radio_group).onCheckedChange { _, checkedId ->
            when (checkedId) {
                R.id.constellation_radio_one -> DialogHelper.showAd(requireActivity()) { showToday() }
                R.id.constellation_radio_two -> DialogHelper.showAd(requireActivity()) { showTomorrow() }
                R.id.constellation_radio_three -> DialogHelper.showAd(requireActivity()) { showWeek() }
                R.id.constellation_radio_four -> DialogHelper.showAd(requireActivity()) { showMonth() }
                R.id.constellation_radio_five -> DialogHelper.showAd(requireActivity()) { showYear() }
            }
        }
    }

    /**
     * Used when no key is cached: the callback stores the key in the field and under appkey in
     * preferences, so later refreshes skip this lookup, and then starts the fetch itself. A null
     * key becomes an empty string in the field.
     */
    private fun fetchAppKey() {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_APP_SECRET", object : AccountCallBack {
            override fun jishuInfro(key: String?) {
                appKey = key.orEmpty()
                SpHelper.putValue("appkey", key)
                fetchHoroscope()
            }
        })
    }

    /**
     * Renders the today tab: bolds radio one and gives it the indicator, fills the four ratings
     * and the health bar from the today block, the four luck texts from the week block, and the
     * three extra labels and the summary from the today block. It also runs after every successful
     * fetch.
     */
    @SuppressLint("SetTextI18n")
    private fun showToday() {
        println("到达这里---------constellationRadioOne")
        // When another tab is checked, checking radio one here fires the group's change listener,
        // which goes through showAd again.
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).isSelected=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).isChecked=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null,null,null, starDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating=response?.result?.today?.summary?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating= response?.result?.today?.love?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating=response?.result?.today?.money?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating=response?.result?.today?.career?.toFloat()?:0f
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress=response?.result?.today?.health?:0
        // Health is treated as out of 5 and shown as a percentage; Int.div(Double) yields a
        // Double, so health 5 gives 1.0 * 100 and the text 100.0%, and a missing value gives 0.0%.
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text=((((response?.result?.today?.health?:0).div(5.0))).toDouble() *100).toString()+"%"
        if (!TextUtils.isEmpty(response?.result?.week?.job)){

        }
        // Each luck text is replaced only when its source field is non-empty, so an empty field
        // leaves the text written by the previously shown tab.
        if (!TextUtils.isEmpty(response?.result?.week?.love)){
            requireView().findViewById<TextView>(R.id.tv_love_luck).text=response?.result?.week?.love.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.week?.money)){
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text=response?.result?.week?.money.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.week?.career)){
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text=response?.result?.week?.career.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.week?.health)){
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text=response?.result?.week?.health.toString()
        }
        // String concatenation turns a null field into the text null after the label and two tabs.
        requireView().findViewById<TextView>(R.id.ll_star_sign_5).text="贵人星座\t\t" +response?.result?.today?.star
        requireView().findViewById<TextView>(R.id.ll_star_sign_6).text="幸运颜色\t\t" +response?.result?.today?.color
        requireView().findViewById<TextView>(R.id.ll_star_sign_7).text="幸运数字\t\t" +response?.result?.today?.number
        requireView().findViewById<TextView>(R.id.star_sign_content).text=response?.result?.today?.presummary.toString()
    }

    /**
     * Month tab: radio four is bold with the indicator; ratings and health come from the today
     * block, luck texts from the month block, and the extra labels and summary keep whatever the
     * last tab set.
     */
    private fun showMonth() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).isSelected=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).isChecked=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null,null,null,starDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating=response?.result?.today?.summary?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating= response?.result?.today?.love?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating=response?.result?.today?.money?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating=response?.result?.today?.career?.toFloat()?:0f
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress=response?.result?.today?.health?:0
        // Same out-of-5 percentage as the today tab, read from the today block.
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text=((((response?.result?.today?.health?:0).div(5.0))).toDouble() *100).toString()+"%"
        if (!TextUtils.isEmpty(response?.result?.month?.job)){

        }
        if (!TextUtils.isEmpty(response?.result?.month?.love)){
            requireView().findViewById<TextView>(R.id.tv_love_luck).text=response?.result?.month?.love.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.month?.money)){
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text=response?.result?.month?.money.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.month?.career)){
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text=response?.result?.month?.career.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.month?.health)){
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text=response?.result?.month?.health.toString()
        }

    }

    /**
     * Week tab: radio three is bold with the indicator; ratings and health come from the today
     * block and luck texts from the week block; the extra labels and summary are left as they
     * were.
     */
    private fun showWeek() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).isSelected=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).isChecked=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null,null,null,starDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating=response?.result?.today?.summary?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating= response?.result?.today?.love?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating=response?.result?.today?.money?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating=response?.result?.today?.career?.toFloat()?:0f
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress=response?.result?.today?.health?:0
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text=((((response?.result?.today?.health?:0).div(5.0))).toDouble() *100).toString()+"%"
        if (!TextUtils.isEmpty(response?.result?.week?.job)){

        }
        if (!TextUtils.isEmpty(response?.result?.week?.love)){
            requireView().findViewById<TextView>(R.id.tv_love_luck).text=response?.result?.week?.love.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.week?.money)){
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text=response?.result?.week?.money.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.week?.career)){
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text=response?.result?.week?.career.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.week?.health)){
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text=response?.result?.week?.health.toString()
        }
    }

    /**
     * Tomorrow tab: besides showToday, the only method that rewrites the extra labels and summary,
     * and the only one reading ratings and health from the tomorrow block; its luck texts still
     * come from the week block.
     */
    @SuppressLint("SetTextI18n")
    private fun showTomorrow() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).isSelected=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).isChecked=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null,null,null,starDrawable)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating=response?.result?.tomorrow?.summary?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating= response?.result?.tomorrow?.love?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating=response?.result?.tomorrow?.money?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating=response?.result?.tomorrow?.career?.toFloat()?:0f
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress=response?.result?.tomorrow?.health?:0
        // Example: a tomorrow health of 0 or an absent one gives 0 / 5.0 * 100, shown as 0.0%.
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text=((((response?.result?.tomorrow?.health?:0).div(5.0))).toDouble() *100).toString()+"%"
        if (!TextUtils.isEmpty(response?.result?.week?.job)){

        }
        if (!TextUtils.isEmpty(response?.result?.week?.love)){
            requireView().findViewById<TextView>(R.id.tv_love_luck).text=response?.result?.week?.love.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.week?.money)){
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text=response?.result?.week?.money.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.week?.career)){
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text=response?.result?.week?.career.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.week?.health)){
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text=response?.result?.week?.health.toString()
        }
        requireView().findViewById<TextView>(R.id.ll_star_sign_5).text="贵人星座\t\t" +response?.result?.tomorrow?.star
        requireView().findViewById<TextView>(R.id.ll_star_sign_6).text="幸运颜色\t\t" +response?.result?.tomorrow?.color
        requireView().findViewById<TextView>(R.id.ll_star_sign_7).text="幸运数字\t\t" +response?.result?.tomorrow?.number
        requireView().findViewById<TextView>(R.id.star_sign_content).text=response?.result?.tomorrow?.presummary.toString()


    }

    /**
     * Year tab: radio five is bold with the indicator; ratings and health come from the today
     * block, luck texts from the year block, and the extra labels and summary stay unchanged.
     */
    private fun showYear() {
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).isSelected=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).isChecked=true
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_one).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_two).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_three).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_four).setCompoundDrawables(null,null,null,null)
        requireView().findViewById<RadioButton>(R.id.constellation_radio_five).setCompoundDrawables(null,null,null,starDrawable)
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_1).rating=response?.result?.today?.summary?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_2).rating= response?.result?.today?.love?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_3).rating=response?.result?.today?.money?.toFloat()?:0f
        requireView().findViewById<RatingBar>(R.id.star_sign_rating_4).rating=response?.result?.today?.career?.toFloat()?:0f
        requireView().findViewById<ProgressBar>(R.id.star_sign_progress).progress=response?.result?.today?.health?:0
        requireView().findViewById<TextView>(R.id.star_sign_progress_num).text=((((response?.result?.today?.health?:0).div(5.0))).toDouble() *100).toString()+"%"
        if (!TextUtils.isEmpty(response?.result?.year?.job)){

        }
        if (!TextUtils.isEmpty(response?.result?.year?.love)){
            requireView().findViewById<TextView>(R.id.tv_love_luck).text=response?.result?.year?.love.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.year?.money)){
            requireView().findViewById<TextView>(R.id.tv_fortune_luck).text=response?.result?.year?.money.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.year?.career)){
            requireView().findViewById<TextView>(R.id.tv_work_fortune).text=response?.result?.year?.career.toString()
        }
        if (!TextUtils.isEmpty(response?.result?.year?.health)){
            requireView().findViewById<TextView>(R.id.tv_healthy_fortune).text=response?.result?.year?.health.toString()
        }
    }

    /**
     * Reads the stored sign position, shows that entry of the repository list and converts the
     * position into the API's sign id before fetching. Returns without fetching when the list is
     * absent or does not hold exactly 12 entries.
     */
    private fun loadStarSign() {
        val starSigns = StarSignRepository.starSigns() ?: return
        if (starSigns.size != 12) return
        var starPosition = SpHelper.getInt("star_position")
        // A stored 0 counts as position 3, which maps to sign id 1.
        if (starPosition == 0) {
            starPosition = 3
        }
        // The id is the position shifted down by two, wrapping positions 1 and 2 to 11 and 12.
        // Examples: 3 gives 1, 12 gives 10, 1 gives 11. Values outside 1..12 leave starSign
        // unchanged.
        when (starPosition) {
            1 -> starSign = 11
            2 -> starSign = 12
            3 -> starSign = 1
            4 -> starSign = 2
            5 -> starSign = 3
            6 -> starSign = 4
            7 -> starSign = 5
            8 -> starSign = 6
            9 -> starSign = 7
            10 -> starSign = 8
            11 -> starSign = 9
            12 -> starSign = 10
        }

        Log.e("loadStar", "$starPosition == ")
        // The position, not the sign id, indexes the list, so it must lie in 1..12, and the icon,
        // name and time getters must return non-null values for the !! to pass.
        requireView().findViewById<ImageView>(R.id.star_sign_icon)
            .setImageResource(starSigns[starPosition - 1].iconRes()!!)

        requireView().findViewById<TextView>(R.id.star_sign_name).text =
            starSigns[starPosition - 1].name()!!

        requireView().findViewById<TextView>(R.id.star_sign_time).text =
            starSigns[starPosition - 1].time()!!

        // Every reload ends in a fresh fetch with the newly chosen id.
        refreshHoroscope()
    }

    /**
     * Prefers the key cached in preferences; only an empty one triggers the account lookup, which
     * then starts the fetch on its own.
     */
    private fun refreshHoroscope() {
        appKey = SpHelper.getString("appkey")
        if (StringUtils.isEmpty(appKey)) {
            fetchAppKey()
        } else {
            fetchHoroscope()
        }
    }

    /**
     * Runs on the IO dispatcher; onDestroyView cancels it. The previous response is kept unless
     * the reply's msg is exactly "ok".
     */
    private fun fetchHoroscope() {
        // Each call builds a new scope that is not tied to the view, so stopping it relies on
        // fetchJob; each call replaces the stored handle.
        fetchJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val params = hashMapOf<String, Any>()
                // The request body holds only appkey and astroid; a null key is sent as an empty
                // string.
                params["appkey"] = appKey ?: ""
                params["astroid"] = starSign
                val result = HoroscopeApi(2).create().requestHoroscope(params)
                if (result.msg != "ok") {
                    LogUtils.e(result.msg)
                    return@launch
                }
                // Written on the IO thread before the switch, so showToday on the main thread
                // reads the new reply.
                response = result
                // The today tab is rendered after each successful fetch, whichever tab was
                // selected before.
                withContext(Dispatchers.Main) { showToday() }
            } catch (e: Exception) {
                // Any exception, including the CancellationException raised when onDestroyView
                // cancels the job, is logged here and leaves the previous response and views as
                // they were.
                Log.e("loadStar", "horoscope not shown", e)
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling before super stops a reply that arrives later from reaching showToday once
        // the view is gone.
        fetchJob?.cancel()
        super.onDestroyView()
    }
}
