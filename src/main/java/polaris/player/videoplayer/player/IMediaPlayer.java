/*
 * Declares callbacks into which a player passes itself, so one listener can tell several players
 * apart. PolarisVideoView hands the result of OnInfoListener back to the platform player.
 */
package polaris.player.videoplayer.player;

/**
 * A media player as its listeners see it. The info codes follow android.media.MediaPlayer
 * (701 buffering start, 702 buffering end).
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /**
     * Returning true marks the error as handled.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
