/*
 * Reads each of four serializable extras under its fixed key, using the getSerializableExtra
 * overload that takes a class. That overload exists only from API 33, so callers must check the
 * level first.
 */
package unnamed;

import android.content.Intent;

/**
 * Typed reads of the serializable extras, for API 33 and later.
 */
public abstract class IntentExtras {
    /**
     * Null when the intent carries no "BOUQUET" extra.
     */
    public static Bouquet getBouquetExtra(Intent intent) {
        return intent.getSerializableExtra("BOUQUET", Bouquet.class);
    }

    public static Category getCategoryExtra(Intent intent) {
        return intent.getSerializableExtra("CATEGORY", Category.class);
    }

    public static Movie getMovieExtra(Intent intent) {
        return intent.getSerializableExtra("MOVIE", Movie.class);
    }

    public static Serie getSerieExtra(Intent intent) {
        return intent.getSerializableExtra("SERIE", Serie.class);
    }
}
