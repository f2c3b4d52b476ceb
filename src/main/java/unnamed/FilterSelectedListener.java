package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.syrerix.delta.SerieActivity;

/**
 * Year (which 0) or sort (which 1) spinner of SerieActivity (MovieFilterSelectedListener: of
 * MovieActivity): any selection re-applies the sort, year and search text together.
 */
public class FilterSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AppCompatActivity activity;
    public final Spinner ratingSpinner;
    public final Spinner yearSpinner;
    public final EditText searchText;
    public final int which;
    // SearchTextWatcher's kind: 0 movies, 1 series.
    public final int kind;

    public FilterSelectedListener(SerieActivity activity, Spinner ratingSpinner, Spinner yearSpinner, EditText searchText, int which) {
        // The public constructor is the series variant: kind 1 for SerieActivity.
        this(activity, ratingSpinner, yearSpinner, searchText, which, 1);
    }

    /**
     * Package-private, so only the movie subclass passes kind 0.
     */
    FilterSelectedListener(AppCompatActivity activity, Spinner ratingSpinner, Spinner yearSpinner, EditText searchText, int which, int kind) {
        this.activity = activity;
        this.ratingSpinner = ratingSpinner;
        this.yearSpinner = yearSpinner;
        this.searchText = searchText;
        this.which = which;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected position is not used. All the inputs are passed, so the result is the same
        // whichever spinner changed.
        SearchTextWatcher.applyFilters(activity, ratingSpinner, yearSpinner, searchText, kind);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // A spinner always keeps a selection; the grid stays as it is.
    }
}
