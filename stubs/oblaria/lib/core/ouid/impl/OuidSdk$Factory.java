// Stand-in for the OUID SDK's id factory (not served): one random id per installed app, kept in its preferences.
package oblaria.lib.core.ouid.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OuidSdk$Factory {

    public static class Holder {
        public static final OuidSdk$Factory instance = new OuidSdk$Factory();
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
