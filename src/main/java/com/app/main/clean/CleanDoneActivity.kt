/*
 * A completion screen shown after cleaning: it binds the title bar, shows a banner, fills fixed
 * texts and wires a debounced back button. The handler ties initView's delayed interstitial
 * request to onDestroy, which drops that request if the screen closes within the first second.
 */
package com.app.main.clean

import android.os.Bundle
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dj.camera.qutu.R
import com.app.main.base.BaseActivity2
import util.ad.helper.AdUtils
import app.location.tracking.ClickDebouncer
import app.location.tracking.StatusBarHelper as TitleBarHelper

class CleanDoneActivity : BaseActivity2() {

    private val handler = Handler()

    override fun getLayoutId(): Int = R.layout.activity_clean_done


    override fun initView(bundle: Bundle?) {
        val title1: RelativeLayout = findViewById(R.id.rl_com_title)
        TitleBarHelper.bind(this, title1)
        TitleBarHelper.setStatus(this, false)

        // The interstitial is requested one second after the view is set up, unless the screen is
        // destroyed first.
        handler.postDelayed({
            showInterstitial()
        }, 1000L)


        AdUtils.showBanner(this, findViewById<FrameLayout>(R.id.fl_g_a))

        findViewById<TextView>(R.id.tv_common_title).text = "清理垃圾完成"
        findViewById<TextView>(R.id.tv_text).text= "清理完成"
        findViewById<TextView>(R.id.tv_text1).text = "养成清理习惯，可以让手机使用更久！"

        val ivComBack: ImageView = findViewById(R.id.iv_com_back)
        ClickDebouncer.bindClick(ivComBack, object : ClickDebouncer.ClickCallback {
            override fun onEvent() {
                onBackPressed()
            }
        })

    }

    private fun showInterstitial() {
        // The completion callback is empty, so nothing else happens after the ad flow.
        AdUtils.loadAdThen(this,){ }
    }

    /**
     * Left empty: this screen has no countdown step.
     */
    override fun startCountdown() {

    }

    override fun onDestroy() {
        // A null token removes every pending post, including the delayed interstitial request.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


}
