/*
 * Toggles a grid item's favourite status on a long press. It reads the item at the stored position
 * from the adapter's list and asks Global.db whether it is already a favourite. It then adds or
 * removes it, refreshes that cell and shows a toast with the name and the outcome. Any adapter
 * that is not a MovieGridAdapter is cast to SerieAdapter.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syrerix.delta.Global;

/**
 * Long click on a grid cell: adds the movie (MovieGridAdapter) or serie (SerieAdapter) at
 * position to the favourites, or removes it when it is one already.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final RecyclerView.Adapter adapter;
    public final int position;

    public LongClickListener(RecyclerView.Adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        boolean added;
        String name;
        if (adapter instanceof MovieGridAdapter) {
            Movie movie = (Movie) ((MovieGridAdapter) adapter).movies.get(position);
            name = movie.name;
            added = !Global.db.isFavorite(movie);
            if (added) {
                Global.db.addFavorite(movie);
            } else {
                Global.db.removeFavorite(movie);
            }
        } else {
            Serie serie = (Serie) ((SerieAdapter) adapter).items.get(position);
            name = serie.name;
            added = !Global.db.isFavorite(serie);
            if (added) {
                Global.db.addFavorite(serie);
            } else {
                Global.db.removeFavorite(serie);
            }
        }
        // Rebinds only this cell, so it is redrawn from the updated favourite state.
        adapter.notifyItemChanged(position);
        Toast.makeText(v.getContext(),
                name + (added ? " : added to favourites" : " : removed from favourites"),
                Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
