/*
 * Checks that OuidManager throws from getOuid and isSupported before init. After init, it must
 * return one stable id that DeviceUtils.getDeviceId also reports.
 */
package oblaria.lib.api.core.ouid.impl

import org.robolectric.RuntimeEnvironment
import app.location.tracking.DeviceUtils
import oblaria.lib.core.ouid.impl.OuidSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device id needs init and stays the same. */
@RunWith(RobolectricTestRunner::class)
class OuidManagerTest {
    @Test
    fun idNeedsInitThenStaysTheSame() {
        val app = RuntimeEnvironment.getApplication()
        // Clearing this static flag is expected to put OuidManager back into its pre-init state,
        // so the next two calls must throw.
        OuidSdk.State.initialized = false // the App has already called init
        assertThrows(RuntimeException::class.java) { OuidManager.getOuid(app) }
        assertThrows(RuntimeException::class.java) { OuidManager.isSupported() }

        OuidManager.init(app)
        val id = OuidManager.getOuid(app)
        assertTrue(OuidManager.isSupported())
        // A second call must give the same id, not a fresh one.
        assertEquals(id, OuidManager.getOuid(app))
        assertEquals(id, DeviceUtils.getDeviceId())
    }
}
