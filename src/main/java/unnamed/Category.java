package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of a bouquet: categoryType 1 live, 2 movies, 3 series, as in Bouquet. Id 0 stands for
 * the favourites of that type.
 */
public final class Category implements Serializable {
    public int id;
    public int categoryType;
    public String name;
    public String icon;
    /**
     * Final and created empty, so these lists are never null; they are filled in place.
     */
    public final ArrayList<Category> children = new ArrayList<>();
    public final ArrayList<ChannelInfo> channels = new ArrayList<>();
    public final ArrayList<Movie> movies = new ArrayList<>();
    public final ArrayList<Serie> series = new ArrayList<>();
}
