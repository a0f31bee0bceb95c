/*
 * Tests the rules that feedback and the account calls rest on, without going through the mine tab:
 * ValidationUtils.isPhoneNumber, the type each radio button sends, and how AccountService turns
 * refusals, one-time codes and a dead connection into ApiResult values. The account server runs
 * per test behind the account.base.url property, which tearDown clears even after the last test
 * repoints it.
 */
package com.zallania.pweyuxhakx.feedback

import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.account.api.AccountService
import app.validation.util.ValidationUtils
import com.dj.camera.qutu.R
import com.service.model.FeedbackRequest
import com.service.model.result.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ConnectException
import java.net.ServerSocket

/** Rules that feedback and the account calls rest on: phone check, feedback types, answers other than 200. */
@RunWith(RobolectricTestRunner::class)
class FeedbackRulesTest {
    private val server = startAccountServer()

    @After
    fun tearDown() = stopAccountServer(server)

    @Test
    fun phoneCheckTakesMainlandMobileNumbers() {
        // Accepted: 11 digits starting with 1, with a second digit such as 3, 5 or 9.
        listOf("13812345678", "19912345678", "15000000000").forEach { assertTrue(it, ValidationUtils.isPhoneNumber(it)) }
        // Rejected: second digit 2, first digit not 1, 10 or 12 digits, a letter, and the empty
        // string.
        listOf("12812345678", "23812345678", "1381234567", "138123456789", "1381234567a", "").forEach {
            assertFalse(it, ValidationUtils.isPhoneNumber(it))
        }
    }

    @Test
    fun eachTypeButtonSendsItsType() {
        val plain = Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)
        // Each pair is the buttons tapped and the type sent: no tap sends 1, rb_ts 2 and rb_qt 99,
        // and rb_gz then rb_jy sends 1, so the last tap wins.
        listOf(emptyList<Int>() to 1, listOf(R.id.rb_ts) to 2, listOf(R.id.rb_qt) to 99, listOf(R.id.rb_gz, R.id.rb_jy) to 1)
            .forEach { (clicks, type) ->
                val screen = openFeedback(plain)
                clicks.forEach { screen.findViewById<View>(it).performClick() }
                screen.fill("内容", "13812345678")
                screen.commit()
                waitFor { screen.isFinishing }
                // feedbacks grows across cases, so its last entry belongs to this case.
                assertEquals("$clicks", type, server.feedbacks.last().get("feedbackType").asInt)
            }
    }

    @Test
    fun refusalsAndFailuresBecomeErrors() = runBlocking {
        val service = AccountService()
        // An empty FeedbackRequest comes back as Error, carrying the server's message after a
        // fixed prefix.
        val feedback = service.feedback(FeedbackRequest()) as ApiResult.Error
        assertEquals("Failed to get feedback反馈内容或联系方式为空", feedback.exception.message)
        val sms = service.getSMS(emptyMap(), "12345", "login") as ApiResult.Error
        assertEquals("手机号码格式不正确", sms.exception.message)
        // a code works once only
        service.getSMS(emptyMap(), "13812345678", "login")
        val code = server.sentCodes.getValue("13812345678")
        assertTrue(service.login(emptyMap(), "13812345678", code) is ApiResult.Success)
        // A second login with the same code is refused with the wrong-code message.
        val again = service.login(emptyMap(), "13812345678", code) as ApiResult.Error
        assertEquals("验证码错误", again.exception.message)
        // nothing listening: the thrown exception becomes an Error
        val closedPort = ServerSocket(0).use { it.localPort }
        // The property changes after the service was built, so this case relies on the base URL
        // being read on each call.
        System.setProperty("account.base.url", "http://127.0.0.1:$closedPort/")
        assertTrue((service.login(emptyMap(), "13812345678", code) as ApiResult.Error).exception is ConnectException)
    }
}
