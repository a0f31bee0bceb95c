package com.data.bean

/** Horoscope reply: msg is "ok" on success; result holds every period of one sign. */
class HoroscopeResponse(val msg: String?, val result: Result?) {
    class Result(val today: Day?, val tomorrow: Day?, val week: Period?, val month: Period?, val year: Period?)

    /** Scores are 1..5. */
    class Day(
        val summary: Int?, val love: Int?, val money: Int?, val career: Int?, val health: Int?,
        val star: String?, val color: String?, val number: String?, val presummary: String?
    )

    class Period(val job: String?, val love: String?, val money: String?, val career: String?, val health: String?)
}
