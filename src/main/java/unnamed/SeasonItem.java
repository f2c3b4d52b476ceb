package unnamed;

/**
 * An entry of the season list; season 0 is "ALL".
 */
public final class SeasonItem {
    public int season;
    /**
     * Text shown for this row in the season list.
     */
    public String label;
}
