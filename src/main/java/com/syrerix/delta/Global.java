/*
 * Process-wide settings and helpers shared by the players. Static fields hold device and account
 * values, player choices and grid sizes, and native methods from the "native-lib" library return
 * catalog data and stream links as strings. The get*Player factories map a stored choice to a
 * PlaybackControl, and the started/stopped helpers keep per-movie and per-episode resume state in
 * SharedPreferences. spGlobal and edGlobal must be assigned before any of those helpers run.
 */
package com.syrerix.delta;

import android.content.SharedPreferences;

import java.util.List;

import unnamed.AlternatePlayer;
import unnamed.Bouquet;
import unnamed.BouquetList;
import unnamed.Database;
import unnamed.PlaybackControl;
import unnamed.PrimaryPlayer;

public class Global {
	/**
	 * Ten fixed bouquets built in the static block below, each pairing a number with a button id,
	 * a key and a label.
	 */
	public static final List<Bouquet> bouquets;

	public static String model = "";
	public static String code = "";
	public static String mac = "";
	public static String sn = "";
	public static int version;
	public static String hash;
	public static int status;
	public static String msg;
	public static String bg_main = null;
	public static String bg_settings = null;
	public static int year;
	public static String password = "0000";
	public static String expire;
	public static Database db;
	public static SharedPreferences spGlobal;
	public static SharedPreferences.Editor edGlobal;
	/**
	 * Player choice per section: 0 picks PrimaryPlayer and 1 AlternatePlayer in the factories
	 * below; any other value makes them return null.
	 */
	public static int player_live = 0;
	public static int player_movies = 0;
	public static int player_series = 0;
	public static int movies_grid_size = 6;
	public static int series_grid_size = 6;

	/**
	 * Implemented in the native library loaded by the last static block; that block runs when the
	 * class initializes, so the library is loaded before any of these can be called.
	 */
	public static native String getLogin();
	public static native String getUpdate();
	public static native String getRestore();

	public static native String getLiveCategories();
	public static native String getLiveStreams(int category);
	public static native String getLiveLink(int streamId);

	public static native String getMovieCategories();
	public static native String getMovieStreams(int category);
	public static native String getMovieDetails(int movieId);
	public static native String getMovieLink(int movieId);


	public static native String getSerieCategories();
	public static native String getSeries(int category);
	public static native String getSerieDetails(int serie);
	public static native String getSerieEpisodes(int serie);
	public static native String getEpisodeLink(int episodeId);

	public static native String getBqtCategories(String bouquet);

	public static native String getLiveCatEpg(int serie);
	public static native String getLiveStreamEpg(int serie);

	/**
	 * Builds a new instance on every call, so each caller gets its own player object.
	 */
	public static PlaybackControl getLivePlayer() {
		switch (player_live) {
			case 0:
				return new PrimaryPlayer();
			case 1:
				return new AlternatePlayer();
		}
		return null;
	}

	public static PlaybackControl getMoviesPlayer() {
		switch (player_movies) {
			case 0:
				return new PrimaryPlayer();
			case 1:
				return new AlternatePlayer();
		}
		return null;
	}

	public static PlaybackControl getSeriesPlayer() {
		switch (player_series) {
			case 0:
				return new PrimaryPlayer();
			case 1:
				return new AlternatePlayer();
		}
		return null;
	}

	/**
	 * Keys join a fixed prefix with the id, e.g. movie 42 reads "movie_started_42"; a missing key
	 * counts as not started.
	 */
	public static boolean getMovieStarted(int movie) {
		return spGlobal.getBoolean("movie_started_" + movie, false);
	}

	public static void setMovieStarted(int movie) {
		edGlobal.putBoolean("movie_started_" + movie, true);
		edGlobal.apply();
	}

	public static long getMovieStopped(int movie) {
		return spGlobal.getLong("movie_stopped_" + movie, 0);
	}

	/**
	 * apply writes asynchronously, so spGlobal sees the value at once but it may reach disk later.
	 */
	public static void setMovieStopped(int movie, long time) {
		edGlobal.putLong("movie_stopped_" + movie, time);
		edGlobal.apply();
	}

	public static boolean getEpisodeStarted(int episode) {
		return spGlobal.getBoolean("episode_started_" + episode, false);
	}

	public static void setEpisodeStarted(int episode) {
		edGlobal.putBoolean("episode_started_" + episode, true);
		edGlobal.apply();
	}

	/**
	 * Returns 0 when nothing was saved, which EpisodePlayer treats as nothing to resume.
	 */
	public static long getEpisodeStopped(int episode) {
		return spGlobal.getLong("episode_stopped_" + episode, 0);
	}

	public static void setEpisodeStopped(int episode, long time) {
		edGlobal.putLong("episode_stopped_" + episode, time);
		edGlobal.apply();
	}

	static {
		// Built into a local list first and assigned once, since the final static field can only
		// be set a single time.
		BouquetList favonly = new BouquetList();
		favonly.add(new Bouquet(1, R.id.btn_tv, "live", "Live"));
		favonly.add(new Bouquet(2, R.id.btn_movies, "movies", "Movies"));
		favonly.add(new Bouquet(3, R.id.btn_series, "series", "Series"));
		favonly.add(new Bouquet(4, R.id.btn_sport, "sport", "Sport"));
		favonly.add(new Bouquet(5, R.id.btn_kids, "kids", "Kids"));
		favonly.add(new Bouquet(6, R.id.btn_documentary, "documentary", "Documentary"));
		favonly.add(new Bouquet(7, R.id.btn_arab, "arabic", "Arabic"));
		favonly.add(new Bouquet(8, R.id.btn_turkey, "turkish", "Turkish"));
		favonly.add(new Bouquet(9, R.id.btn_english, "english", "English"));
		favonly.add(new Bouquet(10, R.id.btn_french, "french", "French"));
		bouquets = favonly;
	}

	static {
		// Loads the library behind every native method above; it runs after the bouquet block, in
		// source order.
		System.loadLibrary("native-lib");
	}
}
