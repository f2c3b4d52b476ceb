/*
 * Looks up the six child views of a grid cell once, in the constructor. Binding code can then set
 * the year, rating, title and poster, and the favourite and started markers, without calling
 * findViewById again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrerix.delta.R;

/**
 * One cell of the movie and serie grids (grid_item_v).
 */
public final class GridViewHolder extends RecyclerView.ViewHolder {
    public final TextView yearView;
    public final TextView ratingView;
    public final TextView titleView;
    public final ImageView posterView;
    public final ImageView favoriteView;
    public final ImageView startedView;

    /**
     * item must contain all six ids; a missing one leaves that field null.
     */
    public GridViewHolder(View item) {
        super(item);
        yearView = item.findViewById(R.id.grid_year);
        ratingView = item.findViewById(R.id.grid_rating);
        titleView = item.findViewById(R.id.grid_title);
        posterView = item.findViewById(R.id.grid_poster);
        favoriteView = item.findViewById(R.id.grid_favorite);
        startedView = item.findViewById(R.id.grid_started);
    }
}
