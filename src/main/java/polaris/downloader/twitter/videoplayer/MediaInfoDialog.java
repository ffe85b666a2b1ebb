/*
 * An overlay that shows an icon with a line of text. Two fast-seek drawables are shown in their
 * own image views rather than in the general icon view.
 */
package polaris.downloader.twitter.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R;

public class MediaInfoDialog extends RelativeLayout {
    private ImageView mInfoType;
    private ImageView mFastForwardImg;
    private ImageView mFastReverseImg;
    private TextView mInfoText;

    public MediaInfoDialog(Context context) {
        super(context);
        initView(context);
    }

    public MediaInfoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MediaInfoDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.mp_info_dialog, this);
        mInfoType = findViewById(R.id.mp_info_type);
        mInfoText = findViewById(R.id.mp_info_text);
        mFastForwardImg = findViewById(R.id.mp_fast_forward);
        mFastReverseImg = findViewById(R.id.mp_fast_reverse);
    }

    /**
     * The two fast-seek resources show their own arrow view and hide the general icon with GONE.
     * Any other resource id is loaded into the general icon, and both arrows are hidden. The
     * arrows use INVISIBLE, so they keep their layout space while hidden.
     */
    public void setInfoType(int res) {
        if (res == R.drawable.ic_fast_forward_white_24dp) {
            mInfoType.setVisibility(GONE);
            mFastForwardImg.setVisibility(VISIBLE);
            mFastReverseImg.setVisibility(INVISIBLE);
        } else if (res == R.drawable.ic_fast_rewind_white_24dp) {
            mInfoType.setVisibility(GONE);
            mFastForwardImg.setVisibility(INVISIBLE);
            mFastReverseImg.setVisibility(VISIBLE);
        } else {
            mInfoType.setImageResource(res);
            mInfoType.setVisibility(VISIBLE);
            mFastForwardImg.setVisibility(INVISIBLE);
            mFastReverseImg.setVisibility(INVISIBLE);
        }
    }

    /**
     * Sets only the text; the icon state from setInfoType stays as it was.
     */
    public void setInfoText(String infoText) {
        mInfoText.setText(infoText);
    }
}
