/*
 * Fetches catalogue, login and detail data off the UI thread and then shows the result on the UI
 * thread, with the integer mode choosing one pair of steps: 0 episodes, 1 login, 2 movies, 3 movie
 * details, 4 series, and any other value serie details. Each background loader fetches text with
 * Defaults.fetch, parses it with org.json and writes the values into model objects held by the
 * activity. The matching show method then copies those objects into adapters or views. The
 * activity passed in must be the type the mode casts to, or the cast throws. Login state passes
 * between the two steps through Global.status and Global.msg.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syrerix.delta.EpisodePlayer;
import com.syrerix.delta.Global;
import com.syrerix.delta.LoginActivity;
import com.syrerix.delta.MainActivity;
import com.syrerix.delta.MovieActivity;
import com.syrerix.delta.MovieDetailsActivity;
import com.syrerix.delta.SerieActivity;
import com.syrerix.delta.SerieDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataLoadTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Chooses both the loader run by doInBackground and the display step run by onPostExecute;
     * being final, the two choices always agree.
     */
    public final int mode;
    /**
     * Owns the model objects and views that both steps touch; each step casts it to the concrete
     * activity type for its mode.
     */
    public final AppCompatActivity activity;

    public DataLoadTask(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        // Mode 0 skips the base call; every other mode runs AsyncTask's default pre-execute step.
        switch(mode)
        {

            case 0: break;
            
            default:  super.onPreExecute(); break;
                  
        }
    }

    @Override
    public final Boolean doInBackground ( final String... args ) {
        // The string arguments are ignored; every loader reads its request id from the activity
        // instead.
        switch(mode)
        {
                
            case 0: { return loadEpisodes(); }
            case 1: { return login(); }
            case 2: { return loadMovies(); }
            case 3: { return loadMovieDetails(); }
            case 4: { return loadSeries(); }
            default: { return loadSerieDetails(); }
                  
        }
    }

    /**
     * Refills player.series.episodes from the first element of the fetched JSON array, reading
     * only that element's "list"; later elements are ignored. Returns false when there is no
     * series, no fetched text, or any parse error, including a missing required field.
     */
    protected Boolean loadEpisodes() {
    
        final EpisodePlayer player = (EpisodePlayer) activity;
        
        if (player.series == null) {
            return false;
        }
            String data = Defaults.fetch(Global.getSerieEpisodes(player.series.id));
    
        if (data == null) {
            return false;
        }
    
        // The list is cleared before parsing, so a parse error part way through keeps only the
        // episodes read so far and returns false.
        player.series.episodes.clear();
        EpisodeInfo item;
    
        try {
    
            JSONArray items = new JSONArray(data);
        
            // An empty array, or a first element without "list", still returns true with an empty
            // episode list.
            if (items.length() > 0) {
                JSONObject group = items.getJSONObject(0);
                int i = 0;
    
                if (group.has("list")) {
                    
                    JSONArray list = group.getJSONArray("list");
                    
                    while (i < list.length()) {
                        
                        JSONObject episode = list.getJSONObject(i++);
    
                        item = new EpisodeInfo();
                        item.id = episode.getInt("id");
                        item.name = episode.getString("name");
                        item.originalName = episode.getString("oname");
                        // read only to require the field; the value is not kept
                        episode.getInt("episode");
                        item.season = episode.getInt("season");
    
                        player.series.episodes.add(item);
                    }
                }
            }
        
        } catch (Exception e) {
    
            return false;
        }


        return true;
    }
    
    /**
     * Returns true only when the server reports status 1 and the follow-up fields parse;
     * showLoginResult branches on Global.status, not on this value.
     */
    protected Boolean login() {
        JSONObject data;

        // Starts from -1 so that any early return or exception leaves a status other than 1, and
        // the login screen then offers a retry.
        Global.status = -1;

        try {

            String source = Defaults.fetch(Global.getLogin());

            if (source == null) {
                Global.msg = "No available networks.";
                return false;
            }
    
            // Preset so that a parse failure, or a reply without "status", shows this text; a
            // server "msg" replaces it below.
            Global.msg = "Invalid data from server";
            
            data = new JSONObject(source);

            if (data.has("status")) {

                Global.status = data.getInt("status");

                if (data.has("msg")) {
                    Global.msg = data.getString("msg");
                }

                if (Global.status == 1) {
    
                    // The commit is synchronous and runs before "hash" and "expire" are read, so
                    // these preferences stay saved even if a later read throws.
                    Global.edGlobal.putInt("version", AboutSettingsFragment.VERSION);
                    Global.edGlobal.putString("active_code", Global.code);
                    Global.edGlobal.putString("device_model", Global.model);
                    Global.edGlobal.putString("device_mac", Global.mac);
                    Global.edGlobal.putString("device_serial", Global.sn);
                    Global.edGlobal.putString("expire_time", data.getString("expire"));
                    Global.edGlobal.commit();

                    Global.hash = data.getString("hash");
                    Global.expire = data.getString("expire");

                    // Images preloaded below are cached on disk in full and requested at 1280 by
                    // 720 pixels.
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(1280, 720);

                    if (data.has("background")) {
                        
                        int index = 0;
                        JSONObject backgrounds = data.getJSONObject("background");

                        // Each bouquet whose extra key appears in the "background" object takes
                        // that value as its background and gets a Glide preload; bouquets without
                        // a key keep their current background.
                        while (index < Global.bouquets.size()) {
                        
                            Bouquet bouquet = Global.bouquets.get(index++);
                        
                            if (backgrounds.has(bouquet.extra)) {
                                bouquet.background = backgrounds.getString(bouquet.extra);
    
                                Glide.with(activity).asBitmap().load(bouquet.background).apply(options).preload();
                            }
                                                
                        }
                    }

                    if (data.has("bg_settings")) {
                        Global.bg_settings = data.getString("bg_settings");
                    }
                    
                    if (data.has("bg_main")) {
                        Global.bg_main = data.getString("bg_main");
                    }
                    
                    return true;
                }
            }

        } catch (Exception e) {
            return false;
        }

        // Reached when the reply has no "status" or its status is not 1.
        return false;
    }
        
    /**
     * Refills category.movies from every element of the fetched array whose "id" equals the
     * category id; other ids are skipped, and several matching elements are appended in order. A
     * missing movie field fails the whole load.
     */
    protected Boolean loadMovies() {
    
        final MovieActivity movieActivity = (MovieActivity) activity;
        
        if (movieActivity.category == null) {
            return false;
        }
            String data = Defaults.fetch(Global.getMovieStreams(movieActivity.category.id));
    
        if (data == null) {
            return false;
        }
    
        // Cleared before the try block, so a parse error leaves an empty or partial list behind.
        movieActivity.category.movies.clear();
        Movie item;
    
        try {
    
            JSONArray items = new JSONArray(data);
            JSONObject group;
            int i = 0;
    
            while (i < items.length()) {
            
                group = items.getJSONObject(i++);
        
                if (group.has("id") && group.getInt("id") == movieActivity.category.id) {
            
                    if (group.has("list")) {
                
                        JSONArray list = group.getJSONArray("list");
                        JSONObject movie;
                        int j = 0;
                
                        while (j < list.length()) {
                    
                            movie = list.getJSONObject(j++);
                    
                            item = new Movie();
                            item.id = movie.getInt("id");
                            item.year = movie.getString("year");
                            item.rating = movie.getDouble("rating");
                            item.name = movie.getString("name");
                            item.icon = movie.getString("icon");
                    
                            movieActivity.category.movies.add(item);
                        }
                    }
                }
            }
        
        } catch (Exception e) {
    
            return false;
        }
    
        return true;
    }
        
    /**
     * Succeeds only when the fetched array holds exactly one object whose "id" matches the current
     * movie; an array of zero or two elements, or another id, returns false without throwing.
     */
    protected Boolean loadMovieDetails() {
    
        final MovieDetailsActivity movieDetailsActivity = (MovieDetailsActivity) activity;
        
        if (movieDetailsActivity.movie == null) {
            return false;
        }
            String data = Defaults.fetch(Global.getMovieDetails(movieDetailsActivity.movie.id));
    
        if (data == null) {
            return false;
        }
        
        JSONArray group;
        JSONObject values;
        
        try {
    
            group = new JSONArray(data);
            
            if (group.length() == 1) {
                
                values = group.getJSONObject(0);
    
                if (movieDetailsActivity.movie.id == values.getInt("id")) {
    
                    // Fields are written one by one, so a missing later field such as "plot"
                    // leaves the earlier ones updated while the method returns false.
                    movieDetailsActivity.movie.date = values.getString("date");
                    int p = movieDetailsActivity.movie.date.indexOf("-");
        
                    // Year becomes the text before the first hyphen, so a date of "2019-05-01"
                    // gives "2019"; a date with no hyphen, or one starting with it, leaves the
                    // earlier year in place.
                    if (p > 0) {
                        movieDetailsActivity.movie.year = movieDetailsActivity.movie.date.substring(0, p);
                    }
        
                    movieDetailsActivity.movie.genre = values.getString("genre");
                    movieDetailsActivity.movie.cast = values.getString("cast");
                    movieDetailsActivity.movie.director = values.getString("director");
                    movieDetailsActivity.movie.plot = values.getString("plot");
                    // read only to require the field; the value is not kept
                    values.getInt("age");
                    movieDetailsActivity.movie.rating = values.getDouble("rating");
        
                    // The backdrop is optional; without "back" the previous backdrop stays.
                    if (values.has("back")) {
                        movieDetailsActivity.movie.backdrop = values.getString("back");
                    }
        
                    if (values.has("url")) {
                        // read only to require a string value; it is not kept
                        values.getString("url");
                    }
    
                    return true;
                }
            }
        
        } catch (Exception e) {
    
            return false;
        }
    
        return false;
    }
        
    /**
     * Rebuilds category.series from every element of the fetched array; "id" and "name" are
     * required, while year, icon and rating are optional.
     */
    protected Boolean loadSeries() {
    
        final SerieActivity serieActivity = (SerieActivity) activity;
        
        if (serieActivity.category == null) {
            return false;
        }
            String data = Defaults.fetch(Global.getSeries(serieActivity.category.id));
    
        if (data == null) {
            return false;
        }
        
        JSONArray items;
        JSONObject group;
        Serie serie;
        
        try {
    
            serieActivity.category.series.clear();
            
            items = new JSONArray(data);
            
            int i = 0;
            
            while (i < items.length()) {
    
                group = items.getJSONObject(i++);
                
                serie = new Serie();
                serie.id = group.getInt("id");
                serie.name = group.getString("name");
    
                if (group.has("year")) {
                    serie.year = group.getString("year");
                }
    
                // A JSON null icon is skipped, leaving the new Serie's default icon.
                if (group.has("icon") && !group.isNull("icon")) {
                    serie.icon = group.getString("icon");
                }
    
                // Rating defaults to 0.0 and is read only when present, non-null and not an empty
                // string, so "" gives 0.0; a non-numeric string such as "n/a" makes getDouble
                // throw and fails the whole load.
                serie.rating = 0.0;

                if (group.has("rating") && !group.isNull("rating") && !group.getString("rating").isEmpty()) {
                    serie.rating = group.getDouble("rating");
                }
    
                serieActivity.category.series.add(serie);
            }
        
        } catch (Exception e) {
    
            return false;
        }
    
        return true;
    }
        
    /**
     * Unlike the movie details, the reply is a single JSON object rather than an array, and it
     * must carry the current serie's id or false is returned.
     */
    protected Boolean loadSerieDetails() {
    
        final SerieDetailsActivity serieDetailsActivity = (SerieDetailsActivity) activity;
        
        if (serieDetailsActivity.serie == null) {
            return false;
        }
            String data = Defaults.fetch(Global.getSerieDetails(serieDetailsActivity.serie.id));
    
        if (data == null) {
            return false;
        }
    
        JSONObject values;
    
        try {
    
            values = new JSONObject(data);
    
            if (serieDetailsActivity.serie.id == values.getInt("id")) {
        
                serieDetailsActivity.serie.date = values.getString("date");
                // Same year rule as for movies: the text before the first hyphen, unchanged when
                // there is none.
                int p = serieDetailsActivity.serie.date.indexOf("-");
            
                if (p > 0) {
                    serieDetailsActivity.serie.year = serieDetailsActivity.serie.date.substring(0, p);
                }
            
                serieDetailsActivity.serie.genre = values.getString("genre");
                serieDetailsActivity.serie.cast = values.getString("cast");
                serieDetailsActivity.serie.director = values.getString("director");
                serieDetailsActivity.serie.plot = values.getString("plot");
                // read only to require the field; the value is not kept
                values.getString("tmdb_id");
                serieDetailsActivity.serie.rating = values.getDouble("rating");
            
                if (values.has("back")) {
                    serieDetailsActivity.serie.backdrop = values.getString("back");
                }
            
                return true;
            }
        
        } catch (Exception e) {
    
            return false;
        }
    
        return false;
    }
        
    @Override
    public final void onPostExecute  ( final Boolean success ) {
    
        // Runs on the UI thread with the loader's result; each show method casts the activity the
        // same way its loader did.
        switch(mode)
        {
            case 0: { showEpisodes(success); break; }
            case 1: { showLoginResult(success); break; }
            case 2: { showMovies(success); break; }
            case 3: { showMovieDetails(success); break; }
            case 4: { showSeries(success); break; }
            default: { showSerieDetails(success); break; }
                  
        }
    }
    
    /**
     * On success adds an "ALL" entry with season 0 first, then one entry for each new highest
     * season met while scanning the episodes in order.
     */
    protected void showEpisodes(final Boolean success) {
    
        final EpisodePlayer player = (EpisodePlayer) activity;
        
        if (success && player.series != null) {
            SeasonItem item;
        
            item = new  SeasonItem();
            item.season = 0;
            item.label = "ALL";
        
            player.extraItems.add(item);
        
            int season = 0;
            int value;
        
            // A season is added only when it exceeds every season seen so far, so seasons
            // 1,1,2,1,3 give ALL, S 1, S 2, S 3, while 2 followed by 1 gives only S 2.
            for (int i = 0; i < player.series.episodes.size(); ++i) {
            
                value = player.series.episodes.get(i).season;
            
                if (value > season) {
                
                    season = value;

                    item = new  SeasonItem();
                    item.season = season;
                    item.label = "S " + season;
        
                    player.extraItems.add(item);
        
                }
            }
        
            // A new adapter is filled from extraItems, and its first row, ALL, is selected and
            // checked.
            player.seasonAdapter = new SeasonAdapter(player);
            player.seasonAdapter.items.addAll(player.extraItems);
        
            player.seasonList.setAdapter(player.seasonAdapter);
            player.seasonList.setSelection(0);
            player.seasonList.setItemChecked(0, true);
        
            // Episodes are appended to the episode adapter rather than swapped in, and focus moves
            // to the episode list.
            player.episodeAdapter.items.addAll(player.series.episodes);
            player.episodeAdapter.notifyDataSetChanged();
            player.episodeList.requestFocus();
        }
    
    
    }
    

    /**
     * The message is shown whatever the outcome; the branch follows Global.status as login left
     * it.
     */
    protected void showLoginResult(final Boolean success) {
    
        final LoginActivity loginActivity = (LoginActivity) activity;
        
        loginActivity.progressBar.setVisibility(View.INVISIBLE);
        loginActivity.messageView.setText(Global.msg);
    
        if (Global.status == 1) {
        
            // Loads saved preferences into Global before the main screen starts, with grid sizes
            // defaulting to 6 and player choices to 0.
            Global.movies_grid_size = Global.spGlobal.getInt("movies_grid_size", 6);
            Global.series_grid_size = Global.spGlobal.getInt("series_grid_size", 6);
            Global.player_live = Global.spGlobal.getInt("player_live", 0);
            Global.player_movies = Global.spGlobal.getInt("player_movies", 0);
            Global.player_series = Global.spGlobal.getInt("player_series", 0);
        
            loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
            // Finishing removes the login screen, so Back from the main screen does not return to
            // it.
            loginActivity.finish();
        
        } else {
        
            // Only a failed login shows the retry button and gives it focus.
            loginActivity.retryButton.setVisibility(View.VISIBLE);
            loginActivity.retryButton.requestFocus();
        }
    
    
    }
    

    /**
     * On success replaces the adapter's movies with the loaded list; on failure the adapter keeps
     * what it already showed.
     */
    protected void showMovies(final Boolean success) {
    
        final MovieActivity movieActivity = (MovieActivity) activity;
        
        if (success) {
            if (movieActivity.category != null) {
            
                movieActivity.adapter.movies.clear();
                movieActivity.adapter.movies.addAll(movieActivity.category.movies);
                movieActivity.adapter.notifyDataSetChanged();
            }
        }
    
    }
    

    /**
     * Fills the details screen only when loading succeeded; on failure the screen is left as it
     * was.
     */
    protected void showMovieDetails(final Boolean success) {
    
        final MovieDetailsActivity movieDetailsActivity = (MovieDetailsActivity) activity;
        
        if (movieDetailsActivity.movie != null) {
            if (success) {
            
                movieDetailsActivity.populate();
            }
        }
    
    
    }
    

    /**
     * Same replace-and-refresh as showMovies, after which focus moves to the grid.
     */
    protected void showSeries(final Boolean success) {
    
        final SerieActivity serieActivity = (SerieActivity) activity;
        
        if (success) {
            if (serieActivity.category != null) {
            
                serieActivity.serieAdapter.items.clear();
                serieActivity.serieAdapter.items.addAll(serieActivity.category.series);
                serieActivity.serieAdapter.notifyDataSetChanged();
                serieActivity.recyclerView.requestFocus();
            }
        }
    
    }
    

    /**
     * bindSerie runs only on success, and loadSerieDetails returns false whenever serie is null.
     */
    protected void showSerieDetails(final Boolean success) {
    
        final SerieDetailsActivity serieDetailsActivity = (SerieDetailsActivity) activity;
        
        if (success) {
            serieDetailsActivity.bindSerie();
        }
    
    }
    
}
