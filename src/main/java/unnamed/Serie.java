/*
 * A serializable record of one serie's details, read by SerieAdapter and SortComparator.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class Serie implements Serializable {
    public int id;
    public String name;
    public String year;
    public double rating;
    public String icon;
    public String date;
    public String genre;
    public String cast;
    public String director;
    public String plot;
    public String backdrop;
    /**
     * The reference is final, so callers fill this list rather than replace it.
     */
    public final ArrayList<EpisodeInfo> episodes = new ArrayList<>();
}
