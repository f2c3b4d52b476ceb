/*
 * Shows a grid of series for one category from the intent, with a search box, a year filter and a
 * sort spinner. A positive category id clears the category's list and starts DataLoadTask. Id 0
 * fills the list from the favorites in Global.db. In both cases the adapter wraps that same list
 * object. The filter and search listeners all get the two spinners and the text field, so each can
 * read the others' current values. A custom grid layout manager moves D-pad focus by whole rows.
 */
package com.syrerix.delta;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.Bouquet;
import unnamed.Category;
import unnamed.DataLoadTask;
import unnamed.DelayTimer;
import unnamed.FilterSelectedListener;
import unnamed.IntentExtras;
import unnamed.SearchClickListener;
import unnamed.SearchKeyListener;
import unnamed.SearchTextWatcher;
import unnamed.SerieAdapter;

@SuppressWarnings("rawtypes")
public class SerieActivity extends AppCompatActivity
{

    /**
     * Optional; used here only to choose the background image.
     */
    public Bouquet bouquet = null;
    public Category category = null;
    public TextView pathText;
    public ImageView background;
    public RecyclerView recyclerView;

    public SerieAdapter serieAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            bouquet = (Bouquet) IntentExtras.getBouquetExtra(getIntent());
            category = (Category) IntentExtras.getCategoryExtra(getIntent());
        }
        else
        {
            bouquet = (Bouquet) getIntent().getSerializableExtra("BOUQUET");
            category = (Category) getIntent().getSerializableExtra("CATEGORY");
        }
        // Only the category is required; a missing bouquet just changes the background choice.
        if (category == null)
        {
            finish();
            return;
        }
        setContentView(R.layout.layout_grid);
        background = findViewById(R.id.background);
        // Background order: the bouquet's own image, then Global.bg_main, else whatever the layout
        // defines.
        if ((bouquet != null) && (bouquet.background != null) && (!bouquet.background.isEmpty()))
        {
            Glide.with(this).load(bouquet.background).into(background);
        }
        else if ((Global.bg_main != null) && (!Global.bg_main.isEmpty()))
        {
            Glide.with(this).load(Global.bg_main).into(background);
        }
        pathText = findViewById(R.id.path);
        recyclerView = findViewById(R.id.recycler_view);
        if (category.id > 0)
        {
            pathText.setText(category.name);
            // The list is emptied before the load task starts, so series from an earlier use of
            // the same Category object are dropped.
            category.series.clear();
            new DataLoadTask(this, 4).execute();
            serieAdapter = new SerieAdapter(this, category.series);
        }
        else if (category.id == 0)
        {
            // Category id 0 holds the favorite series
            pathText.setText(R.string.favorites_series);
            category.series.clear();
            category.series.addAll(Global.db.getFavoriteSeries());
            serieAdapter = new SerieAdapter(this, category.series);
        }
        else
        {
            // finish() does not leave onCreate: the code below still runs, with serieAdapter left
            // null for a negative id.
            finish();
        }
        // The span count comes from Global.series_grid_size; the view cache holds five rows'
        // worth, e.g. a grid size of 6 keeps 30 item views.
        SerieLayoutManager layoutManager = new SerieLayoutManager(this, Global.series_grid_size);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(Global.series_grid_size * 5);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(serieAdapter);
        Spinner spinnerRating = findViewById(R.id.filter_rating);
        Spinner spinnerYear = findViewById(R.id.filter_year);
        ImageView search_button = findViewById(R.id.search_button);
        EditText edit_text = findViewById(R.id.search_text);
        edit_text.setOnKeyListener(new SearchKeyListener(1, edit_text, search_button, this));
        edit_text.addTextChangedListener(new SearchTextWatcher(this, spinnerRating, spinnerYear, edit_text, 1));
        search_button.setOnClickListener(new SearchClickListener(1, edit_text, search_button));
        // The current year is stored in Global.year and is the first year offered in the filter
        // below.
        Calendar calendar = new GregorianCalendar();
        Date now = new Date();
        calendar.setTime(now);
        Global.year = calendar.get(Calendar.YEAR);
        // 101 entries: index 0 is the "Année" prompt, followed by 100 years counting down, so in
        // year Y the list runs Y, Y-1, … Y-99.
        String years[] = new String[1 + 100];
        years[0] = "Année";
        for (int i = 0; i < 100; i++)
        {
            years[1 + i] = String.valueOf(Global.year - i);
        }
        spinnerYear.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, years));
        spinnerYear.setOnItemSelectedListener(new FilterSelectedListener(this, spinnerRating, spinnerYear, edit_text, 0));
        // Five entries; index 0 is the "Classer" prompt, the other four are sort orders by rating
        // or name.
        String ratings[] = { "Classer", "Par Rating Ascendant", "Par Rating Descendant", "Par Nom Ascendant", "Par Nom Descendant" };
        spinnerRating.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ratings));
        spinnerRating.setOnItemSelectedListener(new FilterSelectedListener(this, spinnerRating, spinnerYear, edit_text, 1));
        new DelayTimer(this, 300,300, 6).start();
    }

    /**
     * Grid layout manager whose focus search moves up or down by one full row of series.
     */
    public class SerieLayoutManager extends GridLayoutManager
    {

        public SerieLayoutManager(Context context, int spanCount)
        {
            super(context, spanCount);
        }

        // Moves D-pad focus up and down by whole rows, scrolling the target item into view
        @Override
        public final View onInterceptFocusSearch(@NonNull View view, int direction)
        {
            // Only up and down are handled; any other direction, or a null recyclerView, falls
            // through to the default search.
            if (recyclerView != null)
            {
                final int focusedPosition = getPosition(view);
                final int itemCount = getItemCount();
                final int orientation = getOrientation();
                final int firstVisiblePosition = findFirstVisibleItemPosition();
                // The first index counts partly visible items, but the last counts only fully
                // visible ones, so a cut-off bottom row is treated as off-screen.
                final int lastVisiblePosition = findLastCompletelyVisibleItemPosition();
                int colCount = getSpanCount();
                SerieAdapter adapter = (SerieAdapter) recyclerView.getAdapter();
                View nextFocus;
                switch (direction)
                {
                    case View.FOCUS_UP:
                        // Moves one row up in the same column, e.g. with 5 columns position 12
                        // goes to 7, scrolling first if the target is outside the visible range.
                        if (focusedPosition >= colCount)
                        {
                            int goToPosition = focusedPosition - colCount;
                            if (goToPosition < firstVisiblePosition)
                            {
                                scrollToPositionWithOffset(goToPosition, 0);
                            }
                            else if (goToPosition > lastVisiblePosition)
                            {
                                scrollToPositionWithOffset(goToPosition, 0);
                            }
                            nextFocus = findViewByPosition(goToPosition);
                            // If the target view is not laid out yet, findViewByPosition returns
                            // null and the default focus search decides instead.
                            if (nextFocus != null)
                            {
                                view.clearFocus();
                                nextFocus.requestFocus();
                                return nextFocus;
                            }
                        }
                        else
                        {
                            // From the top row, any item except the first sends focus to position
                            // 0.
                            if (focusedPosition != 0)
                            {
                                scrollToPosition(0);
                                nextFocus = findViewByPosition(0);
                                if (nextFocus != null)
                                {
                                    view.clearFocus();
                                    nextFocus.requestFocus();
                                    return nextFocus;
                                }
                            }
                        }
                        break;
                    case View.FOCUS_DOWN:
                        // Only an item inside the visible range moves down; the target is clamped
                        // to the last item, e.g. 5 columns, 23 items, position 20 gives 25,
                        // clamped to 22.
                        if ((focusedPosition >= firstVisiblePosition) && (focusedPosition <= lastVisiblePosition))
                        {
                            int targetPos = focusedPosition + colCount;
                            if (targetPos >= itemCount) targetPos = itemCount - 1;
                            if (targetPos > lastVisiblePosition)
                            {
                                // The offset is the RecyclerView height minus the focused item's
                                // height, which brings the target row to the bottom edge.
                                scrollToPositionWithOffset(targetPos, getHeight() - view.getMeasuredHeight());
                            }
                            nextFocus = findViewByPosition(targetPos);
                            if (nextFocus != null)
                            {
                                view.clearFocus();
                                nextFocus.requestFocus();
                                return nextFocus;
                            }
                        }
                        else
                        {
                            // An item outside the visible range is scrolled to the top and keeps
                            // focus, so the key is consumed without moving.
                            scrollToPositionWithOffset(focusedPosition, 0);
                            return view;
                        }
                        break;
                }
            }
            return super.onInterceptFocusSearch(view, direction);
        }

    }

}
