package unnamed;

import com.syrerix.delta.EpisodePlayer;

/**
 * Rows of EpisodePlayer's season list, one text row (SeasonItem.label) each.
 */
public final class SeasonAdapter extends EpisodeAdapter {
    /**
     * Adds nothing to EpisodeAdapter but a type of its own.
     */
    public SeasonAdapter(EpisodePlayer player) {
        super(player);
    }
}
