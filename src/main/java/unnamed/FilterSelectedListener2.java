package unnamed;

import android.widget.EditText;
import android.widget.Spinner;

import com.syrerix.delta.MovieActivity;

/**
 * FilterSelectedListener for MovieActivity's year and sort spinners.
 */
public final class FilterSelectedListener2 extends FilterSelectedListener {
    public FilterSelectedListener2(MovieActivity activity, Spinner ratingSpinner, Spinner yearSpinner, EditText searchText, int which) {
        super(activity, ratingSpinner, yearSpinner, searchText, which, 0);
    }
}
