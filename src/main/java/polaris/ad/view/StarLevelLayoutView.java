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
            // -2 is LayoutParams.WRAP_CONTENT for both width and height.
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            if (i < rating) {
                imageView.setImageResource(R.drawable.star_sel);
            } else {
                imageView.setImageResource(R.drawable.star_nor);
            }

            addView(imageView, layoutParams);
        }

    }
}
