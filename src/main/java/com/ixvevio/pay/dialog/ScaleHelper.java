/*
 * Converts sizes given in a design resolution into real screen pixels. One helper is cached per
 * design size, and all helpers share one static screen size, recorded on the first scaleView call
 * or through updateScreenSize. scaleWidth and scaleHeight map each axis proportionally, swapping
 * the screen axes when the screen's orientation differs from the design's. scaleView applies this
 * recursively to layout sizes, margins, padding, text sizes and compound drawable bounds.
 */
package com.ixvevio.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 缩放辅助
 */
class ScaleHelper {

    // 实例缓存
    private static Map<Point, ScaleHelper> instances = new HashMap<>();

    // 屏幕的实际尺寸
    private volatile static Point screenSize;
    // 设计尺寸的方向
    private int orientation;
    // 设计宽度
    private int designWidth;
    // 设计高度
    private int designHeight;

    private ScaleHelper(int designWidth, int designHeight) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        this.orientation = orientationOf(designWidth, designHeight);
    }

    /**
     * Prefers the real display size through reflection on Display.getRealSize, which includes the
     * system bars; on any failure it falls back to DisplayMetrics.
     */
    public static void updateScreenSize(Context ctx) {
        Point pt = new Point();
        try {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Method method = Display.class.getMethod("getRealSize", Point.class);
            method.invoke(wm.getDefaultDisplay(), pt);
        } catch (Exception e) {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            pt.x = dm.widthPixels;
            pt.y = dm.heightPixels;
        }
        screenSize = pt;
    }

    private static int orientationOf(int width, int height) {
        return width > height ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Point keys compare by value, so equal design sizes share one helper. The instances map is
     * declared above defaultInstance, so it already exists when defaultInstance calls this during
     * static initialisation.
     */
    public static ScaleHelper getInstance(int width, int height) {
        Point pt = new Point(width, height);
        if (!instances.containsKey(pt)) {
            // 避免多线程问题
            synchronized (ScaleHelper.class) {
                if (!instances.containsKey(pt)) {
                    instances.put(pt, new ScaleHelper(width, height));
                }
            }
        }
        return instances.get(pt);
    }

    /**
     * 默认的宽 x 高 = 1920x1080
     */
    public static ScaleHelper defaultInstance = getInstance(1920, 1080);

    // 缩放一个宽度的值
    public int scaleWidth(int w) {
        // Until a screen size is recorded, the value comes back unchanged. With matching
        // orientation the result is w * screenWidth / designWidth, so 63 becomes 42 on 1280x720.
        // With the opposite orientation the screen height is used, so 63 becomes 63*720/1920 = 23
        // on 720x1280.
        if (null != screenSize) {
            int orientation = orientationOf(screenSize.x, screenSize.y);
            if (orientation == this.orientation) {
                w = w * screenSize.x / designWidth;
            } else {
                w = w * screenSize.y / designWidth;
            }
        }
        return w;
    }

    // 缩放一个高度的值
    public int scaleHeight(int h) {
        // Mirrors scaleWidth on the vertical axis; for example, 1080 becomes 720 on a 1280x720
        // screen.
        if (null != screenSize) {
            int orientation = orientationOf(screenSize.x, screenSize.y);
            if (orientation == this.orientation) {
                h = h * screenSize.y / designHeight;
            } else {
                h = h * screenSize.x / designHeight;
            }
        }
        return h;
    }

    // 对界面上的内容进行整体缩放
    public void scaleDialog(Dialog dlg) {
        // Starts from the window's content frame, so it covers whatever was set as the content
        // view.
        View contentView = dlg.findViewById(android.R.id.content);
        scaleView(contentView);
    }

    // 对视图进行整体缩放
    public void scaleView(View v) {
        if (null != v) {
            // The first use records the screen size from this view's context.
            if (null == screenSize) {
                updateScreenSize(v.getContext());
            }

            LayoutParams p = v.getLayoutParams();
            if (null != p) {
                // Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative
                // constants and pass through unchanged.
                if (p.width > 0) p.width = scaleWidth(p.width);
                if (p.height > 0) p.height = scaleHeight(p.height);

                if (p instanceof MarginLayoutParams) {
                    MarginLayoutParams mlp = (MarginLayoutParams) p;
                    mlp.leftMargin = scaleWidth(mlp.leftMargin);
                    mlp.topMargin = scaleHeight(mlp.topMargin);
                    mlp.rightMargin = scaleWidth(mlp.rightMargin);
                    mlp.bottomMargin = scaleHeight(mlp.bottomMargin);
                }
            }

            // Padding is read back from the view, so calling scaleView twice on the same view
            // scales it twice.
            v.setPadding(
                    scaleWidth(v.getPaddingLeft()),
                    scaleHeight(v.getPaddingTop()),
                    scaleWidth(v.getPaddingRight()),
                    scaleHeight(v.getPaddingBottom())
            );

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                // Text size uses the width factor and is cut to whole pixels; for example, 45
                // becomes 30 on a 1280x720 screen.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth((int) tv.getTextSize()));
                tv.setCompoundDrawablePadding(scaleWidth(tv.getCompoundDrawablePadding()));
                // 缩放Drawable
                Drawable[] vec = tv.getCompoundDrawables();
                // Only non-empty bounds are scaled in place, and the setCompoundDrawables call
                // then reapplies them.
                for (Drawable drawable : vec) {
                    Rect r = null == drawable ? null : drawable.getBounds();
                    if (null != r && !r.isEmpty()) {
                        r.set(
                                scaleWidth(r.left),
                                scaleHeight(r.top),
                                scaleWidth(r.right),
                                scaleHeight(r.bottom)
                        );
                    }
                }
                tv.setCompoundDrawables(vec[0], vec[1], vec[2], vec[3]);
            }

            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                // Recurses into the children present now; children added later are not scaled by
                // this call.
                for (int i = 0, n = vg.getChildCount(); i < n; i++) {
                    scaleView(vg.getChildAt(i));
                }
            }
        }
    }
}
