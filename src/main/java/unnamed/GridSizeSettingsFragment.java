package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrerix.delta.Global;
import com.syrerix.delta.R;

/**
 * Settings page "Grid Size": the columns of the movie and series grids, 3 to 8; a choice is saved
 * at once and used by the next grid opened.
 */
public final class GridSizeSettingsFragment extends Fragment {
    /**
     * SPINNERS, KEYS and the current values passed to bind line up by index: 0 for movies, 1 for
     * series.
     */
    public static final int[] SPINNERS = {R.id.movies_grid_size, R.id.series_grid_size};
    public static final String[] KEYS = {"movies_grid_size", "series_grid_size"};
    public static final int MIN_COLUMNS = 3;
    /**
     * Entry i means MIN_COLUMNS + i columns; e.g. index 2 is 5 columns.
     */
    public static final String[] ENTRIES = {"3 columns", "4 columns", "5 columns", "6 columns", "7 columns", "8 columns"};

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        // Global's current column counts select each spinner's entry.
        PlayerSettingsFragment.bind(view, SPINNERS, KEYS, ENTRIES, new int[]{Global.movies_grid_size, Global.series_grid_size}, MIN_COLUMNS);
        return view;
    }
}
