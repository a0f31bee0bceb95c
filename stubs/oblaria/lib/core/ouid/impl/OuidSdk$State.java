// Stand-in for the OUID SDK's init state (not served).
package oblaria.lib.core.ouid.impl;

public class OuidSdk$State {
    public static volatile boolean initialized;
    public static volatile boolean supported;
}
