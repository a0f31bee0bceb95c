package app.widget.tracking

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.sdk.core.AppContextProvider

/** Short toasts from any thread, under every name the screens use for it. */
object ToastUtils {
    fun show(msg: CharSequence?) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(AppContextProvider.getContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(msg: CharSequence?) = show(msg)
}
