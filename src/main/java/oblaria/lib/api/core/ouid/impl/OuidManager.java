/*
 * Gates OUID reads behind a one-time init: init stores device support and sets the initialized
 * flag in static state shared on OuidSdk, and getOuid and isSupported throw a RuntimeException
 * until init has run.
 */
package oblaria.lib.api.core.ouid.impl;

import android.content.Context;

import oblaria.lib.core.ouid.impl.OuidSdk;

/**
 * OUID 获取管理器
 */
public class OuidManager {

    /**
     * 通过此方法获取OUID
     *
     * @return OUID
     */
    public static String getOuid(Context context) {
        if (!OuidSdk.State.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return OuidSdk.Factory.Holder.instance.getId(context.getApplicationContext(), "OUID");
    }

    /**
     * 查询当前设备是否支持
     *
     * @return 结果
     */
    public static boolean isSupported() {
        if (!OuidSdk.State.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return OuidSdk.State.supported;
    }

    /**
     * 外部初始化——执行后才可读取OUID
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Support is stored before initialized is set, so a check that passes always finds the
        // computed value rather than the default.
        OuidSdk.State.supported = OuidSdk.Factory.Holder.instance.isSupported(context.getApplicationContext());
        OuidSdk.State.initialized = true;
    }
}
