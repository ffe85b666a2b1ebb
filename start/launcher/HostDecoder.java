// The host's video decoder for MediaMetadataRetriever, a plain stand-in as for a device: Robolectric's
// retriever answers only for sources registered beforehand, this one gives every source a fixed
// length and plain frames. (The player's part is ShadowMediaPlayer's media info provider, set in
// Start.)
package launcher;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class HostDecoder extends ShadowMediaMetadataRetriever {
    /** Every video's length in milliseconds. */
    public static final int LENGTH_MS = 10000;

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        // A source Robolectric already has values for keeps its own answer; only keys it returns
        // null for fall through to the fixed values below.
        String value = super.extractMetadata(keyCode);
        if (value != null) {
            return value;
        }
        switch (keyCode) {
            // Agrees with the length ShadowMediaPlayer reports for every source in Start, so the
            // player and the retriever see the same 10 s.
            case MediaMetadataRetriever.METADATA_KEY_DURATION: return String.valueOf(LENGTH_MS);
            // Width and height match the 320 by 180 frames made in getFrameAtTime.
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH: return "320";
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT: return "180";
            default: return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        // Frames exist only up to the length. For example, 12,000,000 µs is 12,000 ms, past
        // 10,000, so the result stays null.
        if (frame == null && timeUs / 1000 <= LENGTH_MS) {
            frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            // Green rises with time, worked in long arithmetic. At 5,000,000 µs: 5000 * 255 /
            // 10000 = 127. At 10 s it reaches 255.
            frame.eraseColor(Color.rgb(40, (int) (timeUs / 1000 * 255 / LENGTH_MS), 120));
        }
        return frame;
    }
}
