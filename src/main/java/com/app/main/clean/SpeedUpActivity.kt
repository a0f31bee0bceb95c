/*
 * An intermediate screen that counts a random megabyte figure up from zero over 3.5 seconds, then
 * runs the ad flow and opens CleanDoneActivity. The handler links startCountdown's delayed
 * navigation to onDestroy, which cancels it if the screen goes away first.
 */
package com.app.main.clean

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.RelativeLayout
import com.dj.camera.qutu.R
import com.widget.counter.CountUpTextView
import com.umeng.analytics.MobclickAgent
import com.app.main.base.BaseActivity2
import util.ad.helper.AdUtils
import app.location.tracking.StatusBarHelper as TitleBarHelper

class SpeedUpActivity : BaseActivity2() {

    protected val handler = Handler()
    private var eventEnabled: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_speed_up

    override fun initView(bundle: Bundle?) {
        val title1: RelativeLayout = findViewById(R.id.rl_top)
        TitleBarHelper.bind(this, title1)

    }

    override fun startCountdown() {
        if (eventEnabled) {
            MobclickAgent.onEvent(this, "bdcs_course")
        }
        // This 3500 ms duration matches the delay below, so navigation fires as the count-up ends.
        findViewById<CountUpTextView>(R.id.tv_speedup).setDuration(3_500)
        // Counts from "0" to the value drawn by AdUtils.randomInt(400, 600), shown with the MB
        // suffix set next.
        findViewById<CountUpTextView>(R.id.tv_speedup).animateTo(AdUtils.randomInt(400, 600).toString(), "0")
        findViewById<CountUpTextView>(R.id.tv_speedup).setPostfixString("MB")

        // Move on once the count-up animation has finished
        handler.postDelayed({
            navigateNext()
        },3_500)
    }

    private fun navigateNext() {
        // The next screen opens and this one finishes only inside the callback, once the ad flow
        // is done; finishing keeps back from returning here.
        AdUtils.showAdThen(this){
            startActivity(Intent(this, CleanDoneActivity::class.java))
            finish()
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending navigateNext, so CleanDoneActivity is not started after this screen
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

}
