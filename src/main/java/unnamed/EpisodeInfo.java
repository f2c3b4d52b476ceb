/*
 * A serializable episode record: its id, two names and a season number.
 */
package unnamed;

import java.io.Serializable;

public final class EpisodeInfo implements Serializable {
    public int id;
    public String name;
    public String originalName;
    public int season;
}
