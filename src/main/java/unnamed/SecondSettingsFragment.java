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
public final class SecondSettingsFragment extends Fragment {
    public static final int[] SPINNERS = {R.id.player_live, R.id.player_movies, R.id.player_series};
    public static final String[] KEYS = {"player_live", "player_movies", "player_series"};
    public static final String[] ENTRIES = {"Primary player (ExoPlayer)", "Alternate player (MediaPlayer)"};

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        int[] current = {Global.player_live, Global.player_movies, Global.player_series};
        for (int i = 0; i < SPINNERS.length; i++) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, ENTRIES);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = view.findViewById(SPINNERS[i]);
            spinner.setAdapter(adapter);
            spinner.setSelection(current[i]);
            spinner.setOnItemSelectedListener(new Selection(i));
        }
        return view;
    }

    /** Saves the choice of spinner index into Global and the preferences. */
    public static final class Selection implements AdapterView.OnItemSelectedListener {
        public final int index;

        public Selection(int index) {
            this.index = index;
        }

        @Override
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (index) {
                case 0: {
                    Global.player_live = position;
                    break;
                }
                case 1: {
                    Global.player_movies = position;
                    break;
                }
                default: {
                    Global.player_series = position;
                    break;
                }
            }
            Global.edGlobal.putInt(KEYS[index], position).apply();
        }

        @Override
        public final void onNothingSelected(AdapterView<?> parent) {
            // A spinner with entries always has a selection.
        }
    }
}
