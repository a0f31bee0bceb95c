// Stand-in for the account/feedback server behind ApiFactory(1): stores feedback, "sends" SMS codes, logs in.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

/** Loopback HTTP server answering `{code, message, data}`; port 0 picks a free one. */
class AccountServer(port: Int = 0) {
    val feedbacks = CopyOnWriteArrayList<JsonObject>()
    /** Last code sent to each phone: the SMS inbox of this stand-in. */
    val sentCodes = ConcurrentHashMap<String, String>()
    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/feedback") { ex ->
            val body = gson.fromJson(ex.requestBody.reader(Charsets.UTF_8).readText(), JsonObject::class.java)
            if (body.text("content").isBlank() || body.text("contactInformation").isBlank()) {
                reply(ex, 400, "反馈内容或联系方式为空", null)
            } else {
                feedbacks.add(body)
                reply(ex, 200, "success", "提交成功，感谢您的反馈")
            }
        }
        http.createContext("/sms") { ex ->
            val phone = form(ex)["phone"].orEmpty()
            if (!phone.matches(Regex("1[3-9]\\d{9}"))) {
                reply(ex, 400, "手机号码格式不正确", null)
            } else {
                val code = "%06d".format(Random.nextInt(1_000_000))
                sentCodes[phone] = code
                println("SMS to $phone: $code")
                reply(ex, 200, "验证码已发送", null)
            }
        }
        http.createContext("/login") { ex ->
            val params = form(ex)
            val phone = params["phone"].orEmpty()
            if (phone.isNotEmpty() && sentCodes.remove(phone, params["code"].orEmpty())) {
                reply(ex, 200, "success", mapOf("phone" to phone, "token" to UUID.randomUUID().toString()))
            } else {
                reply(ex, 401, "验证码错误", null)
            }
        }
    }

    fun start(): AccountServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun JsonObject.text(name: String): String =
        get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun form(ex: HttpExchange): Map<String, String> =
        ex.requestBody.reader(Charsets.UTF_8).readText().split('&').filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun reply(ex: HttpExchange, code: Int, message: String, data: Any?) {
        val bytes = gson.toJson(mapOf("code" to code, "message" to message, "data" to data)).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

/** `main [port]`: serves on 127.0.0.1 (default 8931, the app's `account_base_url`). */
fun main(args: Array<String>) {
    val server = AccountServer(args.firstOrNull()?.toInt() ?: 8931).start()
    println("Account server at ${server.baseUrl}")
}
