/*
 * Fills LivePlayer's channel ListView from items, whose rows are ChannelInfo objects that other
 * classes index by the same position. Views are recycled, and every field is set on each call.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrerix.delta.LivePlayer;
import com.syrerix.delta.R;

import java.util.ArrayList;

/**
 * LivePlayer's channel list: rows (channel_item) of number, logo and name of the ChannelInfo items.
 */
public final class ChannelAdapter extends BaseAdapter {
    public final LivePlayer activity;
    /**
     * A raw list: getView casts each element to ChannelInfo, so anything else put here throws
     * there.
     */
    public final ArrayList items = new ArrayList<>();

    public ChannelAdapter(LivePlayer activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content until the three setters below overwrite number,
        // logo and name.
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.channel_item, parent, false);
        }
        ChannelInfo channel = (ChannelInfo) items.get(position);
        ((TextView) row.findViewById(R.id.chn_item_index)).setText(String.valueOf(position + 1));
        Glide.with(activity).load(channel.icon).error(R.drawable.default_stream).into((ImageView) row.findViewById(R.id.chn_item_logo));
        ((TextView) row.findViewById(R.id.chn_item_name)).setText(channel.name);
        return row;
    }
}
