package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Search button of the movie (kind 0) and serie (kind 1) grids: puts the focus in the search
 * field and opens the soft keyboard on it.
 */
public final class SearchClickListener implements View.OnClickListener {
    public final int kind;
    public final EditText searchText;
    public final ImageView searchButton;

    public SearchClickListener(int kind, EditText searchText, ImageView searchButton) {
        this.kind = kind;
        this.searchText = searchText;
        this.searchButton = searchButton;
    }

    @Override
    public final void onClick(View v) {
        // Focus comes first: the keyboard is shown only for a view that has focus.
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request, which the system may decline.
        imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
    }
}
