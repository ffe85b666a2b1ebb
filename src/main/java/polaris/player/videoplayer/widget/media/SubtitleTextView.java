/*
 * A white, centred, shadowed subtitle line that sits at the bottom of a FrameLayout and, when
 * enabled, can be dragged up and down. Its place is kept as a fraction of the real screen height
 * (mRate), so it keeps its relative spot when the size or orientation changes. init records the
 * screen height and sets the style and layout. onApplyWindowInsets records the system bar insets.
 * onSizeChanged and each drag move go through setNewY, which clamps the view between the top inset
 * (portrait only) and the screen bottom minus the bottom inset. Float mode turns dragging off and
 * uses smaller margins.
 */
package polaris.player.videoplayer.widget.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import polaris.player.videoplayer.R;

public class SubtitleTextView extends TextView {
    private int mWindowInsetBottom;
    private int mWindowInsetTop;
    private int mHeightPixels;
    private onTouchEventListener mListener;
    /**
     * Fraction of mHeightPixels at which the view's top sits, e.g. Y 1500 on a 2000 px screen
     * gives 0.75; 0 means none recorded yet.
     */
    private float mRate;
    /**
     * Dragging stays off until setSubtitleEnable(true).
     */
    private boolean mEnable = false;
    /**
     * Cleared only by setFloatMode; when false, touches fall through to TextView and setNewY pins
     * the translation to 0.
     */
    private boolean mTouchEnable = true;

    public SubtitleTextView(Context context) {
        super(context);
        init(context);
    }

    public SubtitleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public SubtitleTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Runs before any layout so mHeightPixels is ready for the first onSizeChanged.
        getScreenHeight(context);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.subtitle_text_size));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setShadowLayer(3, 3, 1, context.getResources().getColor(R.color.black_67alpha));
        // This is the default spot; dragging later overrides it through setY.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.subtitle_margin_bottom);
        layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.subtitle_margin_left_right));
        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.subtitle_margin_left_right));
        setLayoutParams(layoutParams);
    }

    private void getScreenHeight(Context context) {
        if (context == null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Real metrics include the system bars, which is why setNewY subtracts the insets
            // itself.
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            mHeightPixels = displayMetrics.heightPixels;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getContext() != null) {
            // Rotation changes the height, so it is re-read for mRate to map onto the new screen.
            getScreenHeight(getContext());
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        mWindowInsetTop = insets.getSystemWindowInsetTop();
        mWindowInsetBottom = insets.getSystemWindowInsetBottom();
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first size change the rate is taken from the laid-out position. After that the
        // stored rate is reapplied, e.g. 0.75 on a 1080 px tall landscape screen puts Y at 810.
        if (mRate == 0) {
            mRate = getY() / mHeightPixels;
        }
        setNewY(mHeightPixels * mRate);
    }

    float mDownY;
    float mMoveY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEnable && mTouchEnable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view itself moves during the
                    // drag.
                    mDownY = event.getRawY();
                    setBackgroundResource(R.drawable.selector_subtitle_bg);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    setBackground(null);
                    // mMoveY is non-zero only after a move, so a plain tap does not notify the
                    // listener; it is reset so the next tap is not counted.
                    if (mListener != null && mMoveY != 0) {
                        mListener.onTouchActionUp();
                        mMoveY = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    mMoveY = event.getRawY();
                    // Adds the change since the last event, e.g. Y 1500, last Y 1600, now 1550
                    // gives 1450.
                    setNewY(getY() + mMoveY - mDownY);
                    // Advancing the reference point makes each move incremental.
                    mDownY = mMoveY;
                    mRate = getY() / mHeightPixels;
                default:break;
            }
            // All events are consumed while draggable so the later move and up events keep
            // arriving here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setNewY(float y) {
        if(!mTouchEnable){
            setTranslationY(0);
            return;
        }
        // The top limit is the status bar inset in portrait and 0 in landscape.
        float max = getContext() != null && getContext().getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT ? mWindowInsetTop : 0;
        // Example: screen 2000, bottom inset 100, view 120 tall; y 1850 gives 1970 ≥ 1900, so Y
        // becomes 1780.
        if (y <= max) {
            setY(max);
        } else if (getBottom() + y - getTop() >= mHeightPixels - mWindowInsetBottom) {
            // 底部高度固定
            setY(mHeightPixels - mWindowInsetBottom - getBottom() + getTop());
        } else {
            setY(y);
        }
    }

    /**
     * Called on release after a drag, when getPositionRate holds the new position.
     */
    public void setOnTouchEventListener(onTouchEventListener listener) {
        mListener = listener;
    }

    public interface onTouchEventListener {
        void onTouchActionUp();
    }

    public void setSubtitleEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * Set before the first size change to restore a saved position; 0 lets the layout position
     * decide.
     */
    public void setPositionRate(float rate) {
        mRate = rate;
    }

    public float getPositionRate() {
        return mRate;
    }

    /**
     * After this, setNewY resets the translation to 0, so the view stays at its layout spot with
     * the smaller margins.
     */
    public void setFloatMode() {
        mTouchEnable = false;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.subtitle_margin_bottom_small);
        layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.subtitle_margin_left_right_small));
        layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.subtitle_margin_left_right_small));
        setLayoutParams(layoutParams);
    }
}
