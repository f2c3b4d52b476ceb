/*
 * Toggles a channel's favourite state on a long press and reports the outcome with a short toast.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syrerix.delta.Global;
import com.syrerix.delta.LivePlayer;

/**
 * Long click on a channel row: adds the channel to the favourites, or removes it when it is one
 * already.
 */
public final class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {
    public final LivePlayer activity;

    public ChannelLongClickListener(LivePlayer activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the adapter's items directly, so it must match the list the
        // adapter is showing.
        ChannelInfo channel = (ChannelInfo) activity.channelAdapter.items.get(position);
        // Favourites are matched by channel id only.
        boolean added = !Global.db.isFavorite(channel);
        if (added) {
            Global.db.addFavorite(channel);
        } else {
            Global.db.removeFavorite(channel);
        }
        Toast.makeText(activity,
                channel.name + (added ? " : added to favourites" : " : removed from favourites"),
                Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
