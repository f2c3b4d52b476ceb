package unnamed;

import java.io.Serializable;

/**
 * A live channel; the EPG fields hold the current and the next programme, times in epoch seconds.
 */
public final class ChannelInfo implements Serializable {
    public int id;
    public String name;
    public String icon;
    public String epgTitle;
    /**
     * 0 until an EPG has been read, as Java defaults long fields.
     */
    public long epgStart;
    public long epgEnd;
    public String nextTitle;
    public long nextStart;
    public long nextEnd;
}
