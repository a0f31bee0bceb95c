/*
 * Animates a whole number from a start value to a target over a set duration. A Runnable redraws
 * the number about every 16 ms on the main thread until the time is up. The current value is kept
 * so that changing the postfix can redraw the number without restarting the animation.
 */
package com.widget.counter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Shows a whole number counting from a start value up to a target, followed by a postfix. */
class CountUpTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * In milliseconds; set it before animateTo, because tick reads it on every frame.
     */
    private var duration = 1000L
    private var postfix = ""
    /**
     * The number last shown; setPostfixString redraws it.
     */
    private var value = 0
    private var from = 0
    private var to = 0
    private var startTime = 0L

    private val tick = object : Runnable {
        override fun run() {
            // Elapsed time over duration, capped at 1, so the last frame always shows exactly the
            // target.
            val fraction = ((SystemClock.uptimeMillis() - startTime).toFloat() / duration).coerceAtMost(1f)
            // The result truncates toward zero: from 0 to 100 over 1000 ms, 250 ms in, the view
            // shows 25.
            show(from + ((to - from) * fraction).toInt())
            // The tick stops reposting once the full duration has passed.
            if (fraction < 1f) handler.postDelayed(this, FRAME_MS)
        }
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
        show(value)
    }

    fun animateTo(target: String, start: String) {
        // Cancels any running count so two animations never interleave.
        handler.removeCallbacks(tick)
        // Both strings must hold integers; anything else throws NumberFormatException.
        from = start.toInt()
        to = target.toInt()
        startTime = SystemClock.uptimeMillis()
        // The first frame is drawn at once instead of after a delay.
        tick.run()
    }

    private fun show(number: Int) {
        value = number
        text = "$number$postfix"
    }

    override fun onDetachedFromWindow() {
        // Stops ticks that would otherwise keep running after the view leaves the window.
        handler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val FRAME_MS = 16L
    }
}
