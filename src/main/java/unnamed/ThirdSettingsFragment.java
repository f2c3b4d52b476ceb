package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.syrerix.delta.Global;
import com.syrerix.delta.R;

/**
 * Settings page "Grid Size": the columns of the movie and series grids, 3 to 8; a choice is saved
 * at once and used by the next grid opened.
 */
public final class ThirdSettingsFragment extends Fragment {
    public static final int[] SPINNERS = {R.id.movies_grid_size, R.id.series_grid_size};
    public static final String[] KEYS = {"movies_grid_size", "series_grid_size"};
    public static final int MIN_COLUMNS = 3;
    public static final String[] ENTRIES = {"3 columns", "4 columns", "5 columns", "6 columns", "7 columns", "8 columns"};

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        int[] current = {Global.movies_grid_size, Global.series_grid_size};
        for (int i = 0; i < SPINNERS.length; i++) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, ENTRIES);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = view.findViewById(SPINNERS[i]);
            spinner.setAdapter(adapter);
            spinner.setSelection(current[i] - MIN_COLUMNS);
            spinner.setOnItemSelectedListener(new Selection(i));
        }
        return view;
    }

    /** Saves the column count chosen on spinner index into Global and the preferences. */
    public static final class Selection implements AdapterView.OnItemSelectedListener {
        public final int index;

        public Selection(int index) {
            this.index = index;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int columns = position + MIN_COLUMNS;
            switch (index) {
                case 0: {
                    Global.movies_grid_size = columns;
                    break;
                }
                default: {
                    Global.series_grid_size = columns;
                    break;
                }
            }
            Global.edGlobal.putInt(KEYS[index], columns).apply();
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
            // A spinner with entries always has a selection.
        }
    }
}
