package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.syrerix.delta.MovieActivity;
import com.syrerix.delta.SerieActivity;

/**
 * Re-filters the grid as the search text changes: kind 0 MovieActivity, kind 1 SerieActivity.
 * applyFilters is the one step the search and filter listeners share.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final AppCompatActivity activity;
    public final Spinner sortSpinner;
    public final Spinner yearSpinner;
    public final EditText searchText;
    public final int kind;

    public SearchTextWatcher(AppCompatActivity activity, Spinner sortSpinner, Spinner yearSpinner, EditText searchText, int kind) {
        this.activity = activity;
        this.sortSpinner = sortSpinner;
        this.yearSpinner = yearSpinner;
        this.searchText = searchText;
        this.kind = kind;
    }

    /**
     * Applies the sort spinner, the year spinner and the search text together to the grid of the
     * category: kind 0 movies, kind 1 series.
     */
    public static void applyFilters(AppCompatActivity activity, Spinner sortSpinner, Spinner yearSpinner, EditText searchText, int kind) {
        // Positions, not values: sortBy 0 keeps the source order and year 0 means every year, as
        // the adapters read them.
        int sortBy = sortSpinner.getSelectedItemPosition();
        int year = yearSpinner.getSelectedItemPosition();
        String query = searchText.getText().toString();
        // Any kind but 0 and 1 filters nothing.
        switch (kind) {
            case 0: {
                MovieActivity movieActivity = (MovieActivity) activity;
                // The full category list is the source each time; the adapter rebuilds its own
                // items from it.
                movieActivity.adapter.applyFilterAndSort(movieActivity.category.movies, sortBy, year, query);
                break;
            }
            case 1: {
                SerieActivity serieActivity = (SerieActivity) activity;
                serieActivity.serieAdapter.applyFilterAndSort(serieActivity.category.series, sortBy, year, query);
                break;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The filter runs once the text has changed.
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke, from the full list, so deleting text brings items back.
        applyFilters(activity, sortSpinner, yearSpinner, searchText, kind);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Nothing left to do: onTextChanged has filtered.
    }
}
