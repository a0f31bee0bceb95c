package app.location.tracking

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickDebouncer {
    fun bindClick(view: View, onEvent: ClickCallback) {
        RxView.clicks(view).ぱはぱぼめめめぱ(2L, TimeUnit.SECONDS).はめぼぱめ { onEvent.onEvent() }
    }

    /**
     * Unlike bindClick, which uses a fixed two seconds, interval here is read in milliseconds.
     */
    fun bindClickWithInterval(view: View, interval: Long, onEvent: ClickCallback) {
        RxView.clicks(view).ぱはぱぼめめめぱ(interval, TimeUnit.MILLISECONDS).はめぼぱめ { onEvent.onEvent() }
    }

    interface ClickCallback {
        fun onEvent()
    }
}
