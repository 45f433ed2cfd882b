/*
 * Builds a full-screen landscape payment screen in code. A 550-unit header shows title, amount and
 * hint, and the body below holds two pay-option tiles and an order-history button. As a
 * PayCallback, the screen lets a PayController, made from the intent's "token" extra, push the
 * title, amount, hint and overlay updates. Clicking a tile adds a PaymentView overlay, takes focus
 * away from the three buttons and starts payment with type 1 or 2. updateOverlay(null) removes the
 * overlay and gives the focus back. Back must be pressed twice within two seconds to cancel and
 * close.
 */
package com.ixvevio.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvevio.pay.PayCallback;
import com.ixvevio.pay.PayController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayActivity extends Activity implements PayCallback {
    private View alipayButton;
    private View wechatButton;
    private View historyButton;

    private TextView amountView;
    private TextView titleView;
    private TextView hintView;

    /**
     * Non-null only while a payment overlay is attached. showPayOverlay checks it, so only one
     * overlay exists at a time.
     */
    private PaymentView overlay;
    /**
     * Stays null unless the configuration was already landscape in onCreate. Every use checks for
     * null, and showPayOverlay does nothing without it.
     */
    private PayController controller;
    /**
     * Uptime in milliseconds of the last back press that showed the warning. It starts at 0, so
     * the first press always warns.
     */
    private long lastBackTime;

    @Override
    public void onBackPressed() {
        long currentTime = SystemClock.uptimeMillis();
        // Presses at 5000 and 6500 ms are 1500 apart, so the second one exits. Presses at 5000 and
        // 7500 are 2500 apart, so the second one only warns again and restarts the window.
        if (currentTime - lastBackTime > 2000) {
            Toast.makeText(this, "订单未完成，确认退出？", Toast.LENGTH_SHORT).show();
            this.lastBackTime = currentTime;
        } else {
            if (controller != null) {
                controller.cancel();
            }
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which happens in setupViews
        // below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // 强制横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // prepare the views
        this.setupViews();
        this.setupFocusAndClicks();

        // Creating the controller and setting the first focus are skipped unless the current
        // configuration is already landscape.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.controller = new PayController(this, getIntent().getStringExtra("token"));
            alipayButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass. Focus is therefore
                    // requested once, after the button has been laid out, and not on every later
                    // layout.
                    alipayButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    alipayButton.requestFocus();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeOverlay does nothing when no payment overlay was ever shown.
        removeOverlay(overlay);
        if (controller != null) {
            controller.release();
        }
    }

    private void setupViews() {
        Context context = this;
        // The header must be built first because it calls setContentView. The body is then
        // appended with addContentView.
        setupHeaderBar(context);

        // 主体区域
        FrameLayout mainContent = new FocusHighlightLayout(context);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Matches the header's 550-unit height, so the body starts right below the header.
        layoutParams.topMargin = 550;
        addContentView(mainContent, layoutParams);

        setupPayOptions(context, mainContent);
    }

    private void setupPayOptions(Context context, FrameLayout mainContent) {
        // The tile corner radius is scaled here directly. The drawables built from it are separate
        // from the layout values that scaleView adjusts at the end.
        final float alipayBackgroundRadius = ScaleHelper.defaultInstance.scaleWidth(18);

        // 支付宝分支
        alipayButton = createPayOption(context, ImageAssets.loadBitmap(ImageAssets.ImageKey.ALIPAY), "支付宝");
        alipayButton.setBackgroundDrawable(RoundedDrawables.createRoundedDrawable(alipayBackgroundRadius, 0xff00a1ea));
        alipayButton.setFocusable(true);
        FrameLayout.LayoutParams alipayParams =
                new FrameLayout.LayoutParams(429, 240);
        // Both tiles are centered and then pushed apart by a 254 margin. The 429-wide tiles have
        // centers 254 left and 254 right of the middle, which leaves a gap of 2*254-429 = 79
        // between them.
        alipayParams.gravity = Gravity.CENTER_HORIZONTAL;
        alipayParams.rightMargin = 254;
        alipayParams.topMargin = 73;
        mainContent.addView(alipayButton, alipayParams);

        // 微信分支
        wechatButton = createPayOption(context, ImageAssets.loadBitmap(ImageAssets.ImageKey.WECHAT), "微信");
        // Uses the same radius as the Alipay tile so both tiles have matching corners.
        wechatButton.setBackgroundDrawable(RoundedDrawables.createRoundedDrawable(alipayBackgroundRadius, 0xff1ec623));
        wechatButton.setFocusable(true);
        FrameLayout.LayoutParams wechatParams =
                new FrameLayout.LayoutParams(429, 240);
        wechatParams.gravity = Gravity.CENTER_HORIZONTAL;
        wechatParams.leftMargin = 254;
        wechatParams.topMargin = 73;
        mainContent.addView(wechatButton, wechatParams);

        // 历史订单按钮
        TextView orderHistory = new TextView(context);
        // A radius of 42 is half of the 84 height set below, so the button's ends are fully
        // rounded.
        orderHistory.setBackgroundDrawable(RoundedDrawables
                .createRoundedDrawable(ScaleHelper.defaultInstance.scaleHeight(42), 0xff10aefe));
        orderHistory.setIncludeFontPadding(false);
        orderHistory.setFocusable(true);
        orderHistory.setGravity(Gravity.CENTER);
        orderHistory.setText("查看历史订单");
        orderHistory.setTextColor(0xffffffff);
        orderHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        FrameLayout.LayoutParams historyParams = new FrameLayout.LayoutParams(420, 84);
        historyParams.gravity = Gravity.CENTER_HORIZONTAL;
        historyParams.topMargin = 380;
        historyButton = orderHistory;
        mainContent.addView(orderHistory, historyParams);

        // Called only after every child has been added, so the whole body subtree, with the raw
        // sizes and margins set above, is passed to ScaleHelper in one call.
        ScaleHelper.defaultInstance.scaleView(mainContent);
    }

    /**
     * Builds one tile: the logo on an icon background in an 86x149 box, the option name in large
     * text, and a fixed scan-to-pay line below it.
     */
    private View createPayOption(Context context, Bitmap logo, CharSequence name) {
        FrameLayout layout = new FrameLayout(context);

        ImageView logoView = new ImageView(context);
        logoView.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
                ImageAssets.loadBitmap(ImageAssets.ImageKey.ICON_BACKGROUND)));
        logoView.setImageBitmap(logo);
        // Centers the logo horizontally and puts its center 70 from the top. A 60x60 logo gets
        // padding (13,40,13,49), and 13+60+13 = 86 and 40+60+49 = 149 fill the box exactly.
        logoView.setPadding(43 - logo.getWidth() / 2, 70 - logo.getHeight() / 2,
                43 - logo.getWidth() / 2, 79 - logo.getHeight() / 2);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(86, 149);
        logoParams.leftMargin = 49;
        logoParams.topMargin = 46;
        layout.addView(logoView, logoParams);

        TextView nameView = new TextView(context);
        nameView.setIncludeFontPadding(false);
        nameView.setText(name);
        nameView.setTextColor(0xffffffff);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48);
        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = 163;
        nameParams.topMargin = 50;
        layout.addView(nameView, nameParams);

        TextView descView = new TextView(context);
        descView.setIncludeFontPadding(false);
        descView.setText("手机扫码支付");
        descView.setTextColor(0xffffffff);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        FrameLayout.LayoutParams descViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        descViewParams.leftMargin = 163;
        descViewParams.topMargin = 133;
        layout.addView(descView, descViewParams);
        return layout;
    }

    /**
     * Builds the header with setContentView and keeps the title, amount and hint TextViews in
     * fields. The PayCallback setters later write into those fields.
     */
    private void setupHeaderBar(Context context) {
        // 头部区域
        FrameLayout headerLayout = new FrameLayout(context);
        headerLayout.setBackgroundColor(0xFF1189FF);
        FrameLayout.LayoutParams headerParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 550);
        setContentView(headerLayout, headerParams);

        // 标题区域
        TextView headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("示例电视支付");
        headerText.setTextColor(0xffffffff);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
        headerText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        FrameLayout.LayoutParams headerTextParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 91);
        headerTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        headerLayout.addView(headerText, headerTextParams);

        // 分隔线
        View lineView = new View(context);
        lineView.setBackgroundColor(0xff2597ff);
        FrameLayout.LayoutParams lineViewParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
        // The title is 91 tall, so a 91 margin puts the one-unit divider directly under it.
        lineViewParams.topMargin = 91;
        headerLayout.addView(lineView, lineViewParams);

        // 商品名称区域
        TextView tileTextView = new TextView(context);
        tileTextView.setIncludeFontPadding(false);
        tileTextView.setTextColor(0xffffffff);
        tileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
        tileTextView.setSingleLine(true);
        FrameLayout.LayoutParams tileParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tileParams.gravity = Gravity.CENTER_HORIZONTAL;
        tileParams.topMargin = 192;
        headerLayout.addView(tileTextView, tileParams);
        this.titleView = tileTextView;

        // 金额
        TextView priceTextView = new TextView(context);
        priceTextView.setIncludeFontPadding(false);
        priceTextView.setTextColor(0xffffffff);
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 120);
        FrameLayout.LayoutParams priceParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        priceParams.gravity = Gravity.CENTER_HORIZONTAL;
        priceParams.topMargin = 250;
        headerLayout.addView(priceTextView, priceParams);
        this.amountView = priceTextView;

        // 底部文本提示
        TextView descTextView = new TextView(context);
        descTextView.setIncludeFontPadding(false);
        descTextView.setTextColor(0xffc3dcff);
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        descTextView.setSingleLine(true);
        FrameLayout.LayoutParams descParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        descParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        descParams.bottomMargin = 30;
        headerLayout.addView(descTextView, descParams);
        this.hintView = descTextView;

        // Scales the header subtree as a whole after all of its children are in place.
        ScaleHelper.defaultInstance.scaleView(headerLayout);
    }

    @Override
    public final void setHeaderText(CharSequence text) {
        // Works only after setupViews has run, since titleView is assigned there.
        this.titleView.setText(text);
    }

    /**
     * Gives focus back to the three buttons and then detaches the overlay from its parent. It does
     * not clear the overlay field; updateOverlay does that.
     */
    @SuppressWarnings("deprecation")
    private void removeOverlay(View overlay) {
        if (overlay != null) {
            alipayButton.setFocusable(true);
            wechatButton.setFocusable(true);
            historyButton.setFocusable(true);
            ViewParent oldParent = overlay.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(overlay);
            }
        }
    }

    /**
     * Attaches one focus handler and one click listener to all three buttons.
     */
    private void setupFocusAndClicks() {
        FocusChangeHandler handler = new FocusChangeHandler() {
            // Highlights are built on first focus and cached per view, so later focus changes
            // reuse the same drawable.
            Map<View, DrawableBounds> highlighter = new HashMap<>(4);

            @Override
            public DrawableBounds createHighlight(View view) {
                DrawableBounds drawableBounds = highlighter.get(view);
                if (drawableBounds == null) {
                    // The radius below follows each view's background corners: 18 for the tiles
                    // and 42 for the history button.
                    float focusLineVisibleWidth = ScaleHelper.defaultInstance.scaleWidth(25);
                    float radius = 0;

                    if (view == alipayButton || view == wechatButton) {
                        radius = ScaleHelper.defaultInstance.scaleWidth(18);
                    } else if (view == historyButton) {
                        radius = ScaleHelper.defaultInstance.scaleWidth(42);
                    }

                    RingDrawable ringDrawable = new RingDrawable(view.getResources(),
                            RoundedDrawables.createRoundedDrawable(radius, 0xffffffff), radius,
                            focusLineVisibleWidth,
                            focusLineVisibleWidth * 2);

                    Rect padding = new Rect();
                    ringDrawable.getPadding(padding);
                    // The cast binds to -radius before the division. For a radius of 18, (int)
                    // -18f is -18, and -18 / 4 truncates to -4. offset then lowers all four
                    // padding sides by 4, so the ring sits 4 pixels tighter around the view.
                    int xy = (int) -radius / 4;
                    padding.offset(xy, xy);
                    drawableBounds = new DrawableBounds(ringDrawable, padding.left, padding.top, padding.right,
                            padding.bottom);
                    // Whichever pay tile gets focus first creates the ring. The same
                    // DrawableBounds object is then stored under both tile keys.
                    highlighter.put(view, drawableBounds);
                    // both pay buttons share one highlight
                    if (view == alipayButton) {
                        highlighter.put(wechatButton, drawableBounds);
                    } else if (view == wechatButton) {
                        highlighter.put(alipayButton, drawableBounds);
                    }
                }
                return drawableBounds;
            }
        };
        this.alipayButton.setOnFocusChangeListener(handler);
        this.wechatButton.setOnFocusChangeListener(handler);
        this.historyButton.setOnFocusChangeListener(handler);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay type 1 is Alipay and 2 is WeChat, and the same values go to the overlay hint
                // and to the controller.
                if (v == alipayButton) {
                    showPayOverlay(1);
                } else if (v == wechatButton) {
                    showPayOverlay(2);
                } else if (v == historyButton) {
                    new OrderHistoryDialog(PayActivity.this).show();
                }
            }
        };
        alipayButton.setOnClickListener(onClickListener);
        wechatButton.setOnClickListener(onClickListener);
        historyButton.setOnClickListener(onClickListener);

    }

    @Override
    public final void setAmount(double amount) {
        // Uses the default locale, so the decimal separator can differ from a dot. For example,
        // 12.5 becomes "12.50元" in an English locale.
        StringBuilder builder = new StringBuilder(String.format(Locale.getDefault(), "%.2f", amount));
        builder.append('元');
        Spannable sText = new SpannableString(builder.toString());

        // Shrinks only the last character, the currency sign, to 30% of the text size.
        sText.setSpan(new RelativeSizeSpan(0.3f), sText.length() - 1, sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(sText);
    }

    @Override
    public final void setHintText(CharSequence text) {
        this.hintView.setText(text);
    }

    @Override
    public void updateOverlay(String url) {
        // Does nothing while no overlay is shown. A null url tears the overlay down and clears the
        // field so that another payment can start; any other url is loaded into it.
        if (overlay != null) {
            if (url == null) {
                removeOverlay(overlay);
                overlay = null;
            } else {
                overlay.loadPaymentPage(url);
            }
        }
    }

    private void showPayOverlay(int payType) {
        // The overlay is stored and attached before startPay runs, so any updateOverlay call that
        // startPay triggers finds it.
        if (overlay == null && controller != null) {
            overlay = new PaymentView(this);
            overlay.setBackgroundColor(0x66000000);
            overlay.setHintType(payType);
            overlay.setListener(new PaymentView.PaymentListener() {
                @Override
                public void onPageReady() {
                    controller.onPageReady();
                }

                @Override
                public void onTimeout() {
                    controller.cancel();
                    finish();
                }
            });
            showOverlay(overlay);
            controller.startPay(payType);
        }
    }

    @SuppressWarnings("deprecation")
    private void showOverlay(View overlay) {
        if (overlay != null) {
            // The buttons behind the overlay cannot take focus while it covers the screen.
            // removeOverlay restores this.
            alipayButton.setFocusable(false);
            wechatButton.setFocusable(false);
            historyButton.setFocusable(false);
            addContentView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
