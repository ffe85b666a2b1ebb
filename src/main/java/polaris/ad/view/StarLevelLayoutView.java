package polaris.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import polaris.ad.R;

public class StarLevelLayoutView extends LinearLayout {
    public StarLevelLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarLevelLayoutView(Context context) {
        this(context, null);
    }

    public StarLevelLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    /**
     * Replaces the stars with five star images: the first `rating` use the selected drawable and
     * the rest the normal one. A rating of 0 shows five selected stars.
     */
    public void setRating(int rating) {
        if (rating == 0) {
            rating = 5;
        }
        removeAllViews();

        for (int i = 0; i < 5; ++i) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i < rating) {
                imageView.setImageResource(R.drawable.star_sel);
            } else {
                imageView.setImageResource(R.drawable.star_nor);
            }

            addView(imageView, layoutParams);
        }

    }
}
