package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * API 33+ receivers must say whether they are exported; DOWNLOAD_COMPLETE comes from the system's
 * DownloadManager, so the receiver is exported.
 */
public final class ReceiverUtils {
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Every receiver registered here is exported; the overload with flags needs API 26 or
        // higher.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
