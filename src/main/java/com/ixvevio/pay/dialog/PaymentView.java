/*
 * Builds a rounded payment card with a title, a WebView for the payment page, a loading spinner
 * and a scan hint, all sized in design pixels and scaled by ScaleHelper. loadPaymentPage adds a
 * json=1 query flag, fetches the page through HttpClient and feeds the HTML into the WebView. Page
 * progress or page finish hides the spinner and reports onPageReady once. A 30-second timer
 * started at page start, or a failed fetch, reports onTimeout. Events raised while no listener is
 * set are dropped.
 */
package com.ixvevio.pay.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvevio.pay.http.HttpClient;

/**
 * 付款交互界面
 */
class PaymentView extends FrameLayout {

    private TextView hintView;
    private WebView webView;
    private ProgressBar loadingBar;
    private PaymentListener listener;
    /**
     * Created in setupWebView; the fetch error path runs it, and onDetachedFromWindow removes it.
     */
    private Runnable timeoutTask;

    public PaymentView(Context context) {
        super(context);
        initViews();
        // Order matters, because setupWebView uses the webView that initViews creates.
        setupWebView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(timeoutTask);
        // Removes, stops and destroys the WebView; any error is printed and swallowed so that
        // detaching still completes.
        try {
            destroyWebView(webView);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Acts only while the spinner is visible. onProgressChanged at 100 and onPageFinished both
     * call this, but onPageReady is reported at most once, since the spinner is never shown again.
     */
    private void hideLoading() {
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
            if (null != listener) {
                listener.onPageReady();
            }
        }
    }

    public void setHintType(int hintType) {
        hintView.setText(buildHint(hintType));
    }

    public void setListener(PaymentListener l) {
        listener = l;
    }

    private void initViews() {
        Context context = getContext();

        // The corner radius is scaled when the shape is created, while the card's 780x950 size
        // below is scaled by the scaleView call at the end.
        ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(ScaleHelper.defaultInstance.scaleWidth(30)));
        sd.getPaint().setColor(0xFFF7F7F7);

        FrameLayout fl;
        addView(fl = new FrameLayout(context
        ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        {
            fl.setBackgroundDrawable(sd);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fl.getLayoutParams();
            {
                params.width = 780;
                params.height = 950;

                params.gravity = Gravity.CENTER;
            }

            {
                TextView tv;
                fl.addView(tv = new TextView(context
                ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                {
                    tv.setIncludeFontPadding(false);
                    tv.setText("付款");
                    tv.setTextColor(0xFF444444);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
                    tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
                params = (FrameLayout.LayoutParams) tv.getLayoutParams();
                {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.topMargin = 60;
                }
            }

            fl.addView(webView = new WebView(context
            ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            {
                // The WebView is made transparent so the card colour shows through the page.
                webView.setBackgroundColor(0x00000000);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // A wide viewport combined with overview mode zooms the page out to fit the
                // WebView's width.
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
            }
            params = (FrameLayout.LayoutParams) webView.getLayoutParams();
            {
                params.width = 500;
                params.height = 500;

                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = 177;
            }

            // Added after the WebView, so the large spinner is drawn over it; it is visible from
            // the start until hideLoading hides it.
            fl.addView(loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge));
            params = (FrameLayout.LayoutParams) loadingBar.getLayoutParams();
            {
                params.width = 150;
                params.height = 150;

                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = 350;
            }

            {
                fl.addView(hintView = new TextView(context
                ), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                {
                    hintView.setIncludeFontPadding(false);
                    hintView.setGravity(Gravity.CENTER);
                    hintView.setTextColor(0xFF4E4E4E);
                    hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
                }
                params = (FrameLayout.LayoutParams) hintView.getLayoutParams();
                {

                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    // Places the hint below the WebView, whose design bottom is 177 + 500 = 677.
                    params.topMargin = 744;
                }
            }
        }

        // Scales this view and every child; for example, the 780x950 card becomes 520x633 on a
        // 1280x720 screen.
        ScaleHelper.defaultInstance.scaleView(this);

    }

    /**
     * Appends json=1 with & when the URL already has a query and with ? otherwise; for example,
     * pay?id=7 becomes pay?id=7&json=1 and pay becomes pay?json=1. A null URL is passed on as the
     * string null through the + "" concatenation.
     */
    public void loadPaymentPage(String payUrl) {
        if (null != payUrl && payUrl.indexOf("?") >= 0) {
            payUrl = payUrl + "&json=1";
        } else if (null != payUrl && payUrl.indexOf("?") == -1) {
            payUrl = payUrl + "?json=1";
        }

        HttpClient.fetchString(payUrl + "", new HttpClient.HttpCallback<String>() {
            @Override
            public void onSuccess(String html) {
                // The fetched HTML is loaded with no base URL.
                webView.loadDataWithBaseURL(null, html, "text/html;charset=UTF-8", null, null);
            }

            @Override
            public void onError(int code, String msg, Throwable error) {
                // A failed fetch is reported the same way as a page timeout.
                timeoutTask.run();
            }
        });
    }

    private void setupWebView() {
        // 创建加载失败时的超时通知
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onTimeout();
                }
            }
        };
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page cancels the pending timer, so onTimeout fires only if the page
                // takes longer than 30 seconds.
                view.removeCallbacks(timeoutTask);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 开始超时计时
                view.postDelayed(timeoutTask, 30 * 1000);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("payment-sdk", "loading: " + newProgress + "%");
                // Either this or onPageFinished may arrive first; hideLoading ignores the repeat
                // call.
                if (newProgress >= 100) {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Fills an app name into the HTML template (1 and 2 pick two specific names, any other value a
     * generic label) and turns it into styled text. Each img src value is a marker that the
     * ImageGetter maps to a bundled bitmap.
     */
    private CharSequence buildHint(final int hintType) {
        String hint = null;
        switch (hintType) {
            case 1:
                hint = "启动手机 <img src=\"icon\"/> %s，选择「<img src=\"scan\" /> 扫一扫」<br><br>对准屏幕上的二维码进行支付";
                hint = String.format(hint, "支付宝");
                break;
            case 2:
                hint = "启动手机 <img src=\"icon\"/> %s，选择「<img src=\"scan\" /> 扫一扫」<br><br>对准屏幕上的二维码进行支付";
                hint = String.format(hint, "微信");
                break;
            default:
                hint = "启动手机 <img src=\"icon\"/> %s，选择「<img src=\"scan\" /> 扫一扫」<br><br>对准屏幕上的二维码进行支付";
                hint = String.format(hint, "APP");
                break;
        }

        // html中img的src值作为图片标记
        return Html.fromHtml(hint, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                // Markers with no bitmap, including every marker for the default type, get an
                // empty ColorDrawable with zero bounds, so they take no space.
                Drawable dra = null;
                BitmapDrawable bd = null;
                Bitmap bitmap = null;
                switch (hintType) {
                    // 支付宝
                    case 1:
                        if ("icon".equals(source))
                            bitmap = ImageAssets.loadBitmap(ImageAssets.ImageKey.ALIPAY_ICON);
                        else if ("scan".equals(source))
                            bitmap = ImageAssets.loadBitmap(ImageAssets.ImageKey.ALIPAY_SCAN);
                        break;

                    // 微信
                    case 2:
                        if ("icon".equals(source))
                            bitmap = ImageAssets.loadBitmap(ImageAssets.ImageKey.WECHAT_ICON);
                        else if ("scan".equals(source))
                            bitmap = ImageAssets.loadBitmap(ImageAssets.ImageKey.WECHAT_SCAN);
                        break;
                }
                if (null != bitmap) {
                    bd = new BitmapDrawable(getContext().getResources(), bitmap);
                    // The bounds scale the bitmap's pixel size; for example, 60x60 becomes 40x40
                    // on a 1280x720 screen.
                    bd.setBounds(0, 0, ScaleHelper.defaultInstance.scaleWidth(bitmap.getWidth()), ScaleHelper.defaultInstance.scaleHeight(bitmap.getHeight()));
                    dra = bd;
                } else {
                    dra = new ColorDrawable(0);
                }
                return dra;
            }
        }, null);
    }

    private void destroyWebView(WebView wv) {
        if (null != wv) {
            ViewParent parent = wv.getParent();
            // Detaching the WebView from its parent comes before stopping and destroying it.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(wv);
            }
            wv.stopLoading();
            wv.removeAllViews();
            wv.destroy();
        }
    }

    /**
     * Receives the two outcomes of a payment page load, ready or timed out.
     */
    public interface PaymentListener {
        void onTimeout();

        void onPageReady();
    }
}
