// Stands in for the key service SDK's callback (com.ny.key), not served on Maven Central.
package com.ny.key

interface AccountCallBack {
    fun jishuInfro(key: String?)
}
