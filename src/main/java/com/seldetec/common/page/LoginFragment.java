/*
 * Runs a TV login screen with three tabs: WeChat QR code, phone number plus SMS code, and app scan
 * code. Each tab is a focusable view paired with a content layout. onCreateView inflates the
 * layout, and initViews sets up the scan-code, WeChat and phone tabs and then the title; the
 * WeChat and scan-code setups each start a request for their QR code. Gaining focus on a tab runs
 * updateTabFocus, which shows only that tab's content layout and animates the tabs. After the
 * WeChat code is drawn, pollLoginStatus keeps asking the server whether it was scanned, gated by
 * the resumed flag that onResume and onPause maintain, and hands an activation to the host
 * activity when the host is a PageTracker.
 */
package com.seldetec.common.page;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.FocusHighlight;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.widget.FocusAnimatorHelper;
import com.seldetec.common.widget.PhoneNumLayout;
import com.qrcode.core.image.util.QrCodeUtils;
import com.tvjianshen.tvfit.hz.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnKeyListener {
    private View wxLoginView;
    private View phoneLoginView;
    private View scanCodeLoginView;

    private View wxLoginLayout;
    private TextView wxLoginDesc;
    private ImageView qrcodeImage;
    private PhoneNumLayout phoneLoginLayout;

    private View scanCodeLayout;
    private ImageView scanImage;

    public View rootView;

    Handler handler = new Handler();

    /**
     * onCreateView inflates this layout, so it must hold the ids that the init methods look up; a
     * missing id is only logged by findViewOrLog and leaves that field null.
     */
    public int getLayoutId() {
        return R.layout.fragment_default_login;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is not attached here because the fragment framework adds the returned view to
        // the container itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        // initViews runs before rootView is assigned, so the init methods must work from the root
        // parameter; rootView is still null while they run.
        initViews(root);
        rootView = root;
        return root;
    }

    public void initViews(View root) {
        // Tab setup order matters for focus: initPhoneLogin runs after the other tabs exist and
        // requests focus on the phone tab, whose focus listener is already installed by then.
        initScanCodeLogin(root);
        initWxLogin(root);
        initPhoneLogin(root);
        initTitle(root);
    }

    public void initWxLogin(View root) {
        wxLoginView = findViewOrLog(root, R.id.wx_login);
        if (wxLoginView != null) {
            // The key listener is shared with the scan-code tab; onKey returns false for both
            // views, so default D-pad navigation still applies to them.
            wxLoginView.setOnKeyListener(this);
            setFocusListener(wxLoginView);
        }
        wxLoginLayout = findViewOrLog(root, R.id.wx_login_layout);
        wxLoginDesc = (TextView) findViewOrLog(root, R.id.wx_login_desc);
        View v = findViewOrLog(root, R.id.qrcode);
        if (v != null) {
            qrcodeImage = (ImageView) v;
        }

        // Starts the WeChat QR request while the activity is attached; its success path also
        // starts login polling.
        loadQrcode();
    }

    public void initPhoneLogin(View root) {
        phoneLoginView = findViewOrLog(root, R.id.phone_login);
        if (phoneLoginView != null) {
            setFocusListener(phoneLoginView);
            // Right moves focus to the view with id num_one and down moves it to the scan-code
            // tab, whatever the layout would pick by default.
            phoneLoginView.setNextFocusRightId(R.id.num_one);
            phoneLoginView.setNextFocusDownId(R.id.scan_code_login);
            // Makes the phone tab the tab the screen starts on, since its focus listener shows the
            // phone layout when focus arrives.
            phoneLoginView.requestFocus();
        }
        View v = findViewOrLog(root, R.id.phone_login_layout);
        if (v != null) {
            phoneLoginLayout = (PhoneNumLayout) v;
            // The PhoneNumLayout calls back with the entered phone and SMS code, and the pair is
            // sent straight to smsLogin.
            phoneLoginLayout.setSmsCodeCallback(
                    new PhoneNumLayout.SmsCodeCallback() {
                        @Override
                        public void onSmsCode(String phone, String smsCode) {
                            // The SMS code is masked in the log; only the phone number is written
                            // out.
                            Log.d("smslogin", "phone : " + phone + " sms : ***");
                            ApiClient.smsLogin(getActivity(), phone, smsCode, new ApiCallback2() {

                                @Override
                                public void onSuccess(JSONObject result) {
                                    // A response with status 1 and a non-empty msg shows the
                                    // re-enter-code tip in the layout and toasts the server's msg;
                                    // any other response is not handled in this class.
                                    if (result != null && result.has("status")) {
                                        int status = result.optInt("status", 0);
                                        String msg = result.optString("msg", "");
                                        if (status == 1 && !TextUtils.isEmpty(msg)) {
                                            // The callback can arrive after the fragment has been
                                            // detached, when getActivity returns null and there
                                            // are no resources to read.
                                            if (getActivity() != null) {
                                                phoneLoginLayout.showTip(getActivity()
                                                        .getResources()
                                                        .getString(R.string.pls_re_input_sms_code));
                                                Toast.makeText(
                                                                getActivity(),
                                                                msg,
                                                                Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int httpCode, Throwable throwable) {

                                }
                            });
                        }
                    });
        }
    }

    public void initScanCodeLogin(View root) {
        scanCodeLoginView = findViewOrLog(root, R.id.scan_code_login);
        if (scanCodeLoginView != null) {
            // Uses the same listener as the WeChat tab, which lets every key through.
            scanCodeLoginView.setOnKeyListener(this);
            setFocusListener(scanCodeLoginView);
        }

        scanCodeLayout = findViewOrLog(root, R.id.scan_code_login_layout);
        View v = findViewOrLog(root, R.id.app_scan_code);
        if (v != null) {
            // The cast happens only when the id was found, so scanImage stays null for a layout
            // without app_scan_code, and loadScanCode checks for that.
            scanImage = (ImageView) v;
        }
        // Requests the app scan code as soon as the view exists; this code is drawn once and is
        // not polled.
        loadScanCode();
    }

    /**
     * Returns the findViewById result unchanged. When it is null, logs every frame of the current
     * stack (class.method, then method--file--line) and then the id, so the caller that expected
     * the view can be found in the log. Errors thrown while logging are swallowed.
     */
    private View findViewOrLog(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) {
            try {
                StackTraceElement[] elements = new Throwable().getStackTrace();
                for (int i = 0; i < elements.length; i++) {
                    StackTraceElement e = elements[i];
                    Log.e(
                            "LoginFragment",
                            e.getClassName() + "." + e.getMethodName() + "(...)");
                    Log.e(
                            "LoginFragment",
                            e.getMethodName()
                                    + "--"
                                    + e.getFileName()
                                    + "--"
                                    + e.getLineNumber());
                }
            } catch (Throwable e) {
            }

            Log.e("LoginFragment", "id : " + id + "find view is null ");
        }
        return v;
    }

    /**
     * Installs a listener that acts only on focus gain: the tab that gained focus is updated with
     * true and the other two with false. Losing focus does nothing, because the next tab's gain
     * resets all three.
     */
    public void setFocusListener(View v) {
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view != null) {
                    if (hasFocus) {
                        if (view.getId() == R.id.wx_login) {
                            // 显示扫码
                            updateTabFocus(wxLoginView, true);
                            updateTabFocus(phoneLoginView, false);
                            updateTabFocus(scanCodeLoginView, false);
                        } else if (view.getId() == R.id.phone_login) {
                            // 显示输入账号
                            updateTabFocus(wxLoginView, false);
                            updateTabFocus(phoneLoginView, true);
                            updateTabFocus(scanCodeLoginView, false);
                        } else if (view.getId()== R.id.scan_code_login ) {
                            // 显示app扫码
                            updateTabFocus(scanCodeLoginView, true);
                            updateTabFocus(wxLoginView, false);
                            updateTabFocus(phoneLoginView, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * With forceShow true, the tab's id selects which content layout is VISIBLE; the other two
     * become INVISIBLE and keep their space. With false, the layouts are left alone and only the
     * zoom and child state change. Either way the tab zooms and its direct children are updated.
     */
    private void updateTabFocus(View view, boolean forceShow) {
        if (view != null) {
            final int id = view.getId();
            if (forceShow) {
                if (id == R.id.wx_login) {
                    // 显示扫码
                    if (phoneLoginLayout != null) {
                        phoneLoginLayout.setVisibility(View.INVISIBLE);
                    }
                    if (wxLoginLayout != null) {
                        wxLoginLayout.setVisibility(View.VISIBLE);
                    }
                    if (scanCodeLayout != null) {
                        scanCodeLayout.setVisibility(View.INVISIBLE);
                    }
                } else if (id == R.id.phone_login) {
                    // 显示输入账号
                    if (phoneLoginLayout != null) {
                        phoneLoginLayout.setVisibility(View.VISIBLE);
                    }
                    if (wxLoginLayout != null) {
                        wxLoginLayout.setVisibility(View.INVISIBLE);
                    }
                    if (scanCodeLayout != null) {
                        scanCodeLayout.setVisibility(View.INVISIBLE);
                    }
                } else if (id == R.id.scan_code_login) {
                    // 显示app扫码
                    if (phoneLoginLayout != null) {
                        phoneLoginLayout.setVisibility(View.INVISIBLE);
                    }
                    if (wxLoginLayout != null) {
                        wxLoginLayout.setVisibility(View.INVISIBLE);
                    }
                    if (scanCodeLayout != null) {
                        scanCodeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Zooms the tab in by the small leanback factor when shown and back out when not.
            FocusAnimatorHelper.getFocusAnimator(view, FocusHighlight.ZOOM_FACTOR_SMALL)
                    .animateFocus(forceShow, false);
            // Only direct children change. Example: a tab holding a text container and an icon
            // gets the container selected and the icon visible when active, and the container
            // unselected and the icon GONE on the other two tabs.
            if (view instanceof ViewGroup) {
                int childCount = ((ViewGroup) view).getChildCount();
                if (childCount > 0) {
                    View child;
                    for (int i = 0; i < childCount; i++) {
                        child = ((ViewGroup) view).getChildAt(i);
                        if (child instanceof ViewGroup) {
                            child.setSelected(forceShow);
                        } else if (child instanceof ImageView) {
                            child.setVisibility(forceShow ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Consumes only D-pad down on the phone_login view, so focus cannot move down from it. All
        // other views and keys return false and get default handling.
        if (view != null) {
            if (view.getId() == R.id.phone_login) {
                if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * pendingPoll is set once a WeChat QR code has been drawn and is not cleared in this class, so
     * every later resume restarts polling unless a round is still pending. resumed gates each
     * polling round, and polling is true while a round's timer or request is pending.
     */
    public boolean pendingPoll;
    public boolean resumed;
    private boolean polling;
    @Override
    public void onResume() {
        super.onResume();
        // resumed is set before the check because pollLoginStatus only schedules a round while it
        // is true.
        resumed = true;
        if (pendingPoll && !polling) {
            // Polling stops while paused, so it has to be restarted here; a round still pending
            // from before the pause carries on instead.
            pollLoginStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed ends the chain: a round already waiting finishes its request, its
        // callback sees resumed false, and polling stays or becomes false so the next onResume
        // restarts it.
        resumed = false;
    }

    private void loadQrcode() {
        ApiClient.getWxLogin(getActivity(), new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                // The desc text replaces the label only when non-empty; otherwise the layout's own
                // text remains.
                String text = result.optString("desc", "");
                if (!TextUtils.isEmpty(text)) {
                    if (wxLoginDesc != null) {
                        wxLoginDesc.setText(text);
                    }
                }
                final String code_url = result.optString("code_url");
                // A QR code needs a code_url, an attached activity and the image view; missing any
                // of them shows no_qrcode and reports failure.
                if (!TextUtils.isEmpty(code_url) && getActivity() != null && qrcodeImage != null) {
                    String icon = result.optString("icon");
                    if (!TextUtils.isEmpty(icon)) {
                        // The server icon is fetched as a Bitmap and drawn as the QR code's logo;
                        // if that load fails, onLoadFailed draws the code with the bundled WeChat
                        // logo instead.
                        Glide.with(getActivity())
                                .load(icon)
                                .asBitmap()
                                .into(
                                        new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource,
                                                    GlideAnimation<? super Bitmap> glideAnimation) {
                                                onBitmapReady(resource, glideAnimation);
                                            }

                                            public void onBitmapReady(
                                                    Bitmap resource,
                                                    GlideAnimation<? super Bitmap> glideAnimation) {
                                                QrCodeUtils.showQrCodeWithLogo(qrcodeImage, code_url, resource);
                                            }

                                            @Override public void onLoadFailed(
                                                    Exception e, Drawable errorDrawable) {
                                                super.onLoadFailed(e, errorDrawable);
                                                QrCodeUtils.showQrCode(
                                                        getActivity(),
                                                        qrcodeImage,
                                                        code_url,
                                                        R.drawable.wechat_logo_icn);
                                            }
                                        });
                    } else {
                        QrCodeUtils.showQrCode(
                                getActivity(),
                                qrcodeImage,
                                code_url,
                                R.drawable.wechat_logo_icn);
                    }

                    // Polling starts right away, without waiting for the icon load, so a status
                    // round can be in progress before the code image appears. pendingPoll lets
                    // onResume restart polling after a pause.
                    pendingPoll = true;
                    pollLoginStatus();
                    // The key and value go to the host through onLoginEvent and are dropped when
                    // the host is not a PageTracker.
                    onLoginEvent("wechat_login_wqcode_get", "success");
                } else {
                    if (qrcodeImage != null) {
                        qrcodeImage.setImageResource(R.drawable.no_qrcode);
                    }
                    onLoginEvent("wechat_login_wqcode_get", "failure");
                }
            }

            @Override
            public void onFailure(int httpCode, Throwable throwable) {
                // A request failure shows no_qrcode and starts no polling, so nothing is retried
                // for the WeChat code.
                if (qrcodeImage != null) {
                    qrcodeImage.setImageResource(R.drawable.no_qrcode);
                }
                onLoginEvent("wechat_login_wqcode_get", "interface_failure");
            }
        });
    }

    /**
     * Each round runs only while an activity is attached and the fragment is resumed. The
     * getWxUser request is made from the onNext callback of the timer built with 1500 ms.
     * activate == 1 ends polling and hands the result to the host.
     */
    private void pollLoginStatus() {
        // polling is recomputed on every call. With no activity, or while paused, it becomes false
        // and nothing is scheduled, which ends the chain until onResume calls again.
        polling = getActivity() != null && resumed;
        if (polling) {
            // The timer emits once after 1500 ms and is observed on the main thread, so the
            // request and the view work that follows run on the UI thread.
            Observable.timer(1500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Subscriber<Long>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(Long aLong) {
                                    ApiClient.getWxUser(
                                            getActivity(),
                                            new ApiCallback2() {
                                                @Override
                                                public void onFailure(int httpCode, Throwable throwable) {
                                                    // A failed request retries through pollLoginStatus,
                                                    // which waits another 1500 ms and checks the
                                                    // activity and resumed again first.
                                                    pollLoginStatus();
                                                }

                                                @Override public void onSuccess(JSONObject result) {
                                                    // polling is cleared before checking resumed.
                                                    // Example: pause during a request, the reply
                                                    // arrives, resumed is false, and nothing is
                                                    // scheduled; on resume pendingPoll is true and
                                                    // polling false, so a new round starts.
                                                    polling = false;
                                                    if (resumed) {
                                                        int activated =
                                                                result.optInt("activate");
                                                        if (activated == 1) {
                                                            onLoginActivated(result);
                                                        } else {
                                                            // keep polling...
                                                            pollLoginStatus();
                                                        }
                                                    }
                                                }
                                            });
                                }
                            });
        }
    }

    private void loadScanCode() {
        // The request response is drawn as a plain QR code on scanImage; a failed request leaves
        // the image as the layout sets it.
        ApiClient.rlbLogin(getActivity(), new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                String scanCodeUrl = result.optString("code_url");
                if (!TextUtils.isEmpty(scanCodeUrl) && getActivity() != null && scanImage != null) {
                    QrCodeUtils.showQrCode(getActivity(), scanImage, scanCodeUrl, 0);
                } else {
                    if (scanImage != null) {
                        scanImage.setImageResource(R.drawable.no_qrcode);
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, Throwable throwable) {
            }
        });
    }

    /**
     * Forwards the whole activation response to the host when it is a PageTracker; otherwise the
     * result is dropped and polling has already stopped.
     */
    public void onLoginActivated(JSONObject result) {
        final Activity activity = getActivity();
        if (activity != null && activity instanceof PageTracker) {
            ((PageTracker) activity).onJsonEvent(result);
        }
    }

    /**
     * Sends an event key and value to the host when it is a PageTracker; otherwise the event is
     * dropped.
     */
    public void onLoginEvent(String key, String value) {
        final Activity activity = getActivity();
        if (activity != null && activity instanceof PageTracker) {
            ((PageTracker) activity).onPageEventWithArg(key, value);
        }
    }

    /**
     * Reads the host intent's from_page extra. Only when the host is a PageTracker and the extra
     * equals the string "777" is the title replaced with the try-see title; otherwise the layout's
     * title stays.
     */
    public void initTitle(View root) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof PageTracker) {
            String from =  activity.getIntent().getStringExtra("from_page");
            if (!TextUtils.isEmpty(from)) {
                if (String.valueOf(777).equals(from)) {
                    TextView title = root.findViewById(R.id.title);
                    if (title != null) {
                        title.setText(R.string.login_trysee_title);
                    }
                }
            }
        }
    }
}
