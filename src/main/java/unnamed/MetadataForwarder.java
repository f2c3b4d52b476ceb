package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;

/**
 * Stateless; metadata is dropped, as the renderers that DownloadHelper builds drop it.
 */
public final class MetadataForwarder implements MetadataOutput {
    @Override // com.google.android.exoplayer2.metadata.MetadataOutput
    public void onMetadata(Metadata metadata) {
    }
}
