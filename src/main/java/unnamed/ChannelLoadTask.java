package unnamed;

import android.os.AsyncTask;

import com.syrerix.delta.Global;
import com.syrerix.delta.LivePlayer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a live category's EPG (getLiveCatEpg) into its channels, the same objects the channel list
 * shows: [{"id":channel,"epg":[now, next]}], each programme {"title","start","end"} in epoch
 * seconds. A channel without an entry keeps no EPG.
 */
public final class ChannelLoadTask extends AsyncTask<String, Integer, Boolean> {
    public final LivePlayer activity;
    public final Category category;

    public ChannelLoadTask(LivePlayer activity, Category category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public Boolean doInBackground(String... params) {
        // Runs off the main thread; null means no response, and no channel changes.
        String response = Defaults.fetch(Global.getLiveCatEpg(category.id));
        if (response == null) {
            return Boolean.FALSE;
        }
        try {
            JSONArray list = new JSONArray(response);
            for (int i = 0; i < list.length(); ++i) {
                JSONObject item = list.getJSONObject(i);
                int id = item.getInt("id");
                JSONArray epg = item.getJSONArray("epg");
                // Every channel with this id gets the entry, so duplicate ids each receive the
                // same EPG.
                for (ChannelInfo channel : category.channels) {
                    if (channel.id != id) {
                        continue;
                    }
                    // An empty epg leaves the old fields; a single entry leaves the next-programme
                    // fields as they were.
                    if (epg.length() > 0) {
                        JSONObject now = epg.getJSONObject(0);
                        channel.epgTitle = now.getString("title");
                        channel.epgStart = now.getLong("start");
                        channel.epgEnd = now.getLong("end");
                    }
                    if (epg.length() > 1) {
                        JSONObject next = epg.getJSONObject(1);
                        channel.nextTitle = next.getString("title");
                        channel.nextStart = next.getLong("start");
                        channel.nextEnd = next.getLong("end");
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error reports failure, but channels filled before the error keep their new
            // EPG.
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * The channel already playing (showChannel ran before the EPG came) gets its EPG views filled,
     * without restarting playback.
     */
    @Override
    public void onPostExecute(Boolean result) {
        // currentIndex below 0 means nothing is playing; a failed load leaves the EPG views as
        // they are.
        if (result.booleanValue() && activity.currentIndex >= 0) {
            activity.showEpg((ChannelInfo) activity.channelAdapter.items.get(activity.currentIndex));
        }
    }
}
