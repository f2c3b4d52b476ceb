package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.offline.DownloadHelper;

/**
 * Stateless; each metadata callback is passed straight to DownloadHelper.c.
 */
public final class MetadataForwarder implements MetadataOutput {
    @Override // com.google.android.exoplayer2.metadata.MetadataOutput
    public void onMetadata(Metadata metadata) {
        DownloadHelper.c(metadata);
    }
}
