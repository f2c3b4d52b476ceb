/*
 * Turns a click into an Intent for the matching details or menu screen, carrying the clicked item
 * as a Serializable extra. The owner supplies the Context and is cast by kind: the Context itself
 * for kind 0, a MovieGridAdapter for kind 1, a SerieAdapter for kind 2.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrerix.delta.MenuActivity;
import com.syrerix.delta.MovieDetailsActivity;
import com.syrerix.delta.SerieDetailsActivity;

import java.io.Serializable;

/**
 * Opens the screen for a clicked item: kind 0 a bouquet of MainActivity (MenuActivity, "BOUQUET"),
 * kind 1 a movie of MovieGridAdapter (MovieDetailsActivity, "MOVIE"), kind 2 a serie of
 * SerieAdapter (SerieDetailsActivity, "SERIE").
 */
public final class BouquetClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object item;
    public final int kind;

    public BouquetClickListener(Object owner, Object item, int kind) {
        this.owner = owner;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        Context context;
        Intent intent;
        // Any kind other than 0 or 1 takes the serie branch, so the owner must then be a
        // SerieAdapter or the cast throws.
        switch (kind) {
            case 0:
                context = (Context) owner;
                intent = new Intent(context, MenuActivity.class);
                // The item must be Serializable, else the cast throws ClassCastException before
                // the Intent is sent.
                intent.putExtra("BOUQUET", (Serializable) item);
                break;
            case 1:
                context = ((MovieGridAdapter) owner).context;
                intent = new Intent(context, MovieDetailsActivity.class);
                intent.putExtra("MOVIE", (Serializable) item);
                break;
            default:
                context = ((SerieAdapter) owner).activity;
                intent = new Intent(context, SerieDetailsActivity.class);
                intent.putExtra("SERIE", (Serializable) item);
                break;
        }
        // The new screen opens without the window transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
