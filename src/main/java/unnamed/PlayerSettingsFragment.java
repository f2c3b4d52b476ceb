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
 * Settings page "Media Player": the player for live, movies and series, 0 PrimaryPlayer and
 * 1 AlternatePlayer as Global.get*Player reads them; a choice is saved at once.
 */
public final class PlayerSettingsFragment extends Fragment {
    /**
     * SPINNERS, KEYS and the current values in onCreateView are parallel: index i of each is the
     * same setting.
     */
    public static final int[] SPINNERS = {R.id.player_live, R.id.player_movies, R.id.player_series};
    public static final String[] KEYS = {"player_live", "player_movies", "player_series"};
    /**
     * The entry position plus offset is the saved value, so this order fixes the stored numbers: 0
     * primary, 1 alternate.
     */
    public static final String[] ENTRIES = {"Primary player (ExoPlayer)", "Alternate player (MediaPlayer)"};

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        bind(view, SPINNERS, KEYS, ENTRIES, new int[]{Global.player_live, Global.player_movies, Global.player_series}, 0);
        return view;
    }

    /**
     * The spinners of a settings page: each shows its current value (offset is the value of the
     * first entry) and saves a choice under its key.
     */
    public static void bind(View view, int[] spinners, String[] keys, String[] entries, int[] current, int offset) {
        for (int i = 0; i < spinners.length; i++) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, entries);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = view.findViewById(spinners[i]);
            spinner.setAdapter(adapter);
            // Turns the stored value back into a position: with offset 0, value 1 selects the
            // second entry.
            spinner.setSelection(current[i] - offset);
            // Set after setSelection; a spinner may still report its first selection once laid
            // out, which saves the same value again.
            spinner.setOnItemSelectedListener(new Selection(keys[i], offset));
        }
    }

    /** Saves the value chosen for key into Global and the preferences. */
    public static final class Selection implements AdapterView.OnItemSelectedListener {
        public final String key;
        public final int offset;

        public Selection(String key, int offset) {
            this.key = key;
            this.offset = offset;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int value = position + offset;
            // Any key not listed falls to series_grid_size, so a new key needs its own case here.
            switch (key) {
                case "player_live": {
                    Global.player_live = value;
                    break;
                }
                case "player_movies": {
                    Global.player_movies = value;
                    break;
                }
                case "player_series": {
                    Global.player_series = value;
                    break;
                }
                case "movies_grid_size": {
                    Global.movies_grid_size = value;
                    break;
                }
                default: {
                    Global.series_grid_size = value;
                    break;
                }
            }
            // Global already holds the value for this run; apply() writes the preferences in the
            // background.
            Global.edGlobal.putInt(key, value).apply();
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
            // A spinner with entries always has a selection.
        }
    }
}
