package com.widget.counter

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

/** Shows a whole number counting from a start value up to a target, followed by a postfix. */
class CountUpTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var duration = 1000L
    private var postfix = ""
    private var value = 0
    private var animator: ValueAnimator? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
        show(value)
    }

    fun animateTo(target: String, start: String) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(start.toInt(), target.toInt()).apply {
            duration = this@CountUpTextView.duration
            interpolator = LinearInterpolator()
            addUpdateListener { show(it.animatedValue as Int) }
            start()
        }
    }

    private fun show(number: Int) {
        value = number
        text = "$number$postfix"
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
