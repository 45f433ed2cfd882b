/*
 * Tests the shared widgets inside a bare Robolectric activity. It covers the card view inflated
 * from a player row layout, the loading overlay and its minimum display time, focus zoom and click
 * forwarding in the focus-animating layout, and creation of the auto-scaling widgets from XML. It
 * also checks size scaling on a half-width screen. Timed behaviour is driven by advancing the main
 * looper's clock with idle rather than by sleeping, and the Glide background is the one case that
 * needs waitFor.
 */
package com.seldetec.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.leanback.widget.FocusHighlight;

import com.lanbezo.lc.SdkInitializer;
import com.tvjianshen.tvfit.hz.R;
import com.tvjianshen.tvfit.hz.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The common widgets as the screens use them: card, loading overlay, focus zoom, screen scaling. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * A fresh activity for each test, created in setUp, hosting whatever view that test sets as
     * content.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Advances the main looper's clock by ms milliseconds and runs every task and animation frame
     * due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Inflates the whole row and sets it as content so the card is attached with its layout
     * params, then returns the left card.
     */
    private WkCardView card() {
        View row = LayoutInflater.from(activity).inflate(R.layout.player_recommend_row, null);
        activity.setContentView(row);
        return row.findViewById(R.id.cardview_left);
    }

    @Test
    public void cardShowsNameTimeLockCornerAndBackground() {
        WkCardView card = card();
        ((TextView) card.findViewById(R.id.cardview_name)).setText("Yoga");
        card.setCardViewTime("120 kcal | 20 min");
        card.setCardViewLockVisibility(true);
        // A null corner address hides the corner image (GONE), while the non-null address set next
        // shows it.
        card.setCardViewCorner(null);
        assertEquals("120 kcal | 20 min", ((TextView) card.findViewById(R.id.cardview_time)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.cardview_lock).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.cardview_corner).getVisibility());
        card.setCardViewCorner("http://127.0.0.1:18080/corner.png");
        assertEquals(View.VISIBLE, card.findViewById(R.id.cardview_corner).getVisibility());

        // The picture is set as the background through Glide asynchronously, so the test waits for
        // the background to become a Glide drawable instead of checking at once.
        card.setCardViewPic(R.drawable.mask_album);
        TestSupport.waitFor(() -> card.getBackground() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    @Test
    public void loadingStaysAtLeastItsMinimumTimeThenHides() {
        LoadingView loading = new LoadingView(activity, null);
        activity.setContentView(loading);
        // Showing the overlay starts the frame animation on its image.
        loading.showLoading(R.drawable.xml_loading_bg, R.drawable.loading);
        ImageView image = loading.findViewById(R.id.loading_image);
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
        // Hiding right after showing is delayed: the overlay is still visible at 1500 ms and gone
        // by 2500 ms with its animation stopped, so the minimum time lies between the two.
        loading.hideLoading();
        idle(1500);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(1000);
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(!((AnimationDrawable) image.getDrawable()).isRunning());
    }

    @Test
    public void focusZoomsChildrenAndForwardsClicks() {
        FoucsAnimatRelativeLayout layout = new FoucsAnimatRelativeLayout(activity, null);
        View a = new View(activity), b = new View(activity);
        layout.addView(a, new ViewGroup.LayoutParams(100, 100));
        layout.addView(b, new ViewGroup.LayoutParams(100, 100));
        activity.setContentView(layout);
        View[] clicked = new View[1];
        layout.setChildClickListener(v -> clicked[0] = v);
        // Reads the medium zoom fraction with base 1 so it is a plain scale factor comparable with
        // getScaleX.
        float medium = activity.getResources().getFraction(R.fraction.lb_focus_zoom_factor_medium, 1, 1);

        a.requestFocus();
        // Half a second lets the zoom animation finish before the scale is read.
        idle(500);
        assertEquals(medium, a.getScaleX(), 1e-3);
        b.requestFocus();
        idle(500);
        // Moving focus to b shrinks a back to scale 1 and zooms b.
        assertEquals(1f, a.getScaleX(), 1e-3);
        assertEquals(medium, b.getScaleY(), 1e-3);
        // The click on b reaches the listener set on the layout, with b as its argument.
        b.performClick();
        assertSame(b, clicked[0]);

        // The second argument makes the new scale apply without looper time, since the scale is
        // read right away; the large factor zooms further and the none factor returns to 1.
        FocusAnimatorHelper.getFocusAnimator(a, FocusHighlight.ZOOM_FACTOR_LARGE).animateFocus(true, true);
        assertEquals(activity.getResources().getFraction(R.fraction.lb_focus_zoom_factor_large, 1, 1), a.getScaleX(), 1e-3);
        FocusAnimatorHelper.getFocusAnimator(a, FocusHighlight.ZOOM_FACTOR_NONE).animateFocus(true, true);
        assertEquals(1f, a.getScaleX(), 1e-3);
    }

    @Test
    public void removingTheChildFocusedBeforeStillDraws() {
        FoucsAnimatRelativeLayout layout = new FoucsAnimatRelativeLayout(activity, null);
        View a = new View(activity), b = new View(activity), c = new View(activity);
        layout.addView(a, new ViewGroup.LayoutParams(100, 100));
        layout.addView(b, new ViewGroup.LayoutParams(100, 100));
        layout.addView(c, new ViewGroup.LayoutParams(100, 100));
        activity.setContentView(layout);
        // Focusing c then a makes c the previously focused child; removing it and then drawing
        // must not throw, and reaching the end is the whole check.
        c.requestFocus();
        a.requestFocus();
        layout.removeView(c);
        layout.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void layoutWidgetsInflateFromXmlAndAutoViewKeepsItsPivot() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // An empty attribute set is enough to construct each of these widgets by class name.
        AttributeSet none = Robolectric.buildAttributeSet().build();
        for (String name : new String[] {"com.lanbezo.lc.AutoGridView", "com.lanbezo.lc.AutoListView",
                "com.lanbezo.lc.AutoSeekBar", "androidx.leanback.widget.WKListRowView"}) {
            // createView has to return exactly the named class, not a substitute.
            assertEquals(name, inflater.createView(name, null, none).getClass().getName());
        }
        // AutoView gets a pivot and a translation in px, and the asserts expect both unscaled, 40
        // and 10.
        View view = inflater.createView("com.lanbezo.lc.AutoView", null, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.transformPivotX, "40px").addAttribute(android.R.attr.translationX, "10px").build());
        assertEquals(40f, view.getPivotX(), 1e-3);
        assertEquals(10f, view.getTranslationX(), 1e-3);
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public void halfWidthScreenHalvesSizesButNotMatchOrWrap() {
        WkCardView card = card();
        ViewGroup.MarginLayoutParams lock = (ViewGroup.MarginLayoutParams) card.findViewById(R.id.cardview_lock).getLayoutParams();
        assertEquals(20, lock.width);
        assertEquals(5, lock.topMargin);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, card.findViewById(R.id.mask_album).getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, card.findViewById(R.id.cardview_corner).getLayoutParams().height);
        assertEquals(20, SdkInitializer.toPixels(40));
    }
}
