/*
 * Reads Build.VERSION.SDK_INT by reflection once at class load. sdkInt stays null when the class
 * is absent, the lookup throws, or the value is not a positive Integer.
 */
package unnamed;

public abstract class SdkVersion {
    public static final Integer sdkInt;
    static {
        Integer version;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            version = value instanceof Integer ? (Integer)value : null;
        }
        catch(Throwable e) {
            version = null;
        }

        if(version == null || version.intValue() <= 0) {
            version = null;
        }

        sdkInt = version;
    }
}
