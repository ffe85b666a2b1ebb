/*
 * setVideoURI releases any old player, builds a new MediaPlayer, wires its callbacks to the
 * listeners set here and starts preparing. The surface callbacks attach and detach the display.
 * mPrepared gates every call into the player, while mStartWhenPrepared and mSeekWhenPrepared hold
 * requests made before then. Size callbacks feed onMeasure, which fits the video into the space it
 * is given.
 */
package polaris.player.videoplayer.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import polaris.player.videoplayer.player.IMediaPlayer;

/**
 * Plays one video on a SurfaceView through android.media.MediaPlayer. A path or Uri starts an
 * asynchronous prepare; start and seekTo before it ends are kept and applied once prepared. The
 * player survives the loss of the surface (it only loses its display) and is released on detach.
 */
public class PolarisVideoView extends SurfaceView implements IMediaPlayer, SurfaceHolder.Callback {
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True only from the prepared callback until release; before that, no playback call reaches
     * the player.
     */
    private boolean mPrepared;
    /**
     * The request to play: set by start, and cleared by pause, completion, error and release.
     */
    private boolean mStartWhenPrepared;
    /**
     * 0 means no seek is pending, so a seek to 0 made before preparing is not kept.
     */
    private int mSeekWhenPrepared;
    private int mBufferPercentage;
    /**
     * Stays 0 until the player reports a size; onMeasure treats 0 as unknown.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    public PolarisVideoView(Context context) {
        this(context, null);
    }

    public PolarisVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolarisVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    /**
     * A null uri (a file that could not be found) is reported to the error listener.
     */
    public void setVideoURI(Uri uri) {
        // This also clears the start request, so start must be called after setVideoURI for it to
        // be kept.
        release();
        mSeekWhenPrepared = 0;
        if (uri == null) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
            // Runs after the listener, so a seek or start the listener makes is seen here too; the
            // pending seek is applied before playback starts.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mStartWhenPrepared) {
                start();
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            // Triggers onMeasure with the new size.
            requestLayout();
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            mStartWhenPrepared = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
        });
        // Returns the listener's answer. Per the platform, false makes the player call the
        // completion listener as well.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> onError(what, extra));
        mMediaPlayer.setOnInfoListener((mp, what, extra) ->
                mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra));
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferPercentage = percent);
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            // The surface may already exist; if it does not, surfaceCreated sets the display
            // later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean onError(int what, int extra) {
        mStartWhenPrepared = false;
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    public void start() {
        // Kept even when called before preparing, so that the prepared callback starts playback.
        mStartWhenPrepared = true;
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * -1 until prepared.
     */
    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        // Gives 0 before preparing, where the duration gives -1.
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        // release also resets the percentage to 0.
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * Listeners and the pending seek survive; only the player and its state are dropped.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
        mBufferPercentage = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After a detach a new setVideoURI is needed, because reattaching alone does not rebuild
        // the player.
        release();
    }

    /**
     * Fits the video into the space given, keeping its aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the given size for AT_MOST and EXACTLY, and the video's own size
        // only when the spec is unspecified.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Compares aspect ratios by cross-multiplying. A 1920 x 1080 video in a 1080 x 1920
            // space gives 1920*1920 > 1080*1080, so the height becomes 1080*1080/1920 = 607.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Both the cached holder and the player's display are cleared, so neither points at the
        // destroyed surface.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
