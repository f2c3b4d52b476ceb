/*
 * Loads data off the UI thread for one of three screens, chosen by which constructor built the
 * task: channels of a Category for LivePlayer, a restore request for LoginActivity, or the
 * category list for MenuActivity's bouquet. doInBackground and onPostExecute both just dispatch to
 * loadData and handleResult, which switch on mode. The payload field carries data between the two
 * phases. The login branch also passes its outcome through Global.status, Global.msg and
 * Global.code, which handleResult reads instead of its Boolean argument.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syrerix.delta.Global;
import com.syrerix.delta.LivePlayer;
import com.syrerix.delta.LoginActivity;
import com.syrerix.delta.MenuActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CategoryLoadTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Fixed by the constructor: 0 for LivePlayer, 1 for LoginActivity, 2 for MenuActivity. Every
     * switch treats any value other than 0 or 1 as the menu case, and casts activity to match.
     */
    public final int mode;
    public final AppCompatActivity activity;
    /**
     * Holds the Category in mode 0, the parsed JSONObject reply in mode 1, and the raw response
     * String in mode 2, so its type at each cast depends on mode.
     */
    public Object payload;

    public CategoryLoadTask(LivePlayer player, Category category) {
        super();
        this.mode = 0;
        this.activity = player;
        this.payload = category;
    }

    /**
     * Runs on the UI thread once doInBackground returns, and all three branches forward the result
     * to handleResult.
     */
    @Override
    public void onPostExecute(Boolean result) {
        switch(this.mode) {
            case 0: {
                this.handleResult(result);
                return;
            }
            case 1: {
                this.handleResult(result);
                return;
            }
            default: {
                this.handleResult(result);
            }
        }
    }

    public final void handleResult(Boolean success) {
        switch(this.mode) {
            case 0: {
                // If loading failed or no category was given, the channel list is left as it was.
                if(success.booleanValue() && this.payload != null) {
                    ((LivePlayer)this.activity).channelAdapter.items.clear();
                    ((LivePlayer)this.activity).channelAdapter.items.addAll(((Category)this.payload).channels);
                    ((LivePlayer)this.activity).channelAdapter.notifyDataSetChanged();
                    ((LivePlayer)this.activity).channelList.requestFocus();
                    ((LivePlayer)this.activity).channelList.setSelection(0);
                    ((LivePlayer)this.activity).channelList.setItemChecked(0, true);
                    ((LivePlayer)this.activity).channelList.smoothScrollToPositionFromTop(0, 0, 100);
                    // Only after the adapter holds the new channels and row 0 is selected does it
                    // start ChannelLoadTask and post CategoryTaskRunnable 300 ms later on this
                    // thread's Handler.
                    new ChannelLoadTask(((LivePlayer)this.activity), (Category)this.payload).execute();
                    new Handler().postDelayed(new CategoryTaskRunnable(this, 0), 300L);
                }
                return;
            }
            // The progress bar is hidden and Global.msg is shown whatever
            // the outcome.
            case 1: {
                ((LoginActivity)this.activity).progressBar.setVisibility(View.INVISIBLE);
                ((LoginActivity)this.activity).messageView.setText(Global.msg);
                // Branches on Global.status as set by loadData, not on success. Status 1 shows
                // Global.code and starts DelayTimer with 1000 and 500; any other status shows the
                // retry button and focuses it.
                if(Global.status != 1) {
                    ((LoginActivity)this.activity).retryButton.setVisibility(View.VISIBLE);
                    ((LoginActivity)this.activity).retryButton.requestFocus();
                }
                else {
                    ((LoginActivity)this.activity).codeField.setText(Global.code);
                    new DelayTimer(this, 1000L, 500L, 0).start();
                }
                return;
            }
            default: {
                // On success a new CategoryPagerAdapter is set on the pager, given the
                // MenuActivity whose categories loadData has just added to.
                if(success.booleanValue()) {
                    ((MenuActivity)this.activity).categories.size();
                    ((MenuActivity)this.activity).pager.setAdapter(new CategoryPagerAdapter((MenuActivity)this.activity, 0));
                }
            }
        }
    }

    public CategoryLoadTask(LoginActivity activity) {
        super();
        this.mode = 1;
        this.activity = activity;
    }

    public CategoryLoadTask(MenuActivity activity) {
        super();
        this.mode = 2;
        this.activity = activity;
        this.payload = null;
    }

    /**
     * The params array is never read; every mode takes its inputs from fields and Global.
     */
    @Override
    public Boolean doInBackground(String[] params) {
        switch(this.mode) {
            case 0: {
                return this.loadData();
            }
            case 1: {
                return this.loadData();
            }
            default: {
                return this.loadData();
            }
        }
    }

    /**
     * Runs on the background thread. Each branch returns FALSE on a null response or any parse
     * exception, and returns TRUE only after parsing completes.
     */
    public final Boolean loadData() {
        switch(this.mode) {
            case 0: {
                if(this.payload == null) {
                    return Boolean.FALSE;
                }
                String response = Defaults.fetch(Global.getLiveStreams(((Category)this.payload).id));
                // A null response is treated as a failed fetch.
                if(response == null) {
                    return Boolean.FALSE;
                }
                ((Category)this.payload).channels.clear();
                // The category's channel list was cleared just before this, so a successful run
                // replaces its channels rather than adding to them.
                try {
                    JSONArray groups = new JSONArray(response);
                    for(int i = 0; i < groups.length(); ++i) {
                        JSONObject group = groups.getJSONObject(i);
                        // Only groups whose id equals the category id contribute, and several
                        // matching groups would all append to the same list. Groups without id or
                        // list are skipped.
                        if(group.has("id") && group.getInt("id") == ((Category)this.payload).id) {
                            if(group.has("list")) {
                                JSONArray list = group.getJSONArray("list");
                                for(int j = 0; j < list.length(); ++j) {
                                    JSONObject item = list.getJSONObject(j);
                                    ChannelInfo channel = new ChannelInfo();
                                    // A missing id, name or icon throws, which the catch below
                                    // turns into FALSE.
                                    channel.id = item.getInt("id");
                                    channel.name = item.getString("name");
                                    channel.icon = item.getString("icon");
                                    ((Category)this.payload).channels.add(channel);
                                }
                            }
                        }
                    }
                }
                catch(Exception e) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
            case 1: {
                // Reset first so that any early return leaves a status other than 1 for
                // handleResult.
                Global.status = -1;
                try {
                    String response = Defaults.fetch(Global.getRestore());
                    if(response == null) {
                        Global.msg = "No available networks.";
                        return Boolean.FALSE;
                    }
                    // Preset before parsing, so it stays as the message when the reply is not JSON
                    // or carries no status.
                    Global.msg = "Invalid data from server";
                    this.payload = new JSONObject(response);
                    if(((JSONObject)this.payload).has("status")) {
                        Global.status = ((JSONObject)this.payload).getInt("status");
                        if(((JSONObject)this.payload).has("msg")) {
                            Global.msg = ((JSONObject)this.payload).getString("msg");
                        }
                        // Any status other than 1 fails, keeping the server's msg if one was sent.
                        // Status 1 must also carry a code string.
                        if(Global.status != 1) {
                            return Boolean.FALSE;
                        }
                        Global.code = ((JSONObject)this.payload).getString("code");
                        return Boolean.TRUE;
                    }
                }
                catch(Exception e) {
                    return Boolean.FALSE;
                }
                return Boolean.FALSE;
            }
            default: {
                // Mode 2 only. The bouquet's categoryType picks the endpoint: 1 live, 2 movie, 3
                // serie, and anything else the bouquet endpoint built from its extra.
                MenuActivity menu = (MenuActivity)this.activity;
                switch(menu.bouquet.categoryType) {
                    case 1: {
                        this.payload = Defaults.fetch(Global.getLiveCategories());
                        break;
                    }
                    case 2: {
                        this.payload = Defaults.fetch(Global.getMovieCategories());
                        break;
                    }
                    case 3: {
                        this.payload = Defaults.fetch(Global.getSerieCategories());
                        break;
                    }
                    default: {
                        this.payload = Defaults.fetch(Global.getBqtCategories(menu.bouquet.extra));
                        break;
                    }
                }
                // Null from the fetch means failure; otherwise payload now holds the response
                // String parsed below.
                if(this.payload == null) {
                    return Boolean.FALSE;
                }
                try {
                    JSONArray categoriesJson = new JSONArray((String)this.payload);
                    for(int i = 0; i < categoriesJson.length(); ++i) {
                        Category category = new Category();
                        JSONObject item = categoriesJson.getJSONObject(i);
                        category.id = item.getInt("id");
                        String type = item.getString("type");
                        int typeIndex = -1;
                        // Matches type by hash and then by equals, so a string whose hash collides
                        // still gets -1. For example, "movie" is checked in the 104087344 case,
                        // passes equals and gets index 1.
                        switch(type.hashCode()) {
                            case 3322092: {
                                if(type.equals("live")) {
                                    typeIndex = 0;
                                }
                                break;
                            }
                            case 104087344: {
                                if(type.equals("movie")) {
                                    typeIndex = 1;
                                }
                                break;
                            }
                            case 109326716: {
                                if(type.equals("serie")) {
                                    typeIndex = 2;
                                }
                                break;
                            }
                        }
                        // Maps the index to categoryType 1, 2 or 3, so "movie" becomes 2; an
                        // unknown type leaves categoryType as Category set it.
                        switch(typeIndex) {
                            case 0: {
                                category.categoryType = 1;
                                break;
                            }
                            case 1: {
                                category.categoryType = 2;
                                break;
                            }
                            case 2: {
                                category.categoryType = 3;
                                break;
                            }
                        }
                        category.name = item.getString("name");
                        category.icon = item.getString("icon");
                        if(item.has("list")) {
                            JSONArray list = item.getJSONArray("list");
                            for(int j = 0; j < list.length(); ++j) {
                                JSONObject childJson = list.getJSONObject(j);
                                Category child = new Category();
                                child.id = childJson.getInt("id");
                                // Sub-categories take the parent's categoryType, since only id,
                                // name and icon are read for them.
                                child.categoryType = category.categoryType;
                                child.name = childJson.getString("name");
                                child.icon = childJson.getString("icon");
                                category.children.add(child);
                            }
                        }
                        // Each category is added to whatever menu.categories already holds, and an
                        // exception on a later item leaves earlier ones in place.
                        menu.categories.add(category);
                    }
                }
                catch(Exception e) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
        }
    }
}
