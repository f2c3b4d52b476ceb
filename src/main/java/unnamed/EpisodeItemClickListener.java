package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.syrerix.delta.EpisodePlayer;

/**
 * EpisodePlayer's lists: kind 0 an episode click plays that episode; kind 1 a season click shows
 * only that season's episodes (season 0, "ALL", shows them all), and the playing one.
 */
public final class EpisodeItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
    public final EpisodePlayer player;

    public EpisodeItemClickListener(EpisodePlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 0: {
                // The row is checked before playback, so the list marks the episode that is about
                // to play.
                player.episodeList.setItemChecked(position, true);
                player.playEpisode(position);
                break;
            }
            default: {
                SeasonItem item = (SeasonItem) player.seasonAdapter.items.get(position);
                // The playing episode is read before the clear, because currentEpisode indexes the
                // old list.
                Object playing = player.currentEpisode != -1 ? player.episodeAdapter.items.get(player.currentEpisode) : null;
                player.episodeAdapter.items.clear();
                for (EpisodeInfo episode : player.series.episodes) {
                    // Season 0 keeps every episode. The playing episode is kept even when it
                    // belongs to another season.
                    if (item.season == 0 || episode.season == item.season || episode == playing) {
                        player.episodeAdapter.items.add(episode);
                    }
                }
                // currentEpisode indexes the shown list (playEpisode, onPause and next/previous read
                // it there), so it follows the playing episode into the new list, which keeps that
                // episode even from another season: with a player it must point at a row.
                player.currentEpisode = player.episodeAdapter.items.indexOf(playing);
                player.episodeAdapter.notifyDataSetChanged();
                // The old checked rows point at positions that no longer match, so they are
                // cleared and the playing row is checked again.
                player.episodeList.clearChoices();
                if (player.currentEpisode != -1) {
                    player.episodeList.setItemChecked(player.currentEpisode, true);
                }
                // Marks the chosen season in the season list.
                player.seasonList.setItemChecked(position, true);
                break;
            }
        }
    }
}
