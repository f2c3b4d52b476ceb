/*
 * Runs on the Timer's background thread. Each run looks up the one download by id, turns its byte
 * counts into a percentage and posts that value to the dialog's views through holder.context,
 * which must be an Activity. The download is over when it has succeeded or failed, or when the
 * query finds no row for it. Once it is over, the timer is cancelled and the posted step also
 * dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.database.Cursor;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the update download once a run (UpdateClickListener schedules it every second) and shows its
 * percentage; a finished, failed or removed download ends the polling and closes the dialog.
 */
public final class ProgressTimerTask extends TimerTask {
    public final DownloadHolder holder;
    public final long downloadId;
    public final DownloadManager manager;
    public final Timer timer;
    public final AlertDialog dialog;
    public final TextView loadingMsg;
    public final ProgressBar progress;

    public ProgressTimerTask(DownloadHolder holder, long downloadId, DownloadManager manager, Timer timer, AlertDialog dialog, TextView loadingMsg, ProgressBar progress) {
        this.holder = holder;
        this.downloadId = downloadId;
        this.manager = manager;
        this.timer = timer;
        this.dialog = dialog;
        this.loadingMsg = loadingMsg;
        this.progress = progress;
    }

    @Override
    public final void run() {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        // Starts true so that a query that finds no row, as for a removed download, also ends the
        // polling.
        boolean done = true;
        int percent = 0;
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            long soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // The total is -1 until the server has told the size.
            if (total > 0) {
                // Multiplies before dividing so integer division keeps the precision: 512 of 2048
                // bytes gives 51200 / 2048 = 25. The product is computed as a long.
                percent = (int) (soFar * 100 / total);
            }
            // Pending, running and paused statuses leave done false, so the polling goes on.
            done = status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED;
        }
        cursor.close();
        if (done) {
            // Cancelling from inside run lets this run finish but no further run starts.
            timer.cancel();
        }
        // The Runnable can only capture effectively final values, and done and percent are both
        // reassigned above.
        final boolean finished = done;
        final int shown = percent;
        ((Activity) holder.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The last percentage is still shown before the dialog closes.
                progress.setProgress(shown);
                loadingMsg.setText("Downloading... " + shown + "%");
                if (finished) {
                    dialog.dismiss();
                }
            }
        });
    }
}
