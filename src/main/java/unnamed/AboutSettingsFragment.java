package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrerix.delta.R;

/**
 * Settings page "About": the app's version.
 */
public final class AboutSettingsFragment extends Fragment {
    /** The versionCode of this build, the one DataLoadTask saves and the update check compares with. */
    public static final int VERSION = 41;

    /**
     * The version text is built from the compile-time constant, so it always matches the value the
     * update check compares with.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.about_version)).setText("Version " + VERSION);
        return view;
    }
}
