/*
 * Passes kind 0 to FilterSelectedListener, so selections on MovieActivity's spinners filter movies
 * rather than series; every other argument goes straight through.
 */
package unnamed;

import android.widget.EditText;
import android.widget.Spinner;

import com.syrerix.delta.MovieActivity;

/**
 * FilterSelectedListener for MovieActivity's year and sort spinners.
 */
public final class MovieFilterSelectedListener extends FilterSelectedListener {
    public MovieFilterSelectedListener(MovieActivity activity, Spinner ratingSpinner, Spinner yearSpinner, EditText searchText, int which) {
        super(activity, ratingSpinner, yearSpinner, searchText, which, 0);
    }
}
