/*
 * Reacts to key presses in the search field. On ENTER or D-pad centre it finds the sort and year
 * spinners in the activity's layout and reapplies all filters through
 * SearchTextWatcher.applyFilters. It then hides the keyboard and posts the focus move to the grid.
 * Every other key, and every event other than key down, returns false, so the field still receives
 * typing.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrerix.delta.R;

/**
 * ENTER or D-pad centre in the search field (kind 0 movies, kind 1 series): filters the grid,
 * hides the soft keyboard and, once the filtered grid is laid out, moves the focus to its first
 * cell, or to the search button when the grid is empty.
 */
public final class SearchKeyListener implements View.OnKeyListener {
    public final int kind;
    public final EditText searchText;
    public final ImageView searchButton;
    public final AppCompatActivity activity;

    public SearchKeyListener(int kind, EditText searchText, ImageView searchButton, AppCompatActivity activity) {
        this.kind = kind;
        this.searchText = searchText;
        this.searchButton = searchButton;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on key down makes one press filter once; the matching key up passes through.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                Spinner sortSpinner = activity.findViewById(R.id.filter_rating);
                Spinner yearSpinner = activity.findViewById(R.id.filter_year);
                SearchTextWatcher.applyFilters(activity, sortSpinner, yearSpinner, searchText, kind);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                final RecyclerView grid = activity.findViewById(R.id.recycler_view);
                // Posted so it runs after the grid has laid out the filtered rows;
                // findViewByPosition returns null for a row that is not laid out.
                grid.post(new Runnable() {
                    @Override
                    public void run() {
                        View first = grid.getLayoutManager().findViewByPosition(0);
                        // When there is no first cell, or it does not take focus, the search
                        // button receives focus instead.
                        if (first == null || !first.requestFocus()) {
                            searchButton.requestFocus();
                        }
                    }
                });
                // Consumes the key, so no other handler acts on it.
                return true;
            }
            default:
                return false;
        }
    }
}
