package common.widget.core.dialog.tip

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Tells the user to pick a watermark first. */
class CameraTipDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage("请先选择水印（连拍和拼图模式不显示水印）")
        setButton(BUTTON_POSITIVE, "知道了") { _, _ -> dismiss() }
    }
}
