/*
 * RecyclerView adapter showing a grid of Movie tiles from its own list. The list starts as a copy
 * of the constructor's list and is rebuilt by applyFilterAndSort, which filters by a year offset
 * and a case-insensitive name substring, sorts optionally, and refreshes the whole grid. Binding
 * fills each tile from its movie and reads favorite and started state from Global at bind time. It
 * also sets new long-click, focus and click listeners on each bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.syrerix.delta.Global;
import com.syrerix.delta.R;

import java.util.ArrayList;
import java.util.Collections;

public final class MovieGridAdapter
extends
RecyclerView.Adapter {
    public final Context context;

    /**
     * Adapter-owned backing list; callers' lists are copied into it, so later additions or
     * removals in the source list don't show in the grid until applyFilterAndSort rebuilds it.
     */
    public final ArrayList movies =
    new ArrayList();

    public MovieGridAdapter(Context context, ArrayList movies) {
        // A null list leaves the grid empty instead of failing.
        if(movies != null) {
            this.movies.addAll(movies);
        }
        this.context = context;
    }

    /**
     * year is an offset back from Global.year, not a calendar year: 0 turns year filtering off and
     * 1 selects Global.year itself. With Global.year 2024 and year 3, lookup is "2022" and only
     * movies whose year string is exactly "2022" pass.
     */
    public final void applyFilterAndSort(ArrayList source, int sortBy, int year, String query) {
        // source must not be this.movies itself, or clearing here would empty it before the loop
        // reads it.
        movies.clear();
        // A null query throws here; an empty query turns the name filter below off.
        query = query.toLowerCase();
        String lookup = String.valueOf(Global.year - year + 1);
        for(Movie movie : (ArrayList<Movie>) source) {
            // When year filtering is on, movies with a null or non-four-character year are
            // dropped.
            if(
                    year != 0 && (
                    movie.year == null || movie.year.length() != 4 || !lookup.contentEquals(movie.year))
                 )
                continue;
            if(
                    query.length() != 0 &&
                    !movie.name.toLowerCase().contains(query)
                 )
                continue;
            movies.add(movie);
        }
        // sortBy 1 to 4 selects comparator mode 0 to 3; any other value keeps the filtered source
        // order.
        if(sortBy == 1) {
            Collections.sort(movies, new SortComparator(0));
        } else if(sortBy == 2) {
            Collections.sort(movies, new SortComparator(1));
        } else if(sortBy == 3) {
            Collections.sort(movies, new SortComparator(2));
        } else if(sortBy == 4) {
            Collections.sort(movies, new SortComparator(3));
        }

        // Full refresh, since both membership and order may have changed.
        notifyDataSetChanged();
    }

    public final int getItemCount() {
        return movies.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder itemholder = (GridViewHolder)holder;
        final Movie setMovie = (Movie) movies.get(position);
        if(setMovie.year == null || setMovie.year.isEmpty()) {
            View year = itemholder.yearView;
            year.setVisibility(View.GONE);
        } else {
            View year= itemholder.yearView;
            year.setVisibility(View.VISIBLE);
            itemholder.yearView.setText(setMovie.year);
        }
        // A null or zero rating hides the label; otherwise it gets a star prefix, so 7.5 shows as
        // ★7.5.
        if(setMovie.rating == null || setMovie.rating == 0d) {
            itemholder.ratingView.setVisibility(View.GONE);
        }
        else {
            itemholder.ratingView.setVisibility(View.VISIBLE);
            itemholder.ratingView.setText("\u2605" + setMovie.rating);
        }
        itemholder.titleView.setText(setMovie.name);
        // Clearing the poster when there is no icon stops a recycled holder from keeping the
        // previous movie's image.
        if(setMovie.icon != null && !setMovie.icon.isEmpty()) {
            RequestManager manager = Glide.with(itemholder.itemView);
            RequestBuilder builder = manager.load(setMovie.icon);
            builder.into(itemholder.posterView);
        } else {
            Glide.with(itemholder.itemView).clear(itemholder.posterView);
        }
        // Listeners are recreated on each bind so they capture this position and movie, not those
        // from the holder's earlier use.
        itemholder.itemView.setOnLongClickListener(
                new LongClickListener(
                        this,
                        position));
        itemholder.itemView.setFocusable(true);
        itemholder.itemView.setOnFocusChangeListener(
                new FocusListener(
                        itemholder, 0));
        itemholder.itemView.setOnClickListener(
                new BouquetClickListener(this, setMovie, 1));
        // Favorite and started badges reflect state at bind time and change only when the item is
        // rebound.
        if(Global.db.isFavorite(setMovie)) {
            itemholder.favoriteView.setVisibility(View.VISIBLE);
        } else {
            itemholder.favoriteView.setVisibility(View.GONE);
        }
        if(Global.getMovieStarted(setMovie.id)) {
            itemholder.startedView.setVisibility(View.VISIBLE);
        } else {
            itemholder.startedView.setVisibility(View.GONE);
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against parent but not attached, since RecyclerView attaches the returned
        // holder's view itself.
        View item = inflater.inflate(R.layout.grid_item_v, parent, false);
        return new GridViewHolder(item);
    }
}
