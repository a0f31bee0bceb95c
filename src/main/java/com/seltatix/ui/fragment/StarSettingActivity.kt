/*
 * Builds one row per sign from StarSignRepository. Tapping a row stores its 1-based index under
 * star_position, returns RESULT_OK and closes the screen.
 */
package com.seltatix.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.star.common.data.StarSignRepository
import app.util.common.SpHelper
import com.app.main.base.BaseActivity2
import com.dj.camera.qutu.R

/** Lists the twelve signs; choosing one stores its 1-based position as star_position and closes. */
class StarSettingActivity : BaseActivity2() {
    override fun getLayoutId(): Int = R.layout.activity_star_setting

    override fun initView(savedInstanceState: Bundle?) {
        val list = findViewById<LinearLayout>(R.id.star_setting_list)
        // A null list leaves the screen empty.
        StarSignRepository.starSigns()?.forEachIndexed { i, sign ->
            list.addView(TextView(this).apply {
                text = "${sign.name()}  ${sign.time()}"
                // Each sign's icon sits to the left of its text; a sign with no icon resource
                // throws here.
                setCompoundDrawablesWithIntrinsicBounds(sign.iconRes()!!, 0, 0, 0)
                // The padding values are raw pixels, not dp.
                compoundDrawablePadding = 24
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, 16, 0, 16)
                setOnClickListener {
                    // The index is 1-based: the first sign is stored as 1.
                    SpHelper.putValue("star_position", i + 1)
                    setResult(RESULT_OK)
                    finish()
                }
            })
        }
    }
}
