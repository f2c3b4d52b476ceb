package unnamed;

import android.graphics.Insets;
import android.media.MediaParser;
import android.view.WindowInsetsAnimation;

/**
 * Static wrappers around newer platform APIs.
 */
public abstract class ApiHelper {

  /**
   * Creates a {@link android.view.WindowInsetsAnimation.Bounds} from the given insets.
   */
  public static WindowInsetsAnimation.Bounds newBounds(android.graphics.Insets lowerBound, Insets upperBound) {
    return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
  }
  
  /**
   * Turns on in-band crypto info for the given {@link MediaParser}.
   */
  public static void enableInBandCrypto(MediaParser mediaParser) {
    // MediaParser parameter key; when set, crypto info is taken from the stream itself.
    mediaParser.setParameter("android.media.mediaparser.inBandCryptoInfo", true);
  }

  /**
   * Kept as an explicit empty method; callers rely on it doing nothing.
   */
  public static void noOp() {
    /* Do nothing. */
  }
}
