package unnamed;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syrerix.delta.Global;
import com.syrerix.delta.LoginActivity;
import com.syrerix.delta.MainActivity;
import com.syrerix.delta.MovieActivity;
import com.syrerix.delta.R;
import com.syrerix.delta.SerieActivity;

import org.json.JSONObject;

/**
 * A one-shot delay; its end acts per kind: 0 logs in with the code a CategoryLoadTask restored,
 * 1 checks MainActivity for an update, 3 and 6 focus the movie and series grids.
 */
public final class DelayTimer extends CountDownTimer {
    public final int kind;
    public final Object owner;

    public DelayTimer(Object owner, long millisInFuture, long countDownInterval, int kind) {
        super(millisInFuture, countDownInterval);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Only the end of the delay matters for every kind.
    }

    @Override
    public final void onFinish() {
        // Any kind not listed, including 6, takes the default branch and casts owner to
        // SerieActivity.
        switch (this.kind) {
            case 0: {
                // Global.code already holds the restored code.
                LoginActivity activity = (LoginActivity) ((CategoryLoadTask) owner).activity;
                // Logs in only when checkConnection reports a connection; otherwise nothing
                // happens when the delay ends.
                if (activity.checkConnection(true)) {
                    new DataLoadTask(activity, 1).execute();
                }
                break;
            }
            case 1: {
                // For kind 1 the owner must be a MainActivity.
                checkUpdate((MainActivity) owner);
                break;
            }
            case 3: {
                ((MovieActivity) owner).recyclerView.requestFocus();
                break;
            }
            default: {
                ((SerieActivity) owner).recyclerView.requestFocus();
                break;
            }
        }
    }

    /**
     * Asks getUpdate off the main thread; a version above this build's (AboutSettingsFragment.VERSION)
     * shows the update dialog. No answer or an unreadable one shows nothing.
     */
    public static void checkUpdate(final MainActivity activity) {
        // Bound to the main looper, so the dialog is shown on the main thread whichever thread
        // calls checkUpdate.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on its own thread, keeping network work off the main thread.
                String response = Defaults.fetch(Global.getUpdate());
                if (response == null) {
                    return;
                }
                final UpdateHost host = new UpdateHost();
                try {
                    JSONObject update = new JSONObject(response);
                    host.versionCode = update.getInt("version");
                    host.downloadUrl = update.getString("url");
                    host.fileName = update.getString("file");
                    // Set last, inside the try, so a host that reaches the dialog is always fully
                    // filled.
                    host.activity = activity;
                }
                catch (Exception e) {
                    // Non-JSON or a missing field shows nothing.
                    return;
                }
                // Strictly greater: an equal version shows nothing. For example, 42 against 41
                // shows the dialog.
                if (host.versionCode > AboutSettingsFragment.VERSION) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(host);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The update is required: the dialog cannot be dismissed, and its cancel button quits the app.
     */
    public static void showUpdateDialog(UpdateHost host) {
        // A null root is used because the dialog supplies the parent when it is shown.
        View view = host.activity.getLayoutInflater().inflate(R.layout.update_dialog, null);
        ((TextView) view.findViewById(R.id.update_message)).setText("Version " + host.versionCode + " is available. Update now?");
        AlertDialog dialog = new AlertDialog.Builder(host.activity).setView(view).setCancelable(false).create();
        view.findViewById(R.id.update_cancel).setOnClickListener(new UpdateClickListener(host, dialog, 0));
        view.findViewById(R.id.update_ok).setOnClickListener(new UpdateClickListener(host, dialog, 1));
        dialog.show();
        // Focus is requested after show(), once the button is attached, so D-pad users start on
        // OK.
        view.findViewById(R.id.update_ok).requestFocus();
    }
}
