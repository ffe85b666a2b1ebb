/*
 * A full-screen video player view that wraps a PolarisVideoView with a controller bar, lock and
 * rotate buttons, an info overlay, a loading spinner and a timed gesture hint image.
 * startPlay(String) records the path and opens it, and the prepared callback calls startPlay(0),
 * which starts playback and shows the controllers. Completion, error and buffering callbacks
 * update the same widgets. One Handler on the constructing thread's looper drives the periodic
 * progress refresh, the controller and overlay auto-hide timers and the hint timeout, each keyed
 * by a message code so that restarting a timer first removes the pending message. Touches on the
 * video holder go through a GestureDetector: a confirmed single tap toggles the controllers, and a
 * drag past a threshold is fixed as a volume, brightness or seek gesture until the finger lifts.
 */
package polaris.downloader.twitter.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.view.GestureDetectorCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import polaris.downloader.twitter.App;
import polaris.downloader.twitter.firebase.DataReportUtils;
import polaris.downloader.twitter.preference.UserPreferences;
import polaris.downloader.twitter.ui.activity.VideoPlayerActivity;
import polaris.downloader.twitter.ui.dialog.DownloaderDialog;
import polaris.downloader.twitter.constant.Constants;
import polaris.downloader.twitter.ui.model.PostUtils;
import polaris.downloader.twitter.util.FileUtils;
import polaris.player.videoplayer.player.IMediaPlayer;
import polaris.player.videoplayer.widget.media.PolarisVideoView;

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R;

public class MediaVideoPlayer extends FrameLayout {

    /**
     * Injected in every constructor before initView runs; holds the hint's show count, last time
     * and need flag, which updateWizardStatus, startPlay(int), the hint timeout and onScroll read
     * and write.
     */
    @Inject
    UserPreferences mUserPreferences;

    private MediaControllerBar mMediaControl;
    private PolarisVideoView mVideoView;
    private MediaInfoDialog mMediaInfoDialog;
    private View mToolBar;
    private ImageView mLockButton;
    private ProgressBar mLoadingPanel;
    private ImageView mWizardImage;// 指示信息图层
    private ImageView mSwitchImg;
    private FrameLayout mVideoHolder;
    private MediaPlayerInterface mMediaPlayerInterface;
    private Activity mActivity;
    private String mUrl;

    /**
     * While true, each MSG_UPDATE_PLAY_STATUS reschedules itself one second later; clearing it
     * together with removing the queued message ends the loop.
     */
    private boolean mIsControlBarUpdating = false;
    private boolean mIsStatusBarUpdating = false;
    private boolean mAutoHideControllers = true;
    /**
     * Tracks the toggle state for taps and is changed only by showControllers and hideControllers,
     * not by the widgets' actual visibility.
     */
    private boolean mIsControllersHidden = false;
    /**
     * While true, the volume, brightness and seek gestures return early, and showControllers shows
     * only the lock button.
     */
    private boolean mIsLocked = false; // 是否锁定播放界面
    private boolean mIsPlaying = false;
    /**
     * Set when the video reports prepared; startPlay(int) shows the loading panel only while it is
     * still false.
     */
    private boolean mIsPrepared = false;
    /**
     * Records the orientation read before setScreenOrientation requests the opposite one.
     */
    private boolean mIsLandscape = false;

    private int mVideoSource = -1;
    private int mScreenWidth;
    private int mScreenHeight;
    private GestureDetectorCompat mGestureDetector;
    /**
     * Chosen once per drag in onScroll and reset to None in keyTouchUp, so a drag that began as a
     * volume change cannot turn into a seek.
     */
    private SwipeOperation mSwipeOperation = SwipeOperation.None;
    /**
     * Copy of the down event made with MotionEvent.obtain, because the event passed to the
     * listener may be reused after the callback; keyTouchUp recycles it.
     */
    private MotionEvent mStartPos;
    /**
     * Baselines captured on touch down; every scroll step applies its total offset from the down
     * point to these values instead of adding to the last result.
     */
    private int mStartVolume;
    private float mStartBrightness;

    private int mStartTime;

    /**
     * Delays in milliseconds: progress refresh every 1 s, controllers hide after 5 s, info overlay
     * after 3 s, hint after 3 s.
     */
    private static final int TIME_UPDATE_PLAY_STATUS = 1000;
    private static final int TIME_AUTO_HIDE_CONTROLLERS = 5000;
    private static final int TIME_AUTO_HIDE_INFO_DIALOG = 3000;
    private static final int TIME_WIZARD_TIMEOUT = 3000;
    /**
     * Handler message codes; MSG_UPDATE_STATUS_BAR is only queued and removed, and the callback's
     * switch has no case for it.
     */
    private static final int MSG_UPDATE_PLAY_STATUS = 10;
    private static final int MSG_UPDATE_STATUS_BAR = 11;
    private static final int MSG_HIDE_CONTROLLERS = 12;
    private static final int MSG_HIDE_INFO_DIALOG = 13;
    private static final int MSG_WIZARD_TIMEOUT = 14;
    /**
     * The hint is shown at most three times in total and at most once per three days (1000 * 60 *
     * 60 * 24 * 3 = 259,200,000 ms).
     */
    private static final int WIZARD_CNT = 3;
    private static final long WIZARD_INTERVAL = 1000L * 60 * 60 * 24 * 3;
    /**
     * Pixels the finger must travel from the down point along the dominant axis before a swipe
     * gesture is chosen.
     */
    private static final int SWIPE_THRESHOLD = 50;
    /**
     * Step in milliseconds for the fast-forward and rewind buttons.
     */
    private static final int FAST_TIME = 5000;

    public interface MediaPlayerInterface {
        void onBackPressed();
    }

    /**
     * Kind of drag in progress; None means no gesture has been chosen yet for the current touch.
     */
    enum SwipeOperation {
        None,
        ChangeVolume,
        ChangeBrightness,
        SeekProgress
    }

    /**
     * Requests the orientation opposite to the current one, so each click on the rotate button
     * flips between portrait and landscape; any other orientation value leaves both the request
     * and mIsLandscape unchanged.
     */
    private void setScreenOrientation() {
        int ori = getResources().getConfiguration().orientation;//获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mIsLandscape = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            mIsLandscape = false;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Returning false lets the Handler also run its own handleMessage, which does nothing by
     * default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLLERS:
                    hideControllers();
                    break;
                case MSG_HIDE_INFO_DIALOG:
                    hideInfoDialog();
                    break;
                case MSG_UPDATE_PLAY_STATUS:
                    // The refresh is skipped while the controllers are hidden, but the loop keeps
                    // rescheduling as long as mIsControlBarUpdating stays true.
                    if (!mIsControllersHidden) {
                        updatePlayTime();
                        updatePlayProgress();
                    }
                    if (mIsControlBarUpdating) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_STATUS, TIME_UPDATE_PLAY_STATUS);
                    }
                    break;
                // The hint times out after 3 s: the overlay goes away, the controllers appear and
                // the hint is marked as no longer needed.
                case MSG_WIZARD_TIMEOUT:
                    mWizardImage.setVisibility(GONE);
                    showControllers();
                    mUserPreferences.setVideoPlayerNeedWizard(false);
                    break;
            }
            return false;
        }
    });

    /**
     * Shared by the lock and rotate buttons; each action also sends a "downloaded_action" report.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mp_lock: {
                    switchLockStatus();
                    DataReportUtils.getInstance().report("downloaded_action", "action", "play_lock");
                    break;
                }

                case R.id.media_rotation_switch: {
                    setScreenOrientation();
                    DataReportUtils.getInstance().report("downloaded_action", "action", "play_rotate");
                    break;
                }

            }
        }
    };

    /**
     * Callbacks through which MediaControllerBar reads playback state and asks for play, pause and
     * seek; start and pause do nothing until a path has been given to startPlay(String).
     */
    private MediaControllerBar.MediaControlInterface mMediaControlInterface = new MediaControllerBar.MediaControlInterface() {
        @Override
        public void start() {
            // -1 makes startPlay(int) resume from the current position without seeking.
            if (isPlayingStarted()) {
                startPlay(-1);
            }
        }

        @Override
        public void pause() {
            if (isPlayingStarted()) {
                pausePlay(true);
            }
        }

        @Override
        public int getDuration() {
            return mVideoView.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return mVideoView.getCurrentPosition();
        }

        @Override
        public void seekTo(int progress, boolean end) {
            // progress is a percentage of the duration, e.g. 25 of a 200,000 ms video gives 25 *
            // 200000 / 100 = 50,000 ms; the multiplication comes first so integer division does
            // not lose the fraction.
            int newPosition = progress * mVideoView.getDuration() / 100;
            // Compared against the position before any seek, so the overlay icon shows the
            // direction of the move.
            boolean forward = newPosition > mVideoView.getCurrentPosition() ? true : false;

            // While the bar is still being dragged (end false) only the overlay preview is updated
            // and auto-hide is paused; the seek happens once, on release.
            if (end) {
                mVideoView.seekTo(newPosition);
                updatePlayProgress();
                updatePlayTime();
                if (mAutoHideControllers) {
                    startHideTimer();
                }
            } else {
                stopHideTimer();
            }

            showInfoDialog(forward ? R.drawable.ic_fast_forward_white_24dp : R.drawable.ic_fast_rewind_white_24dp,
                    formatPlayTime(newPosition));
        }

        @Override
        public boolean isPlaying() {
            return MediaVideoPlayer.this.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return mVideoView.getBufferPercentage();
        }

        @Override
        public boolean canPause() {
            return mVideoView.canPause();
        }

        @Override
        public boolean canSeekBackward() {
            return mVideoView.canSeekBackward();
        }

        @Override
        public boolean canSeekForward() {
            return mVideoView.canSeekForward();
        }

        @Override
        public void fast() {
            DataReportUtils.getInstance().report("downloaded_action", "action", "play_forward");
            int nowPosition = mVideoView.getCurrentPosition();
            int duration = mVideoView.getDuration();
            int newPosition = nowPosition + FAST_TIME;
            if (newPosition >= duration) {
                mVideoView.seekTo(duration);
                mMediaControl.setPlayProgressTime(duration, mVideoView.getDuration());
            } else {
                mVideoView.seekTo(newPosition);
                mMediaControl.setPlayProgressTime(newPosition, mVideoView.getDuration());
            }
            updatePlayProgress();
        }

        @Override
        public void back() {
            DataReportUtils.getInstance().report("downloaded_action", "action", "play_backforward");
            int nowPosition = mVideoView.getCurrentPosition();
            int newPosition = nowPosition - FAST_TIME;

            if (newPosition <= 0) {
                mVideoView.seekTo(0);
                mMediaControl.setPlayProgressTime(0, mVideoView.getDuration());
            } else {
                mVideoView.seekTo(newPosition);
                mMediaControl.setPlayProgressTime(newPosition, mVideoView.getDuration());
            }
            updatePlayProgress();
        }
    };

    /**
     * Preparation finishes asynchronously after startPlay(String) opens the source; this is where
     * playback actually starts, from position 0.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            mIsPrepared = true;
            hideLoadingPanel();
            startPlay(0);
        }
    };

    /**
     * Stops the refresh and auto-hide timers so the controllers stay visible at the end, and puts
     * the bar into its finished state at full duration.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            mIsPlaying = false;
            stopUpdatePlayStatus();
            stopHideTimer();
            showControllers();
            mMediaControl.playFinish(mVideoView.getDuration());
        }
    };

    /**
     * Reports the OS release, device model and URL, then offers the error dialog; the pause passes
     * false so the controllers do not appear behind the dialog.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            DataReportUtils.getInstance().report("play_error", "action", Build.VERSION.RELEASE + "_" + Build.MODEL + "_" + mUrl);
            DataReportUtils.getInstance().reportNew("play_error", "action", Build.VERSION.RELEASE + "_" + Build.MODEL + "_" + mUrl);
            displayErrorDialog();
            pausePlay(false);
            return true;
        }
    };

    /**
     * Turns drags on the video into volume, brightness or seek changes measured from the down
     * point.
     */
    GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Captures the starting volume, brightness, position and touch point that the scroll
            // handling measures offsets against.
            updateStartBase(e);
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Offsets are taken from the original down event e1, not from the per-step
            // distanceX/distanceY, so each step sets an absolute value relative to the baseline.
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            int startX = (int) e1.getX();

            // A horizontal drag longer than 50 px selects seeking; a vertical one selects volume
            // on the right third or brightness on the left third of the screen width, e.g. on a
            // 1080 px screen x above 720 or below 360. A vertical drag in the middle third selects
            // nothing, and the choice is tried again on the next step. Each choice also stamps the
            // hint time, which postpones the next hint.
            if (mSwipeOperation == SwipeOperation.None) {
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD) {
                        mSwipeOperation = SwipeOperation.SeekProgress;
                        mUserPreferences.setVideoPlayerWizardTime(System.currentTimeMillis());
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD) {
                        // 触摸区域（屏幕从左到右分三个区域)
                        if (startX > getScreenWidth() * 2 / 3) {
                            mSwipeOperation = SwipeOperation.ChangeVolume;
                            mUserPreferences.setVideoPlayerWizardTime(System.currentTimeMillis());
                        } else if (startX < getScreenWidth() / 3) {
                            mSwipeOperation = SwipeOperation.ChangeBrightness;
                            mUserPreferences.setVideoPlayerWizardTime(System.currentTimeMillis());
                        }
                    }
                }
            }

            switch (mSwipeOperation) {
                case ChangeVolume:
                    // Y grows downward, so the offset is negated to make an upward drag raise the
                    // value.
                    onChangeVolume((int) -diffY);
                    break;
                case ChangeBrightness:
                    onChangeBrightness((int) -diffY);
                    break;
                case SeekProgress:
                    onSeekProgress((int) diffX, false);
                    break;
                case None:
                default:
                    break;
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    /**
     * Returns true so the holder keeps receiving the rest of the touch sequence.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The lift is handled before the detector sees the event, so a seek drag is committed
            // and the gesture state reset on every ACTION_UP.
            if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                keyTouchUp(event);
            }
            mGestureDetector.onTouchEvent(event);

            return true;
        }
    };

    public MediaVideoPlayer(Context context) {
        super(context);
        App.getAppComponent().inject(this);
        initView(context);
    }

    public MediaVideoPlayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        App.getAppComponent().inject(this);
        initView(context);
    }

    public MediaVideoPlayer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        App.getAppComponent().inject(this);
        initView(context);
    }

    /**
     * Inflates the layout into this view, wires the buttons, controller callbacks and touch
     * handling, and starts with every overlay hidden until playback shows them.
     */
    private void initView(Context context) {
        inflate(context, R.layout.mp_media_player, this);

        mVideoHolder = findViewById(R.id.mp_video_holder);
        mVideoView = findViewById(R.id.mp_video_view);
        mLockButton = findViewById(R.id.mp_lock);
        mMediaInfoDialog = findViewById(R.id.mp_info_dialog);
        mWizardImage = findViewById(R.id.mp_wizard);
        mMediaControl = findViewById(R.id.mp_media_controller_bar);
        mLoadingPanel = findViewById(R.id.mp_loading_panel);
        mSwitchImg = findViewById(R.id.media_rotation_switch);

        mLockButton.setOnClickListener(mOnClickListener);
        mSwitchImg.setOnClickListener(mOnClickListener);
        mMediaControl.setMediaControlInterface(mMediaControlInterface);
        mVideoHolder.setOnTouchListener(mOnTouchListener);

        mGestureDetector = new GestureDetectorCompat(context, mSimpleOnGestureListener);
        // The tap toggle is driven by onSingleTapConfirmed, which fires only once the double-tap
        // window has passed, so a double tap does not toggle the controllers twice.
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                keyTouchDown();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        mMediaControl.setVisibility(INVISIBLE);
        mLockButton.setVisibility(INVISIBLE);
        mMediaInfoDialog.setVisibility(INVISIBLE);
        mWizardImage.setVisibility(INVISIBLE);
        mLoadingPanel.setVisibility(INVISIBLE);

        // Captures the display size used to scale swipe distances; it stays as recorded until
        // updateScreenSize is called again.
        updateScreenSize();
    }

    /**
     * True once startPlay(String) has stored a non-empty path.
     */
    private boolean isPlayingStarted() {
        return !TextUtils.isEmpty(mUrl);
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    private void startUpdatePlayStatus() {
        mIsControlBarUpdating = true;
        mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_STATUS);
    }

    private void stopUpdatePlayStatus() {
        mIsControlBarUpdating = false;
        mHandler.removeMessages(MSG_UPDATE_PLAY_STATUS);
    }

    private void startUpdateStatusBar() {
        mIsStatusBarUpdating = true;
        mHandler.sendEmptyMessage(MSG_UPDATE_STATUS_BAR);
    }

    private void stopUpdateStatusBar() {
        mIsStatusBarUpdating = false;
        mHandler.removeMessages(MSG_UPDATE_STATUS_BAR);
    }

    /**
     * Removes any pending hide first, so each call restarts the 5 s countdown rather than adding a
     * second one.
     */
    public void startHideTimer() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLERS);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLERS, TIME_AUTO_HIDE_CONTROLLERS);
    }

    public void stopHideTimer() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLERS);
    }

    private void updatePlayStatus() {
        mMediaControl.setPlayState(isPlaying());
    }

    private boolean isLocalVideo(String path) {
        if (path == null) {
            return false;
        }

        if (path.startsWith("/") || (path.startsWith("file://")
                && !path.startsWith("file:///android_asset/")
                && !path.startsWith("file:///android_res/"))) {
            return true;
        }

        return false;
    }

    /**
     * Leaves the bar alone while the user is dragging it, so the timer does not overwrite the
     * thumb position.
     */
    private void updatePlayProgress() {
        if (mMediaControl.isSeekingInProgress()) {
            return;
        }

        int total = mVideoView.getDuration();
        int position = mVideoView.getCurrentPosition();
        int buffer = mVideoView.getBufferPercentage();
        // The percentage is 0 when the duration is not known yet (0 or less), e.g. 30,000 of
        // 120,000 ms gives 25. Local files get no secondary (buffer) progress.
        int progress = total > 0 ? position * 100 / total : 0;
        int secProgress = isLocalVideo(mUrl) ? 0 : buffer;

        mMediaControl.setProgressBar(progress, secProgress);
    }

    private void updatePlayTime() {
        mMediaControl.setPlayProgressTime(mVideoView.getCurrentPosition(), mVideoView.getDuration());
    }

    /**
     * The state, progress and time are refreshed even when the bar is already visible; only the
     * slide-in animation is skipped then. The bar becomes VISIBLE only when the animation ends.
     */
    private void showControlBar() {
        updatePlayStatus();
        updatePlayProgress();
        updatePlayTime();

        if (mMediaControl.getVisibility() == VISIBLE) {
            return;
        }

        // Must run before the bar's visibility changes, because showToolBar checks the bar's
        // visibility and would return early once it is VISIBLE.
        showToolBar();

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.mp_anim_enter_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MediaVideoPlayer.super.onAnimationEnd();
                mMediaControl.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mMediaControl.clearAnimation();
        mMediaControl.startAnimation(animation);
    }

    /**
     * The bar becomes INVISIBLE only at the end of the slide-out, and hideToolBar runs first while
     * the bar still counts as VISIBLE.
     */
    private void hideControlBar() {
        if (mMediaControl.getVisibility() != VISIBLE) {
            return;
        }

        hideToolBar();

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.mp_anim_exit_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MediaVideoPlayer.super.onAnimationEnd();
                mMediaControl.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mMediaControl.clearAnimation();
        mMediaControl.startAnimation(animation);
    }

    /**
     * Uses the controller bar's visibility, not the toolbar's own, to decide whether to animate,
     * so the two always move together.
     */
    private void showToolBar() {
        if (mMediaControl.getVisibility() == VISIBLE) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.mp_anim_enter_from_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MediaVideoPlayer.super.onAnimationEnd();
                mToolBar.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The toolbar comes from setActivity; when none was given, no animation starts and its end
        // listener never runs.
        if (mToolBar != null) {
            mToolBar.clearAnimation();
            mToolBar.startAnimation(animation);
        }

    }

    private void hideToolBar() {
        if (mMediaControl.getVisibility() != VISIBLE) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.mp_anim_exit_from_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MediaVideoPlayer.super.onAnimationEnd();
                mToolBar.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (mToolBar != null) {
            mToolBar.clearAnimation();
            mToolBar.startAnimation(animation);
        }

    }

    private void showControlWidgets() {
        showLockButton();

    }

    private void hideControlWidgets() {
        mLockButton.setVisibility(INVISIBLE);
    }

    /**
     * The icon follows mIsLocked, and the button is made visible in either state.
     */
    private void showLockButton() {
        if (mIsLocked) {
            mLockButton.setImageResource(R.drawable.ic_ico_lock_off);
        } else {
            mLockButton.setImageResource(R.drawable.ic_ico_lock_on);
        }

        mLockButton.setVisibility(VISIBLE);
    }

    /**
     * When locked, only the lock button appears; otherwise the rotate button, bar and lock button
     * appear and the progress loop starts if playing. In both cases auto-hide starts when enabled.
     */
    private void showControllers() {
        mIsControllersHidden = false;

        if (mIsLocked) {
            hideRotation();
            mLockButton.setVisibility(VISIBLE);
        } else {
            showRotation();
            showControlBar();
            showControlWidgets();
            startUpdateStatusBar();

            if (isPlaying()) {
                startUpdatePlayStatus();
            }
        }

        if (mAutoHideControllers) {
            startHideTimer();
        }
    }

    /**
     * Refreshes only the parts already on screen, without animating anything in.
     */
    public void updateControllers() {
        if (mMediaControl.getVisibility() == VISIBLE) {
            showControlBar();
        }

        if (mLockButton.getVisibility() == VISIBLE) {
            showLockButton();
        }

    }

    /**
     * Besides hiding the widgets, this stops the progress loop and the hide timer, so nothing runs
     * while the controllers are hidden.
     */
    private void hideControllers() {
        hideRotation();
        hideControlBar();
        hideControlWidgets();
        hideInfoDialog();

        mIsControllersHidden = true;

        stopUpdatePlayStatus();
        stopUpdateStatusBar();
        stopHideTimer();
    }

    private void hideRotation() {
        mSwitchImg.setVisibility(INVISIBLE);
    }

    private void showRotation() {
        mSwitchImg.setVisibility(VISIBLE);
    }

    /**
     * Hiding the info overlay here, together with showInfoDialog refusing to show during loading,
     * keeps the two from appearing together.
     */
    private void showLoadingPanel() {
        hideInfoDialog();
        mLoadingPanel.setVisibility(VISIBLE);
    }

    private void hideLoadingPanel() {
        mLoadingPanel.setVisibility(INVISIBLE);
    }

    /**
     * Each call restarts the 3 s countdown for the info overlay.
     */
    private void startHideInfoDialogTimer() {
        mHandler.removeMessages(MSG_HIDE_INFO_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFO_DIALOG, TIME_AUTO_HIDE_INFO_DIALOG);
    }

    private void stopHideInfoDialogTimer() {
        mHandler.removeMessages(MSG_HIDE_INFO_DIALOG);
    }

    /**
     * Reapplies the overlay's top margin from the dimension resource, which reads the current
     * resource values.
     */
    public void updateInfoDialog() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mMediaInfoDialog.getLayoutParams();
        params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.mp_info_dialog_margin_top);
        mMediaInfoDialog.setLayoutParams(params);
    }

    /**
     * Does nothing while the loading panel is visible; callers also start the hide timer
     * themselves when they want the overlay to disappear.
     */
    private void showInfoDialog(int iconRes, String text) {
        if (mLoadingPanel.getVisibility() == VISIBLE) {
            return;
        }

        mMediaInfoDialog.setVisibility(VISIBLE);
        mMediaInfoDialog.setInfoType(iconRes);
        mMediaInfoDialog.setInfoText(text);
    }

    private void hideInfoDialog() {
        mMediaInfoDialog.setVisibility(INVISIBLE);
    }

    private void keyTouchDown() {
        if (mIsControllersHidden) {
            showControllers();
        } else {
            hideControllers();
        }
    }

    /**
     * Commits a seek with the total horizontal offset from the down point and releases the copied
     * down event. The operation is always reset, even when no down event was recorded.
     */
    private void keyTouchUp(MotionEvent motionEven) {
        if (mStartPos != null) {
            float diffX = motionEven.getX() - mStartPos.getX();

            if (mSwipeOperation == SwipeOperation.SeekProgress) {
                onSeekProgress((int) diffX, true);
            }

            mStartPos.recycle();
            mStartPos = null;
        }

        mSwipeOperation = SwipeOperation.None;
    }

    private int getScreenWidth() {
        return mScreenWidth;

    }

    private int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Uses the activity when set, since brightness is read and written through it and otherwise
     * through the view's context.
     */
    private void updateStartBase(MotionEvent event) {
        mStartVolume = Utils.getSystemMusicVolume(getContext());
        Context context = mActivity != null ? mActivity : getContext();
        mStartBrightness = Utils.getScreenBrightness(context);
        mStartTime = mVideoView.getCurrentPosition();
        mStartPos = MotionEvent.obtain(event);
    }

    /**
     * The full volume range spans half the screen height, e.g. with max 15 on a 1920 px screen, a
     * 320 px drag adds 320 * 15 / 960 = 5 steps. The result is clamped to 0..max.
     */
    private int getAdjustedVolume(int distance) {
        int maxVolume = Utils.getSystemMusicMaxVolume(getContext());
        int volume = mStartVolume + distance * maxVolume / (getScreenHeight() / 2);

        if (volume < 0) {
            volume = 0;
        }

        if (volume > maxVolume) {
            volume = maxVolume;
        }

        return volume;
    }

    /**
     * A drag of half the screen height covers the whole 0..1 range, e.g. starting at 0.5, a 480 px
     * drag on a 1920 px screen adds 480 / 960 = 0.5, giving 1.0. Values at or below 0 become 0.004
     * rather than 0.
     */
    private float getAdjustedBrightness(int distance) {
        float brightness = mStartBrightness + ((float) distance / (getScreenHeight() / 2));

        if (brightness <= 0.0f) {
            brightness = 0.004f;
        }

        if (brightness > 1.0f) {
            brightness = 1.0f;
        }

        return brightness;
    }

    /**
     * A drag across two thirds of the screen width spans the whole duration, e.g. on a 1080 px
     * screen 360 px is 360 / 720 = 0.5, so a 60,000 ms video moves 30,000 ms. The result is
     * clamped to 0..duration.
     */
    private int getAdjustedTime(int distance) {
        int time = mStartTime + (int) (distance / (getScreenWidth() * 2.0f / 3.0f) * mVideoView.getDuration());

        if (time < 0) {
            time = 0;
        }

        if (time > mVideoView.getDuration()) {
            time = mVideoView.getDuration();
        }

        return time;
    }

    /**
     * Sets the system music volume directly and shows it as a percentage of the maximum, e.g. 5 of
     * 15 gives 33%.
     */
    private void onChangeVolume(int delta) {
        if (mIsLocked) {
            return;
        }

        int volume = getAdjustedVolume(delta);
        Utils.setSystemMusicVolume(getContext(), volume);

        int finalIcon = volume > 0 ? R.drawable.ic_volume_up_white_24dp : R.drawable.ic_volume_mute_white_24dp;
        showInfoDialog(finalIcon,
                Integer.toString(volume * 100 / Utils.getSystemMusicMaxVolume(getContext())) + "%");
        startHideInfoDialogTimer();
    }

    /**
     * 0.004 from the lower clamp displays as (int) 0.4 = 0%.
     */
    private void onChangeBrightness(int delta) {
        if (mIsLocked) {
            return;
        }

        float brightness = getAdjustedBrightness(delta);
        Context context = mActivity != null ? mActivity : getContext();

        Utils.setScreenBrightness(context, brightness);
        showInfoDialog(R.drawable.ic_brightness_high_white_24dp,
                Integer.toString((int) (brightness * 100)) + "%");
        startHideInfoDialogTimer();
    }

    /**
     * Formats milliseconds as minutes and seconds, e.g. 75,000 ms gives "01:15".
     */
    private String formatPlayTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // the value is a duration, so it must not be shifted by the local time zone
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(time);

        return format.format(date);
    }

    /**
     * Called with end false on each scroll step to preview the target time, and with end true on
     * lift to perform the seek.
     */
    private void onSeekProgress(int delta, boolean end) {
        if (!isPlayingStarted() || mIsLocked) {
            return;
        }

        int time = getAdjustedTime(delta);
        Log.d("task--", "time-" + time);

        if (end) {
            mVideoView.seekTo(time);
            updatePlayTime();
            updatePlayProgress();
        }

        showInfoDialog(delta > 0 ? R.drawable.ic_fast_forward_white_24dp : R.drawable.ic_fast_rewind_white_24dp,
                formatPlayTime(time));
        startHideInfoDialogTimer();
    }

    /**
     * Locking shows the new icon and then hides all controllers, so the lock button stays hidden
     * until the next tap brings it back. Either way an overlay confirms the new state.
     */
    private void switchLockStatus() {
        mIsLocked = !mIsLocked;
        showLockButton();
        if (mIsLocked) {
            hideControllers();
        } else {
            showControllers();
        }
        showInfoDialog(mIsLocked ? R.drawable.ic_lock_white_24dp : R.drawable.ic_lock_open_white_24dp,
                getResources().getString(mIsLocked ? R.string.video_player_screen_locked :
                        R.string.video_player_screen_unlocked));
        startHideInfoDialogTimer();
    }

    /**
     * After three showings the hint is turned off. Otherwise it is turned on once more than three
     * days have passed since the last showing or swipe, e.g. now minus timestamp above 259,200,000
     * ms.
     */
    private void updateWizardStatus() {
        if (mUserPreferences.getVideoPlayerWizardCnt() >= WIZARD_CNT) {
            mUserPreferences.setVideoPlayerNeedWizard(false);
        } else {
            long timestamp = mUserPreferences.getVideoPlayerWizardTime();
            long now = System.currentTimeMillis();

            if (now - timestamp > WIZARD_INTERVAL) {
                mUserPreferences.setVideoPlayerNeedWizard(true);
            }
        }
    }

    /**
     * The activity is used for rotation, sharing the file, brightness and closing after an error;
     * the toolbar slides together with the controller bar.
     */
    public void setActivity(Activity activity, View toolbar) {
        mActivity = activity;
        mToolBar = toolbar;
    }

    public void setMediaPlayerInterface(MediaPlayerInterface mediaPlayerInterface) {
        mMediaPlayerInterface = mediaPlayerInterface;
    }

    /**
     * An empty or null path is ignored. The prepared and error listeners are attached before the
     * source is set, and playback begins from onPrepared.
     */
    public void startPlay(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        mUrl = path;
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        // Set before opening, so a file that fails to open gets the error dialog.
        mVideoView.setOnErrorListener(mOnErrorListener);
        // ONE_HOUR is one hour in milliseconds, measured from the stored first-time value.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU
                && System.currentTimeMillis() - App.instance.userPreferences.getFirstTime() < Constants.ONE_HOUR) || App.instance.userPreferences.getUseUri()) {
            // A content Uri from PostUtils.getVideoFromGalleryUri is used when the API level is
            // above TIRAMISU and less than ONE_HOUR has passed since the stored first time, or
            // when getUseUri is set; otherwise the raw path is passed.
            mVideoView.setVideoURI(PostUtils.INSTANCE.getVideoFromGalleryUri(App.instance, path));
        } else {
            mVideoView.setVideoPath(path);
        }
        // Runs before preparation finishes, so startPlay(0) sees the updated need flag.
        updateWizardStatus();
    }

    public void openVideo(String path) {
        // Shares the file through FileProvider with read permission and lets the user pick a
        // viewer; any failure, such as a file outside the provider's configured paths, is silently
        // ignored.
        try {
            File file = new File(path);
            String title = getContext().getString(R.string.video_player_view_with);
            Intent intent = new Intent();
            // NEW_TASK is set because the view's context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.setDataAndType(FileProvider.getUriForFile(mActivity, "twimate.tweetdownloader.savetwittergif.twittervideodownloader.fileprovider", file), FileUtils.getMimeType(file.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(Intent.createChooser(intent, title));
        } catch (Exception ignored) {
        }
    }

    /**
     * Offers opening the file in another app or returning; both buttons set the activity's
     * play-error flag, and returning closes the activity.
     */
    private void displayErrorDialog() {
        Context context = mActivity != null ? mActivity : getContext();
        AlertDialog.Builder dialog = new AlertDialog.Builder(context,
                polaris.player.videoplayer.R.style.AppCompatDialogStyle);
        dialog.setMessage(R.string.video_player_open_error);
        dialog.setPositiveButton(R.string.video_player_open_with_other,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openVideo(mUrl);
                        VideoPlayerActivity.setPlayErrorShowAd(true);
                    }
                }).setNegativeButton(R.string.action_return, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VideoPlayerActivity.setPlayErrorShowAd(true);
                mActivity.finish();
            }
        });
        // Showing can fail when the window is no longer valid, so the error is only logged.
        try {
            DownloaderDialog.setDialogSize(context, dialog.show());
        } catch (Exception e) {
            Log.e("DialogHelp", "bad token");
        }
    }

    /**
     * Listeners are attached on every call; the info listener shows the loading panel while
     * buffering and hides it when buffering ends.
     */
    public void startPlay(int msec) {
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);

        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                switch (what) {
                    // buffering start
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                        showLoadingPanel();
                        break;
                    }

                    // buffering end
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                        hideLoadingPanel();
                        break;
                    }
                }
                return false;
            }
        });

        // A negative msec resumes from the current position.
        if (msec >= 0) {
            mVideoView.seekTo(msec);
        }

        // Set before start so controllers shown below see the playing state and start the progress
        // loop.
        mIsPlaying = true;
        mVideoView.start();

        if (!mIsPrepared) {
            showLoadingPanel();
        }

        // While the hint is needed, it is shown in place of the controllers and counted; its
        // timeout or a tap hides it, shows the controllers and clears the need flag.
        if (mUserPreferences.getVideoPlayerNeedWizard()) {
            mWizardImage.setVisibility(VISIBLE);
            mUserPreferences.setVideoPlayerWizardTime(System.currentTimeMillis());
            mUserPreferences.setVideoPlayerWizardCnt(mUserPreferences.getVideoPlayerWizardCnt() + 1);
            mHandler.sendEmptyMessageDelayed(MSG_WIZARD_TIMEOUT, TIME_WIZARD_TIMEOUT);

            mWizardImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeMessages(MSG_WIZARD_TIMEOUT);
                    mWizardImage.setVisibility(GONE);
                    showControllers();
                    mUserPreferences.setVideoPlayerNeedWizard(false);
                }
            });
        } else {
            showControllers();
        }
    }

    /**
     * Callers decide whether the controllers reappear; the error path passes false.
     */
    public void pausePlay(boolean showControllers) {
        mIsPlaying = false;

        mVideoView.pause();
        mMediaControl.setPlayState(isPlaying());

        stopHideTimer();
        stopUpdatePlayStatus();

        if (showControllers) {
            showControllers();
        }
    }

    /**
     * The display size is read from the default display.
     */
    public void updateScreenSize() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        mScreenWidth = size.x;
        mScreenHeight = size.y;
    }

    /**
     * True enables auto-hide; showControllers and seeking check this before starting the 5 s
     * timer.
     */
    public void setAutoHideControllers(boolean hidden) {
        mAutoHideControllers = hidden;
    }

    public boolean getAutoHideControllers() {
        return mAutoHideControllers;
    }

    /**
     * Seeks without refreshing the bar; the next progress refresh shows the new position.
     */
    public void seekTo(int msec) {
        mVideoView.seekTo(msec);
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public void setVideoSource(int source) {
        mVideoSource = source;
    }
}
