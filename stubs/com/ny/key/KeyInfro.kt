// Stands in for the key service SDK (com.ny.key): hands out the horoscope key that the server stand-in accepts.
package com.ny.key

object KeyInfro {
    /** The one key setting, shared with stubs/server/HoroscopeServer. */
    const val APP_KEY = "c5e1d7a09b3f4e62"

    fun getAcccount(appId: String, flag: Boolean, secret: String, callBack: AccountCallBack) {
        callBack.jishuInfro(APP_KEY)
    }
}
