/*
 * Compares dotted numeric version strings segment by segment.
 */
package app.location.tracking

class VersionUtils {
    companion object {
        /**
         * 判断第二个版本号是否比第一个版本号新
         */
        fun isNewerVersion(firstVersion: String?, secondVersion: String?): Boolean {
            if (firstVersion == null || secondVersion == null) {
                return false
            }
            val firstArray = firstVersion.split("\\.".toRegex()).toTypedArray()
            val secondArray = secondVersion.split("\\.".toRegex()).toTypedArray()
            val size = secondArray.size

            for (i in 0 until size) {
                // 第一个版本号缺少的段按 0 处理
                val firstInt = if (i < firstArray.size) Integer.valueOf(firstArray[i]) else 0
                // A segment that is not an integer, including an empty one, makes Integer.valueOf
                // throw NumberFormatException.
                val secondInt = Integer.valueOf(secondArray[i])
                if (secondInt > firstInt) {
                    return true
                } else if (secondInt < firstInt) {
                    return false
                }
            }

            // Equal versions are not counted as newer.
            return false
        }
    }
}
