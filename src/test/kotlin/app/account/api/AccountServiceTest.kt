/*
 * Checks the account service against a local account server. Requesting a login SMS records a code
 * on the server. A wrong code must come back as an error with a message, and the recorded code
 * must return the phone and a non-empty token.
 */
package app.account.api

import com.service.model.LoginResult
import com.service.model.result.ApiResult
import com.zallania.pweyuxhakx.feedback.startAccountServer
import com.zallania.pweyuxhakx.feedback.stopAccountServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SMS code, then login with it. */
@RunWith(RobolectricTestRunner::class)
class AccountServiceTest {
    /**
     * Started once for each test instance; tearDown stops it after each test.
     */
    private val server = startAccountServer()

    @After
    fun tearDown() = stopAccountServer(server)

    @Test
    fun loginWithTheSentCode() = runBlocking {
        val service = AccountService()
        assertTrue(service.getSMS(mapOf("channel" to "qtxj"), "13912345678", "login") is ApiResult.Success)
        // getValue throws if no code was recorded for the number, so the test fails here if getSMS
        // never reached the server.
        val code = server.sentCodes.getValue("13912345678")

        // One extra digit makes a code that cannot match. The cast to Error throws if the service
        // accepted it.
        val wrong = service.login(emptyMap(), "13912345678", code + "0") as ApiResult.Error
        assertEquals("验证码错误", wrong.exception.message)

        val ok = service.login(mapOf("from" to "login"), "13912345678", code) as ApiResult.Success<LoginResult>
        assertEquals("13912345678", ok.data.phone)
        assertTrue(ok.data.token.isNotEmpty())
    }
}
