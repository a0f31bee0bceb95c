/*
 * Shared helpers for the feedback tests: they start and stop the account server with its URL
 * property, drain the main looper, wait for an answer from another thread, open FeedbackActivity,
 * and fill and submit its form. commit drains the looper only once, so a caller that needs the
 * server's answer follows it with waitFor.
 */
package com.zallania.pweyuxhakx.feedback

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.dj.camera.qutu.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.AccountServer

/** Starts the account server stand-in and points the app at it. */
fun startAccountServer(): AccountServer =
    AccountServer().start().also { System.setProperty("account.base.url", it.baseUrl) }

fun stopAccountServer(server: AccountServer) {
    // Cleared before the stop, so a later test starts with no URL set.
    System.clearProperty("account.base.url")
    server.stop()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [done]: the server answers on another thread. */
fun waitFor(done: () -> Boolean) {
    // Ten seconds of real time, since the answer arrives on a real thread.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Sleeps, then idles, so work posted by the server's callback runs before [done] is
        // checked again.
        Thread.sleep(10)
        idle()
    }
}

fun openFeedback(intent: Intent): FeedbackActivity =
    Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()

fun FeedbackActivity.fill(content: String, phone: String) {
    findViewById<EditText>(R.id.et_idea).setText(content)
    findViewById<EditText>(R.id.et_phone).setText(phone)
}

fun FeedbackActivity.commit() {
    findViewById<View>(R.id.tv_commit).performClick()
    idle()
}
