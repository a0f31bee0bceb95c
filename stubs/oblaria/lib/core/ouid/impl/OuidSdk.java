// Stand-in for the OUID device-id SDK (not served): its id factory, one random id per installed app kept in its
// preferences, and its init state.
package oblaria.lib.core.ouid.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OuidSdk {

    public static class Factory {

        public static class Holder {
            public static final Factory instance = new Factory();
        }

        public synchronized String getId(Context context, String type) {
            SharedPreferences prefs = context.getSharedPreferences("ouid_sdk", Context.MODE_PRIVATE);
            String id = prefs.getString(type, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(type, id).apply();
            }
            return id;
        }

        // Any app can keep its own id, so every device is supported.
        public boolean isSupported(Context context) {
            return true;
        }
    }

    public static class State {
        public static volatile boolean initialized;
        public static volatile boolean supported;
    }
}
