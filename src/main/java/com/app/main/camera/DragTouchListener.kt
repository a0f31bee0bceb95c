/*
 * Lets the user drag a view around the screen by changing its left and top margins, keeping it
 * inside a box whose right and bottom edges come from two shared integer references. Each
 * ACTION_DOWN records the raw screen touch point. Each ACTION_MOVE works out how far the finger
 * moved since the last event, clamps the new margins, copies them into the activity's watermark,
 * and then reassigns the layout params so the view is laid out again.
 */
package com.app.main.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

/**
 * maxLeft and maxTop are read through element on every move, so the bounds in use are whatever
 * values the references hold at that moment.
 */
class DragTouchListener(private val maxLeft: Ref.IntRef, private val maxTop: Ref.IntRef, private val activity: CameraActivity) : View.OnTouchListener {
    /**
     * Holds the last raw touch position in pixels; each move updates it, so offsets add up step by
     * step.
     */
    var lastTouchX = 0
    var lastTouchY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // DOWN stores raw screen coordinates so the first MOVE offset starts from the touch point.
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.rawX.toInt();
                lastTouchY = event.rawY.toInt();
            }

            MotionEvent.ACTION_MOVE -> {
                //偏移量
                val offsetX = event.rawX.toInt() - lastTouchX
                val offsetY = event.rawY.toInt() - lastTouchY

                lastTouchX = event.rawX.toInt()
                lastTouchY = event.rawY.toInt()

                // Views whose params are not MarginLayoutParams don't move, but the event is still
                // consumed.
                val layoutParams = v.getLayoutParams()
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val topMargin = layoutParams.topMargin
                    val leftMargin = layoutParams.leftMargin
                    val newLeftMargin = leftMargin + offsetX

                    // The upper bound is the box edge minus the view's measured size: with maxLeft
                    // 1080 and width 200, a wanted margin of 900 becomes 880.
                    if (newLeftMargin < 0) {
                        layoutParams.leftMargin = 0
                    } else if (newLeftMargin > maxLeft.element - v.measuredWidth) {
                        layoutParams.leftMargin = maxLeft.element - v.measuredWidth
                    } else
                        layoutParams.leftMargin = newLeftMargin

                    val newTopMargin = topMargin + offsetY

                    if (newTopMargin < 0) {
                        layoutParams.topMargin=0
                    } else if (newTopMargin > maxTop.element - v.measuredHeight) {
                        layoutParams.topMargin = maxTop.element - v.measuredHeight

                    } else
                        layoutParams.topMargin = newTopMargin

                    // The clamped margins are copied into watermark, which throws if it is
                    // null.
                    activity.watermark!!.left=layoutParams.leftMargin
                    activity.watermark!!.top=layoutParams.topMargin

                    // Assigning the params again makes the view lay out at its new position.
                    v.layoutParams = layoutParams
                }
            }
        }
        // Returning true consumes every event, including those that aren't DOWN or MOVE.
        return true
    }
}
