/*
 * Stores favourite channels, movies and series in three SQLite tables, one row per item id. The
 * readers build fresh ChannelInfo, Movie and Serie objects from the stored columns, so only id,
 * name and icon, plus year and rating for movies and series, come back. Every query and write goes
 * through the database field rather than the helper's own getters.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourite channels, movies and series.
 */
public final class Database extends SQLiteOpenHelper {
    /**
     * Every favourite method dereferences this field, so it must hold an open database before any
     * of them is called, otherwise they throw NullPointerException.
     */
    public SQLiteDatabase database;

    public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY column is SQLite's alias for rowid, so each table's row key is
        // the item id itself.
        db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY, name TEXT, icon TEXT)");
        db.execSQL("CREATE TABLE movies (id INTEGER PRIMARY KEY, name TEXT, year TEXT, rating REAL, icon TEXT)");
        db.execSQL("CREATE TABLE series (id INTEGER PRIMARY KEY, name TEXT, year TEXT, rating REAL, icon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<ChannelInfo> getFavoriteChannels() {
        ArrayList<ChannelInfo> list = new ArrayList<>();
        // Since rowid equals id, the list comes back in ascending id order rather than the order
        // favourites were added: ids 30 then 7 read back as 7, 30.
        try (Cursor cursor = database.rawQuery("SELECT id, name, icon FROM channels ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                ChannelInfo channel = new ChannelInfo();
                channel.id = cursor.getInt(0);
                channel.name = cursor.getString(1);
                channel.icon = cursor.getString(2);
                list.add(channel);
            }
        }
        return list;
    }

    public ArrayList<Movie> getFavoriteMovies() {
        ArrayList<Movie> list = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT id, name, year, rating, icon FROM movies ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                Movie movie = new Movie();
                movie.id = cursor.getInt(0);
                movie.name = cursor.getString(1);
                movie.year = cursor.getString(2);
                movie.rating = cursor.getDouble(3);
                movie.icon = cursor.getString(4);
                list.add(movie);
            }
        }
        return list;
    }

    public ArrayList<Serie> getFavoriteSeries() {
        ArrayList<Serie> list = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT id, name, year, rating, icon FROM series ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                Serie serie = new Serie();
                serie.id = cursor.getInt(0);
                serie.name = cursor.getString(1);
                serie.year = cursor.getString(2);
                serie.rating = cursor.getDouble(3);
                serie.icon = cursor.getString(4);
                list.add(serie);
            }
        }
        return list;
    }

    public boolean isFavorite(ChannelInfo channel) {
        return contains("channels", channel.id);
    }

    public boolean isFavorite(Movie movie) {
        return contains("movies", movie.id);
    }

    public boolean isFavorite(Serie serie) {
        return contains("series", serie.id);
    }

    public void addFavorite(ChannelInfo channel) {
        ContentValues values = new ContentValues();
        values.put("id", channel.id);
        values.put("name", channel.name);
        values.put("icon", channel.icon);
        // CONFLICT_REPLACE makes adding an id that is already present overwrite its name and icon
        // instead of failing, so repeated adds leave one row.
        database.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addFavorite(Movie movie) {
        database.insertWithOnConflict("movies", null, values(movie.id, movie.name, movie.year, movie.rating, movie.icon), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addFavorite(Serie serie) {
        database.insertWithOnConflict("series", null, values(serie.id, serie.name, serie.year, serie.rating, serie.icon), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(ChannelInfo channel) {
        // Deleting an id that is absent changes no row and raises no error.
        database.delete("channels", "id = ?", new String[]{String.valueOf(channel.id)});
    }

    public void removeFavorite(Movie movie) {
        database.delete("movies", "id = ?", new String[]{String.valueOf(movie.id)});
    }

    public void removeFavorite(Serie serie) {
        database.delete("series", "id = ?", new String[]{String.valueOf(serie.id)});
    }

    private boolean contains(String table, int id) {
        // The table name is concatenated into the SQL, so callers pass only the three fixed table
        // names; the id is bound as an argument. A hit needs just one row, so moveToFirst gives
        // the answer.
        try (Cursor cursor = database.rawQuery("SELECT 1 FROM " + table + " WHERE id = ?", new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Shared by movies and series because both tables have the same five columns.
     */
    private static ContentValues values(int id, String name, String year, Double rating, String icon) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("year", year);
        values.put("rating", rating);
        values.put("icon", icon);
        return values;
    }
}
