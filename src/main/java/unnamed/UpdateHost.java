package unnamed;

import com.syrerix.delta.MainActivity;

/**
 * The update offered by getUpdate, with the home screen that shows its dialog.
 */
public final class UpdateHost {
    public int versionCode;
    public String downloadUrl;
    public String fileName;
    /**
     * Holding the activity keeps it reachable for as long as this object is held.
     */
    public MainActivity activity;
}
