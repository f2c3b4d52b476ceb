/*
 * Backs a list view with a raw list holding SeasonItem or EpisodeInfo objects, which callers clear
 * and fill directly and then notify. getView reuses a recycled row when one is passed, or else
 * inflates list_text_item, and puts the season label or the episode name into item_text.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrerix.delta.EpisodePlayer;
import com.syrerix.delta.R;

import java.util.ArrayList;

/**
 * Rows of EpisodePlayer's episode list, one text row (EpisodeInfo.name) each; SeasonAdapter's
 * rows show SeasonItem.label.
 */
public class EpisodeAdapter extends BaseAdapter {

    public final EpisodePlayer player;
    public final ArrayList items = new ArrayList();

    public EpisodeAdapter(EpisodePlayer player) {
        this.player = player;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change whenever items is refilled.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = player.getLayoutInflater().inflate(R.layout.list_text_item, parent, false);
        }
        TextView text = convertView.findViewById(R.id.item_text);
        Object item = items.get(position);
        // Anything that is not a SeasonItem is cast to EpisodeInfo; any other type throws
        // ClassCastException.
        text.setText(item instanceof SeasonItem ? ((SeasonItem) item).label : ((EpisodeInfo) item).name);
        return convertView;
    }
}
