/*
 * Lists one category's movies in a grid with search, year and rating filters. A positive category
 * id clears the movie list and starts a DataLoadTask with code 2, id 0 fills the list from the
 * favourites in Global.db, and a negative id finishes the activity. The grid adapter is given
 * category.movies itself, and the inner layout manager overrides D-pad focus so that up and down
 * move a whole row and scroll it into view. The search field, search button and both spinners all
 * get listeners that are handed the views they act on.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.Category;
import unnamed.DataLoadTask;
import unnamed.Bouquet;
import unnamed.IntentExtras;
import unnamed.SearchKeyListener;
import unnamed.DelayTimer;
import unnamed.SearchTextWatcher;
import unnamed.SearchClickListener;
import unnamed.MovieFilterSelectedListener;
import unnamed.MovieGridAdapter;

public class MovieActivity extends AppCompatActivity {

	public ImageView backgroundView;
	public TextView pathView;

	public RecyclerView recyclerView;
	public MovieGridAdapter adapter;
	public Bouquet bouquet = null;
	public Category category = null;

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

		// Only the category is required; without a bouquet the global background is used instead.
		if (category == null)
		{
			finish();
			return;
		}

		setContentView(R.layout.layout_grid);

		backgroundView = findViewById(R.id.background);

		if (bouquet != null && bouquet.background != null && !bouquet.background.isEmpty())
		{
			Glide.with(this).load(bouquet.background).into(backgroundView);
		}
		else
		{
			if (Global.bg_main != null && !Global.bg_main.isEmpty())
			{
				Glide.with(this).load(Global.bg_main).into(backgroundView);
			}
		}

		pathView = findViewById(R.id.path);
		recyclerView = findViewById(R.id.recycler_view);

		if (category.id > 0)
		{
			pathView.setText(category.name);
			// The list is cleared and then handed to the adapter as the same object, not a copy.
			category.movies.clear();
			(new DataLoadTask(this, 2)).execute();
			adapter = new MovieGridAdapter(this, category.movies);

		}
		else if (category.id == 0)
		{
			pathView.setText(R.string.favorites_movies);
			category.movies.clear();
			category.movies.addAll(Global.db.getFavoriteMovies());
			adapter = new MovieGridAdapter(this, category.movies);
		}
		else
		{
			finish();
		}

		MovieLayoutManager movieLayout = new MovieLayoutManager(this, Global.movies_grid_size);
		recyclerView.setLayoutManager(movieLayout);
		// Keeps five rows of item views cached, e.g. 5 columns give 25 cached views.
		recyclerView.setItemViewCacheSize(Global.movies_grid_size * 5);
		recyclerView.setDrawingCacheEnabled(true);
		recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		recyclerView.setAdapter(adapter);

		Spinner spRating = findViewById(R.id.filter_rating);
		Spinner spYear = findViewById(R.id.filter_year);
		ImageView searchButton = findViewById(R.id.search_button);
		EditText searchText = findViewById(R.id.search_text);

		searchText.setOnKeyListener(new SearchKeyListener(0, searchText, searchButton, this));

		searchText.addTextChangedListener(new SearchTextWatcher(this, spRating, spYear, searchText, 0));
		searchButton.setOnClickListener(new SearchClickListener(0, searchText, searchButton));

		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date());

		// The current year is stored in Global before the year list is built from it.
		Global.year = cal.get(Calendar.YEAR);

		// Index 0 is a label and indices 1 to 100 run newest first: if the year is Y, they hold Y
		// down to Y-99.
		String[] yearList = new String[101];
		yearList[0] = "Année";
		for (int i = 0; i < 100; i++)
		{
			yearList[i + 1] = String.valueOf(Global.year - i);
		}

		// This local ArrayAdapter shadows the adapter field, which keeps the grid adapter already
		// set on recyclerView.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, yearList);
		spYear.setAdapter(adapter);
		spYear.setOnItemSelectedListener(new MovieFilterSelectedListener(this, spRating, spYear, searchText, 0));

		// Index 0 is a label, followed by four orders: rating ascending, rating descending, name
		// ascending, name descending.
		String[] ratingList = new String[]{"Classer", "Par Rating Ascendant", "Par Rating Descendant", "Par Nom Ascendant", "Par Nom Descendant"};

		adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ratingList);
		spRating.setAdapter(adapter);
		// Both spinners share one listener type, told apart by the last argument: 0 for the year
		// spinner, 1 for the rating spinner.
		spRating.setOnItemSelectedListener(new MovieFilterSelectedListener(this, spRating, spYear, searchText, 1));

		new DelayTimer(this, 300, 300, 3).start();

	}

	// Moves D-pad focus row by row through the grid, scrolling the target row into view
	public class MovieLayoutManager extends GridLayoutManager {

		public MovieLayoutManager(Context context, int spanCount)
		{
			super(context, spanCount);
		}

		/**
		 * Returns the view that should take focus. For down and up it computes the position one
		 * span away, scrolls it on screen and focuses it; other directions, or a target that is
		 * not laid out, fall back to the default search.
		 */
		@Override
		public final View onInterceptFocusSearch(final View focused, final int direction)
		{
			if (recyclerView != null)
			{
				int cur = getPosition(focused);
				int count = getItemCount();
				int orientacion = getOrientation();
				int primero = findFirstVisibleItemPosition();
				int ultimo = findLastCompletelyVisibleItemPosition();
				int span = getSpanCount();

				MovieGridAdapter adapter = (MovieGridAdapter) recyclerView.getAdapter();
				switch (direction)
				{
					case View.FOCUS_DOWN:
						// Moving down from the last row is clamped to the final item: with 23
						// items, 5 columns and focus at 21, position 26 becomes 22.
						int nxt = cur + span;
						if (nxt >= count)
						{
							nxt = count - 1;
						}
						// If the focused item is not fully on screen, it is only scrolled to the
						// top and keeps focus.
						if (cur >= primero && cur <= ultimo)
						{
							if (nxt > ultimo)
							{
								// Places the target row at the bottom of the list, one item height
								// up from the bottom edge.
								scrollToPositionWithOffset(nxt, getHeight() - focused.getMeasuredHeight());
							}
							// Can return null when the target is not laid out yet; the default
							// search then handles the move.
							View next = findViewByPosition(nxt);
							if (next != null)
							{
								focused.clearFocus();
								next.requestFocus();
								return next;
							}
						}
						else
						{
							scrollToPositionWithOffset(cur, 0);
							return focused;
						}
						break;
					case View.FOCUS_UP:
						int prv = cur - span;
						// From any row but the first, focus moves one span up and that row is
						// scrolled to the top if it is out of view; e.g. with 5 columns, focus at
						// 7 goes to 2.
						if (cur >= span)
						{
							if (prv < primero)
							{
								scrollToPositionWithOffset(prv, 0);
							}
							else if (prv > ultimo)
							{
								scrollToPositionWithOffset(prv, 0);
							}
							View aux = findViewByPosition(prv);
							if (aux != null)
							{
								focused.clearFocus();
								aux.requestFocus();
								return aux;
							}
						}
						else if (cur != 0)
						{
							// In the first row but not on item 0, focus jumps to item 0.
							scrollToPosition(0);
							View newTop = findViewByPosition(0);
							if (newTop != null)
							{
								focused.clearFocus();
								newTop.requestFocus();
								return newTop;
							}
						}
						break;
					default:

						break;
				}

			}

			return super.onInterceptFocusSearch(focused, direction);
		}
	}

}
