/*
 * Routes the home screen's buttons to their screens. Kind 0 starts settings and returns at once.
 * Every other kind picks a target activity and a title string, then builds a Category with id 0,
 * categoryType equal to kind and the localized name, and passes it as the "CATEGORY" extra. Any
 * kind above 2 falls into the default branch and opens series.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.syrerix.delta.LivePlayer;
import com.syrerix.delta.MainActivity;
import com.syrerix.delta.MovieActivity;
import com.syrerix.delta.R;
import com.syrerix.delta.SerieActivity;
import com.syrerix.delta.SettingsActivity;

/**
 * Home buttons: kind 0 settings; 1, 2 and 3 the favourite channels, movies and series, passed as a
 * "CATEGORY" of id 0 with that categoryType.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        int name;
        switch (this.kind) {
            case 0: {
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                // Returning here skips the category set-up below, which the settings screen does
                // not receive.
                return;
            }
            case 1: {
                intent = new Intent(activity, LivePlayer.class);
                name = R.string.favorites_live;
                break;
            }
            case 2: {
                intent = new Intent(activity, MovieActivity.class);
                name = R.string.favorites_movies;
                break;
            }
            default: {
                intent = new Intent(activity, SerieActivity.class);
                name = R.string.favorites_series;
                break;
            }
        }
        Category favorites = new Category();
        favorites.id = 0;
        // The kind doubles as the category type: 1 live, 2 movies, 3 series. For example, kind 2
        // gives a movie favourites category with id 0.
        favorites.categoryType = this.kind;
        favorites.name = activity.getString(name);
        intent.putExtra("CATEGORY", favorites);
        activity.startActivity(intent);
    }
}
