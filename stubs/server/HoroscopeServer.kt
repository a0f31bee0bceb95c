// Stands in for the horoscope web API (astro/fortune): serves each sign from horoscope.json on loopback.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ny.key.KeyInfro
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/** GET /astro/fortune?appkey=..&astroid=1..12 answers {"msg":"ok","result":{today,tomorrow,week,month,year}}. */
class HoroscopeServer(port: Int = 0, dataFile: File = File("stubs/server/horoscope.json")) {
    private val data = Gson().fromJson(dataFile.readText(), JsonObject::class.java)
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    /** The astroid of each request, in arrival order. */
    val astroids = CopyOnWriteArrayList<String>()
    val url get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/astro/fortune") { ex ->
            val query = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val astroid = query["astroid"].orEmpty()
            astroids.add(astroid)
            val body = JsonObject()
            when {
                query["appkey"] != KeyInfro.APP_KEY -> body.addProperty("msg", "appkey不存在")
                !data.has(astroid) -> body.addProperty("msg", "星座ID错误")
                else -> {
                    body.addProperty("msg", "ok")
                    body.add("result", data[astroid])
                }
            }
            val bytes = body.toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    companion object {
        /** `main [port] [data file]`: serves on 127.0.0.1 (default 8932, the app's `star_base_url`). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = HoroscopeServer(args.getOrNull(0)?.toInt() ?: 8932, File(args.getOrElse(1) { "stubs/server/horoscope.json" }))
            println("Horoscope server at ${server.url}")
        }
    }
}
