/*
 * A serializable movie record that is passed between screens as the "MOVIE" extra; rating is a
 * boxed Double, so it may be null.
 */
package unnamed;

import java.io.Serializable;

public final class Movie implements Serializable {
    public int id;
    public String name;
    public String year;
    public Double rating;
    public String icon;
    public String date;
    public String genre;
    public String cast;
    public String director;
    public String plot;
    public String backdrop;
}
