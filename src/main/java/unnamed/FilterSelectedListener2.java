package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.syrerix.delta.MovieActivity;

/**
 * Year (which 0) or sort (which 1) spinner of MovieActivity: any selection re-applies the sort,
 * year and search text together.
 */
public final class FilterSelectedListener2 implements AdapterView.OnItemSelectedListener {
    public final MovieActivity activity;
    public final Spinner ratingSpinner;
    public final Spinner yearSpinner;
    public final EditText searchText;
    public final int which;

    public FilterSelectedListener2(MovieActivity activity, Spinner ratingSpinner, Spinner yearSpinner, EditText searchText, int which) {
        this.activity = activity;
        this.ratingSpinner = ratingSpinner;
        this.yearSpinner = yearSpinner;
        this.searchText = searchText;
        this.which = which;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SearchTextWatcher.applyFilters(activity, ratingSpinner, yearSpinner, searchText, 0);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // A spinner always keeps a selection; the grid stays as it is.
    }
}
