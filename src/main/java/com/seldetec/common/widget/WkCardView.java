/*
 * Draws a focusable content card: it inflates its children into itself, shows title, time, lock,
 * corner badge, mask and focus indicator, and uses a Glide-loaded image as its own background. The
 * URL passed to loadBackground is kept so that gaining focus can report it to an OnFocusedListener
 * while also showing the indicator; losing focus hides the indicator. onMeasure moves the pivot to
 * the center so any scaling the caller applies grows the card around its middle.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.seldetec.common.pay.ImageTargets;
import com.lanbezo.lc.AutoRelativeLayout;
import com.tvjianshen.tvfit.hz.R;

public class WkCardView extends AutoRelativeLayout {

    private TextView nameView, timeView;
    private View rootView;
    private ImageView lockView, cornerView;
    private View maskView;
    private Context context;
    private Paint paint;
    private String imageUrl;
    private View indicatorView;
    private OnFocusedListener focusedListener;

    public WkCardView(Context context) {
        this(context, null);
    }

    public WkCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initViews takes the constructor argument because the context field is assigned only
        // after it returns.
        initViews(context);

        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        // Turning off clipping lets children draw past the card's bounds instead of being cut at
        // its edge.
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void initViews(Context context) {
        // Inflating with this as the root returns this, so rootView is the card itself and every
        // background set on rootView replaces the card's own background.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_wkcardview, this);
        rootView.setBackgroundResource(R.color.login_view_bg);

        nameView = findViewById(R.id.cardview_name);
        timeView = findViewById(R.id.cardview_time);
        lockView = findViewById(R.id.cardview_lock);
        cornerView = findViewById(R.id.cardview_corner);
        maskView = findViewById(R.id.mask_album);
        indicatorView = findViewById(R.id.indicator);
    }

    public void setCardViewTitle(String title) {
        // A null or empty value leaves the previous text in place instead of clearing it.
        if (nameView != null && !TextUtils.isEmpty(title)) {
            nameView.setText(title);
        }
    }

    public void setCardViewTime(String time) {
        if (timeView != null && !TextUtils.isEmpty(time)) {
            timeView.setText(time);
        }
    }

    /**
     * Stores the URL for the focus callback, then loads it with the application context, so the
     * request is not tied to an activity's lifecycle. The target clears the background when
     * loading starts, sets the loaded drawable as the background, and on failure hides the mask
     * and falls back to defaultId.
     */
    public void loadBackground(String imageUrl, final int defaultId) {
        if (context.getApplicationContext() != null) {
            this.imageUrl = imageUrl;
            Glide.with(context.getApplicationContext())
                    .load(this.imageUrl)
                    .dontAnimate()
                    .into(
                            new ViewTarget(rootView) {
                                @Override
                                public void onResourceReady(Object resource,
                                        GlideAnimation animation) {
                                    // Loading a String URL without asBitmap produces a
                                    // GlideDrawable, which is why the cast holds.
                                    onDrawableReady((GlideDrawable) resource, animation);
                                }

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    ViewCompat.setBackground(rootView, null);
                                }

                                @SuppressWarnings("deprecation")
                                public void onDrawableReady(
                                        GlideDrawable drawable,
                                        GlideAnimation<? super GlideDrawable> animation
                                ) {
                                    ViewCompat.setBackground(rootView, drawable);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    setCardViewMaskVisibility(View.GONE);
                                    rootView.setBackgroundResource(defaultId);
                                }
                            });
        }
    }

    public void setCardViewCorner(String cornerUrl) {
        // An empty URL hides the badge; otherwise the image loads into cornerView and the view is
        // shown right away, before the image arrives.
        if (TextUtils.isEmpty(cornerUrl)) {
            cornerView.setVisibility(View.GONE);
        } else {
            Glide.with(context.getApplicationContext())
                    .load(cornerUrl)
                    .dontAnimate()
                    .into(cornerView);
            cornerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the background changes; imageUrl is not updated, so focus still reports the last URL
     * from loadBackground.
     */
    public void setCardViewPic(int resId) {
        if (context.getApplicationContext() != null) {
            Glide.with(context.getApplicationContext()).load(resId).dontAnimate().into(
                    ImageTargets.backgroundTarget(rootView));
        }
    }

    public void setCardViewLockVisibility(boolean visibility) {
        if (lockView != null) {
            if (visibility) {
                lockView.setVisibility(View.VISIBLE);
            } else {
                lockView.setVisibility(View.GONE);
            }
        }
    }

    public void setCardViewMaskVisibility(int visibility) {
        if (maskView != null) {
            maskView.setVisibility(visibility);
        }
        // The mask image is loaded only when showing it; hiding changes visibility alone.
        if(visibility == View.VISIBLE) {
            Glide.with(getContext()).load(R.drawable.mask_album)
                    .into(ImageTargets.backgroundTarget(maskView));
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pivot is set only once a real size is measured. Integer halves: a card measured 301
        // by 170 gets pivot 150, 85.
        if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            setPivotX(getMeasuredWidth() / 2);
            setPivotY(getMeasuredHeight() / 2);
        }
    }

    public void setIndicatorVisible(boolean enable) {
        // INVISIBLE keeps the indicator's space, so toggling it does not shift the card's layout.
        indicatorView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The listener gets imageUrl, which is null until loadBackground has been called.
        setIndicatorVisible(gainFocus);
        if (gainFocus && focusedListener != null) {
            focusedListener.onFocused(imageUrl);
        }
    }

    public void setOnFocusedListener(OnFocusedListener listener) {
        this.focusedListener = listener;
    }

    public interface OnFocusedListener {
        void onFocused(String imageUrl);
    }
}
