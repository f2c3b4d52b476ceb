/*
 * Waits for one download to finish, then starts installing the downloaded file. The constructor
 * builds a receiver that, on its first broadcast, unregisters itself, looks the download id up in
 * DownloadManager and hands the local file to install only if the status is successful. install
 * picks the intent form by API level and shows a toast when no activity accepts it. Registering
 * receiver on context is left to the caller.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syrerix.delta.R;

import java.io.File;

/**
 * The activity an update is downloaded for, and the DOWNLOAD_COMPLETE receiver that installs the
 * downloaded file once DownloadManager reports it done.
 */
public final class DownloadHolder {
    public final Context context;
    public final BroadcastReceiver receiver;

    public DownloadHolder(Context context) {
        this.context = context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // One download per holder: the receiver is done after its first completion.
                DownloadHolder.this.context.unregisterReceiver(this);
                // A broadcast that carries no id yields -1 here.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                DownloadManager manager = (DownloadManager) DownloadHolder.this.context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                String localUri = null;
                // Only a successful download sets localUri; a failed, pending or unmatched row
                // leaves it null, so nothing is installed.
                if (cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
                cursor.close();
                if (localUri != null) {
                    // The path part of the local URI becomes the File given to install.
                    install(new File(Uri.parse(localUri).getPath()));
                }
            }
        };
    }

    /**
     * Opens the package installer on the file, through the app's FileProvider from API 24.
     */
    public final void install(File file) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 24) {
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // The authority is the package name plus ".provider" and has to match the app's
            // declared FileProvider; getUriForFile throws for a file outside that provider's
            // configured paths.
            intent.setData(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            // Lets the installer read the content URI it is given.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK allows startActivity to work when context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.unable_to_open_file), Toast.LENGTH_LONG).show();
        }
    }
}
