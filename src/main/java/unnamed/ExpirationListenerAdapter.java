/*
 * Adapts the platform MediaDrm expiration callback to ExoPlayer's listener interface, so the
 * ExoPlayer listener receives the wrapping FrameworkMediaDrm rather than the raw platform object.
 */
package unnamed;

import android.media.MediaDrm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

/**
 * An {@link android.media.MediaDrm.OnExpirationUpdateListener} to interoperate with the {@link
 * ExoMediaDrm.OnExpirationUpdateListener}.
 */
public final class ExpirationListenerAdapter
    implements android.media.MediaDrm.OnExpirationUpdateListener {

  public final FrameworkMediaDrm drm;
  public final ExoMediaDrm.OnExpirationUpdateListener listener;

  public ExpirationListenerAdapter(FrameworkMediaDrm drm, ExoMediaDrm.OnExpirationUpdateListener listener) {
    this.drm = drm;
    this.listener = listener;
  }

  /**
   * The platform mediaDrm argument is dropped; the session id and expiry time pass through
   * unchanged.
   */
  @Override
  public final void onExpirationUpdate(MediaDrm mediaDrm, byte[] sessionId, long expirationTimeMs) {
    listener.onExpirationUpdate(drm, sessionId, expirationTimeMs);
  }
}
