/*
 * Throttles clicks on a View so that rapid repeated taps reach a callback at most once per window.
 * Every binding method ends in an RxView click stream filtered by throttleFirst, and the listener
 * interfaces forward their own method into ClickCallback.onEvent, so either style can be passed.
 */
package app.location.tracking

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickDebouncer {
    fun bindClick(view: View, onEvent: ClickCallback) {
        // throttleFirst passes the first click and drops the rest for 2 seconds, so taps at 0 s,
        // 1.5 s and 2.1 s fire at 0 s and 2.1 s.
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe { onEvent.onEvent() }
    }

    fun bindClickWithInterval(view: View, interval: Long, onEvent: ClickCallback) {
        // Here interval is counted in milliseconds, unlike the fixed seconds in bindClick.
        RxView.clicks(view).throttleFirst(interval, TimeUnit.MILLISECONDS).subscribe { onEvent.onEvent() }
    }

    fun setOnClick(view: View, onEvent: ClickCallback) = bindClick(view, onEvent)

    fun setOnClickListener(view: View, listener: OnClickListener) = bindClick(view, listener)

    fun setOnEventClickListener(view: View, listener: OnEventClickListener) = bindClick(view, listener)

    interface ClickCallback {
        fun onEvent()
    }

    interface OnClickListener : ClickCallback {
        fun onClick()

        override fun onEvent() = onClick()
    }

    interface OnEventClickListener : ClickCallback {
        fun onEventClick()

        override fun onEvent() = onEventClick()
    }

    interface EventClickListener : OnEventClickListener
}
