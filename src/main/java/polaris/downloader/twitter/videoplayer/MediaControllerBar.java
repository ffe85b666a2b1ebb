/*
 * A custom playback control bar: it inflates its own layout and turns taps and seek-bar drags into
 * calls on a MediaControlInterface callback. It also shows the state pushed in by the owner
 * through setProgressBar, setPlayProgressTime, setPlayState and playFinish. A drag sends many
 * non-final seekTo calls while it moves and one final seekTo when the touch ends.
 * isSeekingInProgress reports whether a drag is under way.
 */
package polaris.downloader.twitter.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R;

public class MediaControllerBar extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the last position the user dragged to, or -1 when no seek is waiting to be committed
     * when the touch ends.
     */
    private int mSeekProgress = -1;
    private ImageView mBackImg;
    private ImageView mFastImg;
    private View mFastRl;
    private View mBackRl;


    private ImageView mPlayButton;

    private SeekBar mProgressBar;
    private TextView mPlayTime;
    private TextView mTotalTime;
    private View mPlayButtonContainer;

    private ImageView mSwitchButton;

    private MediaControlInterface mMediaControlInterface;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean mIsSeekingInProgress = false;

    public MediaControllerBar(Context context) {
        super(context);
        initView(context);
    }

    public MediaControllerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MediaControllerBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The views must be looked up before listeners are attached, and the initial state (empty bar,
     * "00:00" twice, play icon) is set last, so a bar used before any callback or data arrives
     * still shows sane values.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.mp_media_controller_new, this);
        mBackImg = findViewById(R.id.back_img);
        mFastImg = findViewById(R.id.fast_img);
        mFastRl = findViewById(R.id.fastRl);
        mBackRl = findViewById(R.id.backRl);

        mPlayButton = findViewById(R.id.media_controller_play);
        mProgressBar = findViewById(R.id.media_controller_progress);
        mPlayTime = findViewById(R.id.media_controller_play_time);
        mTotalTime = findViewById(R.id.media_controller_total_time);
        mPlayButtonContainer = findViewById(R.id.media_controller_play_container);

        // Each icon and its surrounding container share one listener, so a tap on either reaches
        // the same case in onClick.
        mBackImg.setOnClickListener(this);
        mFastImg.setOnClickListener(this);
        mFastRl.setOnClickListener(this);
        mBackRl.setOnClickListener(this);

        mPlayButton.setOnClickListener(this);
        mPlayButtonContainer.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);

        setProgressBar(0, 0);
        setPlayProgressTime(0, 0);
        setPlayState(false);
    }

    public void setMediaControlInterface(MediaControlInterface mediaControlInterface) {
        mMediaControlInterface = mediaControlInterface;
    }

    /**
     * Both values are clamped to 0–100 before use: for example (-5, 130) is shown as (0, 100).
     */
    public void setProgressBar(int progress, int secondProgress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }

        if (secondProgress < 0) {
            secondProgress = 0;
        }
        if (secondProgress > 100) {
            secondProgress = 100;
        }

        mProgressBar.setProgress(progress);
        mProgressBar.setSecondaryProgress(secondProgress);
    }

    public void setPlayState(boolean isPlaying) {
        mPlayButton.setImageResource(isPlaying ? R.drawable.ic_ico_stop : R.drawable.ic_ico_play);
    }

    /**
     * The argument is read as milliseconds; zero or negative gives "00:00". With only minutes and
     * seconds in the pattern, 3,725,000 ms shows as "02:05" because the hour is dropped.
     */
    private String formatPlayTime(long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // A duration, not a wall-clock time: keep the local offset out of the minutes
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return (ms > 0) ? formatter.format(new Date(ms)) : "00:00";
    }

    /**
     * Both values go straight to formatPlayTime, so they are formatted as milliseconds.
     */
    public void setPlayProgressTime(int nowSecond, int allSecond) {
        mPlayTime.setText(formatPlayTime(nowSecond));
        mTotalTime.setText(formatPlayTime(allSecond));
    }

    /**
     * Clears the bar and the elapsed time but keeps the given total on display, and shows the play
     * icon again.
     */
    public void playFinish(int allTime) {
        setProgressBar(0, 0);
        setPlayProgressTime(0, allTime);
        setPlayState(false);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, every tap is ignored.
        switch (v.getId()) {
            case R.id.back_img:
            case R.id.backRl:
                if (mMediaControlInterface != null) {
                    mMediaControlInterface.back();
                }
                break;
            case R.id.fast_img:
            case R.id.fastRl:
                if (mMediaControlInterface != null) {
                    mMediaControlInterface.fast();
                }
                break;
            case R.id.media_controller_play:
            case R.id.media_controller_play_container:
                if (mMediaControlInterface != null) {
                    // Play and pause share one button; the callback's own isPlaying decides which
                    // call is made, not the icon shown.
                    if (mMediaControlInterface.isPlaying()) {
                        mMediaControlInterface.pause();
                    } else {
                        mMediaControlInterface.start();
                    }
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are forwarded, so progress set in code through setProgressBar
        // does not cause a seek.
        if (fromUser && (mMediaControlInterface != null)) {
            mSeekProgress = progress;
            mMediaControlInterface.seekTo(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsSeekingInProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final seek with finish set to true and clears the pending value, so a touch
        // that moved nothing sends no final seek.
        if (mSeekProgress != -1 && mMediaControlInterface != null) {
            mMediaControlInterface.seekTo(mSeekProgress, true);
            mSeekProgress = -1;
        }
        mIsSeekingInProgress = false;
    }

    public boolean isSeekingInProgress() {
        return mIsSeekingInProgress;
    }

    /**
     * This bar calls six of its twelve methods: start, pause, isPlaying, seekTo, fast and back.
     */
    public interface MediaControlInterface {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int progress, boolean finish);

        boolean isPlaying();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        void fast();

        void back();

        int getBufferPercentage();
    }
}
