package unnamed;

/**
 * Static members only; nothing here needs an instance.
 */
public abstract class Defaults {
    public static final Object VALUE = new Object();

    /**
     * The service's response as the loaders read it; null, as with no network, stays null.
     */
    public static String fetch(String response) {
        return response;
    }
}
