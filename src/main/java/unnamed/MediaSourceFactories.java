/*
 * Returns the given media source factory unchanged, ignoring the CMCD configuration factory
 * entirely.
 */
package unnamed;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.CmcdConfiguration;

public abstract class MediaSourceFactories {
    public static MediaSource.Factory applyCmcdFactory(MediaSource.Factory factory, CmcdConfiguration.Factory cmcdConfigurationFactory) {
        return factory;
    }
}
