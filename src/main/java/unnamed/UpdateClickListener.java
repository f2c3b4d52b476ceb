/*
 * Click handler for the update dialog's buttons, with behaviour chosen by mode. Mode 0 finishes
 * the activity when the offered versionCode is newer than VERSION, and otherwise just dismisses
 * the dialog. Any other mode installs the update. On API 26 and later it first sends the user to
 * the unknown-sources settings if installs aren't allowed. Otherwise it either downloads the APK
 * through DownloadManager while a progress dialog is polled, or launches the installer when the
 * file is already present.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syrerix.delta.MainActivity;
import com.syrerix.delta.R;

import java.io.File;
import java.util.Timer;

public final class UpdateClickListener implements View.OnClickListener {
    /**
     * 0 selects the dismiss-or-finish path; every other value selects the install path.
     */
    public final int mode;
    public final UpdateHost owner;
    public final AlertDialog dialog;

    public UpdateClickListener(UpdateHost owner, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // A newer remote version finishes the activity without dismissing the dialog; an
                // equal or older one only dismisses it.
                if (owner.versionCode > AboutSettingsFragment.VERSION) {
                    owner.activity.finish();
                    break;
                } else {
                    dialog.dismiss();
                }
                break;
            }
            default: {
                MainActivity activity = owner.activity;
                // From API 26 installing needs the per-app unknown-sources grant; without it the
                // user goes to that settings screen, and nothing is downloaded or dismissed on
                // this click.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (!activity.getPackageManager().canRequestPackageInstalls()) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    }
                }
                DownloadHolder holder = new DownloadHolder(activity);
                String downloadUrl = owner.downloadUrl;
                String fileName = owner.fileName;
                // A null downloadUrl skips both download and install and falls through to
                // dismissing the dialog.
                if (downloadUrl != null) {
                    Activity act = (Activity) holder.context;
                    // This path matches the request's destination below, so a finished earlier
                    // download is installed instead of fetched again.
                    File file = new File(act.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
                    if (!file.exists()) {
                        Uri uri = Uri.parse(downloadUrl);
                        if (Build.VERSION.SDK_INT >= 33) {
                            // From API 33 registration goes through ReceiverUtils; both branches
                            // register holder's receiver for DOWNLOAD_COMPLETE broadcasts.
                            ReceiverUtils.registerReceiver(act, holder.receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
                        } else {
                            act.registerReceiver(holder.receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
                        }
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setMimeType("application/vnd.android.package-archive");
                        request.setTitle(fileName);
                        request.setDescription("Downloading Update...");
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalFilesDir(act, Environment.DIRECTORY_DOWNLOADS, fileName);
                        DownloadManager manager = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
                        // The enqueue id is passed to the progress task along with the manager, so
                        // the task tracks this download.
                        long downloadId = manager.enqueue(request);
                        AlertDialog.Builder builder = new AlertDialog.Builder(act);
                        // Not cancelable, so back or an outside tap can't close the progress view.
                        builder.setCancelable(false);
                        View v = act.getLayoutInflater().inflate(R.layout.update_progress, null);
                        ProgressBar progress = (ProgressBar) v.findViewById(R.id.loader);
                        TextView loadingMsg = (TextView) v.findViewById(R.id.loading_msg);
                        builder.setView(v);
                        AlertDialog progressDialog = builder.create();
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                        progressDialog.show();
                        Timer timer = new Timer();
                        // The first run is immediate, then one every 1000 ms; the task also gets
                        // the timer, dialog and views it needs.
                        timer.schedule(new ProgressTimerTask(holder, downloadId, manager, timer, progressDialog, loadingMsg, progress), 0, 1000);
                    } else {
                        Intent intent;
                        // From API 24 file URIs can't be passed to other apps, so a FileProvider
                        // content URI with a read grant is used; its authority, packageName plus
                        // ".provider", must match the app's declared provider.
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri uri2install = FileProvider.getUriForFile(act, act.getPackageName() + ".provider", file);
                            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                            intent.setData(uri2install);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            Uri uri2install = Uri.fromFile(file);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri2install, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // If no installer activity exists, a toast is shown instead of the app
                        // crashing.
                        try {
                            act.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(act, act.getString(R.string.unable_to_open_file), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Reached after the download starts, after the installer launch, or when there is
                // no URL.
                dialog.dismiss();
                break;
            }
        }
   }
}
