/*
 * Backs the series grid with a filtered and sorted copy of a category's series. applyFilterAndSort
 * rebuilds items from a source list and notifies the RecyclerView. Each bind fills a
 * GridViewHolder from one Serie and attaches new click, long-click and focus listeners.
 * getItemCount and onBindViewHolder read only items, so adapter positions index items, not the
 * source list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrerix.delta.Global;
import com.syrerix.delta.R;
import com.syrerix.delta.SerieActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of series (grid_item_v cells), the counterpart of MovieGridAdapter. items is the adapter's
 * own copy of the shown series.
 */
public final class SerieAdapter extends RecyclerView.Adapter {
    public final SerieActivity activity;

    /**
     * A raw list: it must hold only Serie objects, because binding casts each entry.
     */
    public final ArrayList items = new ArrayList();

    public SerieAdapter(SerieActivity activity, ArrayList series) {
        this.activity = activity;
        items.addAll(series);
    }

    /**
     * Same rules as MovieGridAdapter: year is the year spinner position (0 all, n the year
     * Global.year - n + 1), query is looked for in the name, sortBy 1..4 picks SortComparator 0..3.
     */
    public final void applyFilterAndSort(ArrayList source, int sortBy, int year, String query) {
        items.clear();
        // The name is lower-cased as well, so the match ignores case.
        query = query.toLowerCase();
        // With Global.year Y, spinner position 1 gives Y and position 3 gives Y - 2. The value is
        // not used when year is 0.
        String lookup = String.valueOf(Global.year - year + 1);
        for (Serie serie : (ArrayList<Serie>) source) {
            // With a year chosen, a serie with a null year, or a year not four characters long,
            // never matches. With year 0, every serie passes this test.
            if (year != 0 && (serie.year == null || serie.year.length() != 4 || !lookup.equals(serie.year)))
                continue;
            if (query.length() != 0 && !serie.name.toLowerCase().contains(query))
                continue;
            items.add(serie);
        }
        if (sortBy > 0) {
            // sortBy 0 keeps the source order. For example, sortBy 2 uses SortComparator kind 1,
            // which sorts by rating, descending.
            Collections.sort(items, new SortComparator(sortBy - 1));
        }
        // A full refresh, because any number of rows may have appeared or gone.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridViewHolder itemholder = (GridViewHolder) holder;
        Serie serie = (Serie) items.get(position);
        // Both branches set the visibility because a recycled holder may still show the previous
        // serie's state.
        if (serie.year == null || serie.year.isEmpty()) {
            itemholder.yearView.setVisibility(View.GONE);
        } else {
            itemholder.yearView.setVisibility(View.VISIBLE);
            itemholder.yearView.setText(serie.year);
        }
        // A rating of exactly 0 counts as no rating and hides the badge.
        if (serie.rating == 0d) {
            itemholder.ratingView.setVisibility(View.GONE);
        } else {
            itemholder.ratingView.setVisibility(View.VISIBLE);
            itemholder.ratingView.setText("\u2605" + serie.rating);
        }
        itemholder.titleView.setText(serie.name);
        if (serie.icon != null && !serie.icon.isEmpty()) {
            Glide.with(itemholder.itemView).load(serie.icon).into(itemholder.posterView);
        } else {
            // Holders are recycled, so without this clear a reused cell would keep the previous
            // serie's poster.
            Glide.with(itemholder.itemView).clear(itemholder.posterView);
        }
        // The listeners are made again on every bind so they hold this position and serie, not
        // those of a recycled cell.
        itemholder.itemView.setOnLongClickListener(new LongClickListener(this, position));
        itemholder.itemView.setFocusable(true);
        itemholder.itemView.setOnFocusChangeListener(new FocusListener(itemholder, 0));
        itemholder.itemView.setOnClickListener(new BouquetClickListener(this, serie, 2));
        itemholder.favoriteView.setVisibility(Global.db.isFavorite(serie) ? View.VISIBLE : View.GONE);
        // The started marker is always hidden in the series grid.
        itemholder.startedView.setVisibility(View.GONE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(activity).inflate(R.layout.grid_item_v, parent, false);
        return new GridViewHolder(item);
    }
}
