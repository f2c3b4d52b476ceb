/*
 * Event run through ExoPlayer's ListenerSet to report a position discontinuity to analytics
 * listeners, carrying the event time, the old and new positions and an int index.
 */
package unnamed;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PositionChangeEvent implements ListenerSet.Event {
    public final int index;
    public final Player.PositionInfo oldPosition;
    public final Player.PositionInfo newPosition;
    public final AnalyticsListener.EventTime eventTime;

    public PositionChangeEvent(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int index) {
        this.eventTime = eventTime;
        this.index = index;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    /**
     * Each listener gets the two-argument callback first, then the one that also receives both
     * positions, with the same eventTime and index.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener)listener).onPositionDiscontinuity(this.eventTime, this.index);
        ((AnalyticsListener)listener).onPositionDiscontinuity(this.eventTime, this.oldPosition, this.newPosition, this.index);
    }
}
