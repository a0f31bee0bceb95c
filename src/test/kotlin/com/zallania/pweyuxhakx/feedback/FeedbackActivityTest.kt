/*
 * Opens feedback forms from the mine tab's list against an account server that is started per test
 * with its URL set as a property. Row 0 opens feedback and row 1 the complaint form, both as
 * FeedbackActivity. The FeedbackTestSupport helpers fill the fields, tap submit and wait for the
 * server's answer. The tests check the input checks before a send, what is sent, the contact
 * dialog's copy action and the type each form sends.
 */
package com.zallania.pweyuxhakx.feedback

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.location.tracking.DeviceUtils
import com.app.main.MainActivity
import com.dj.camera.qutu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Feedback and complaint from the mine tab. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * Started as JUnit builds the class, once per test, so each test gets its own server and its
     * own feedbacks list.
     */
    private val server = startAccountServer()

    @After
    fun tearDown() = stopAccountServer(server)

    /** Opens the mine tab and taps [row] of its list: the screen it starts. */
    private fun openFromMineTab(row: Int): FeedbackActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_four).performClick()
        idle()
        val list = main.findViewById<RecyclerView>(R.id.rv_mine)
        // The !! fails the test if row [row] has no view holder.
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // The tapped row starts FeedbackActivity, and its intent decides which form opens.
        return openFeedback(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun feedbackIsCheckedAndSent() {
        val screen = openFromMineTab(0)
        assertEquals("意见反馈", screen.findViewById<TextView>(R.id.tv_title).text)

        screen.fill("拍照时闪退", "123")
        screen.commit()
        // The phone check fails on "123" even though the content is filled.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        screen.fill("  ", "13812345678")
        screen.commit()
        // Content of only spaces counts as empty, so it is trimmed before the check.
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // A failed check keeps the screen open and sends nothing.
        assertFalse(screen.isFinishing)

        // rb_gz makes the send carry feedbackType 3.
        screen.findViewById<View>(R.id.rb_gz).performClick()
        screen.fill(" 拍照时闪退 ", "13812345678")
        screen.commit()
        // The screen finishes only after the server's answer, which comes in on another thread.
        waitFor { screen.isFinishing }
        idle()
        val sent = server.feedbacks.single()
        assertEquals(3, sent.get("feedbackType").asInt)
        // The sent content is trimmed: " 拍照时闪退 " goes out without the spaces.
        assertEquals("拍照时闪退", sent.get("content").asString)
        assertEquals("13812345678", sent.get("contactInformation").asString)
        assertEquals(DeviceUtils.getDeviceId(), sent.get("deviceId").asString)
        assertEquals("1.0.0", sent.get("appVersion").asString)
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun complaintAndContactDialog() {
        val screen = openFromMineTab(1)
        assertEquals("投诉举报", screen.findViewById<TextView>(R.id.tv_title).text)
        // The complaint form starts with rb_ts checked, so it sends type 2 without a tap.
        assertTrue(screen.findViewById<RadioButton>(R.id.rb_ts).isChecked)

        screen.findViewById<View>(R.id.tv_lxkf).performClick()
        idle()
        // lnr_qqfz in the contact dialog copies the number to the clipboard and confirms with a
        // toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lnr_qqfz).performClick()
        idle()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        screen.fill("虚假宣传", "13812345678")
        screen.commit()
        waitFor { screen.isFinishing }
        // single() also proves that one submit sends exactly one request.
        assertEquals(2, server.feedbacks.single().get("feedbackType").asInt)
    }
}
