/*
 * Shows a tip image on the home screen and decides which server-driven dialogs to open. loadTips
 * asks TipsApi for a JSON payload, then stores the tip and the quit-dialog JSON, preloads a
 * finish-dialog image, and opens at most one popup dialog. refreshTipsView reads the stored tip
 * and either loads its image with Glide and slides it in, or hides the view. The active flag, set
 * by resume and cleared by pause, gates every asynchronous callback, so resume must run before
 * loadTips for the response to be used. tipsEnabled is switched by tipsVisibilityListener, and
 * showTips handles a click on the tip.
 */
package com.seldetec.up.page.main;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.seldetec.common.util.EventLogger;
import com.seldetec.common.api.callback.JsonApiCallback;
import com.seldetec.common.pay.PayStatusMonitor;
import com.seldetec.common.pay.PrefHelper;
import com.seldetec.common.pay.ServerClock;
import com.seldetec.up.analytics.AnalyticsManager;
import com.seldetec.up.common.api.TipsApi;
import com.seldetec.up.common.model.HomeTip;
import com.seldetec.up.dialog.DialogHelper;
import com.seldetec.up.page.dialog.TipsDialog;
import com.seldetec.up.page.game.GameGuideActivity;

import org.json.JSONObject;

public class HomeTipsController {
    private Activity activity;
    private ImageView tipsImage;
    private HomeTip homeTip;
    private Animation slideAnimation;
    /**
     * Stays false until resume(), so a response or image that arrives before resume or after pause
     * changes nothing.
     */
    private boolean active;
    /**
     * Starts true. showTips and refreshTipsView both require it, so a hidden state blocks both
     * showing the tip and clicking it.
     */
    private boolean tipsEnabled = true;
    /**
     * Read once here and used later to work out how far right the slide animation starts.
     */
    private int imageRightMargin;
    /**
     * Each accepted response replaces this, possibly with null. A failed request leaves it as it
     * was.
     */
    private JSONObject quitDialogJson;

    public HomeTipsController(Activity activity, ImageView tipsImage){
        this.activity = activity;
        this.tipsImage = tipsImage;
        // The cast requires the view's layout params to carry margins, otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.tipsImage.getLayoutParams();
        this.imageRightMargin = params.rightMargin;
    }

    /**
     * Does nothing without a tip or while tips are disabled. A tip of type "4" opens
     * GameGuideActivity; any other type opens a TipsDialog built from the tip's fields.
     */
    public void showTips(){
        if(tipsEnabled && homeTip != null){
            AnalyticsManager.getInstance().trackEvent("HOME_TIPS_CLICK");
            if ("4".equals(homeTip.type)) {
                EventLogger.getInstance().log("0j");
                Intent intent = new Intent(activity, GameGuideActivity.class);
                activity.startActivity(intent);
            } else {
                EventLogger.getInstance().log("0i");
                TipsDialog tipsDialog = TipsDialog.newInstance(homeTip.title, homeTip.type, homeTip.link, homeTip.content);
                tipsDialog.show(activity.getFragmentManager(), "tips_dialog");
            }
        }
    }

    public void loadTips() {
        TipsApi.requestTips(activity, new JsonApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A response that arrives while paused is dropped whole, with no tip, dialog or
                // stored time updated.
                if(active && jsonObject != null){
                    JSONObject tipsObj = jsonObject.optJSONObject("homeTips");
                    // A payload without "homeTips" clears the current tip, so the refresh below
                    // hides the image instead of keeping a stale one.
                    if(tipsObj != null){
                        homeTip = new HomeTip(activity, tipsObj);
                        refreshTipsView();
                    } else {
                        homeTip = null;
                        refreshTipsView();
                    }
                    JSONObject dialogObj = jsonObject.optJSONObject("dialog");
                    JSONObject upgradeDialogObj = jsonObject.optJSONObject("updateVipDialog");
                    quitDialogJson = jsonObject.optJSONObject("logoutDialog");
                    JSONObject playFinisObj = jsonObject.optJSONObject("playFinisDialog");
                    // Preloading at full screen size puts the image in Glide's cache before any
                    // dialog needs it.
                    if(playFinisObj!=null){
                        String imgUrl = playFinisObj.optString("img");
                        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                        int width = dm.widthPixels;
                        int height = dm.heightPixels;
                        Glide.with(activity).load(imgUrl).preload(width, height);
                    }
                    long serverTime = ServerClock.getInstance().getTime();
                    long lastTime = (Long) PrefHelper.get(activity, "DATE_LAST_UPGRADE_DIALOG_SHOW_TIME", 0L);

                    // The time is stored before the dialog opens, so a later response with the
                    // same server time skips the upgrade dialog and falls back to the general one.
                    // Example: stored 0, serverTime 1000 shows it and stores 1000, and a second
                    // response at 1000 takes the else branch. Because of the else, at most one
                    // dialog opens per response.
                    if (upgradeDialogObj != null && !PayStatusMonitor.isPayed() && serverTime != lastTime) {
                        PrefHelper.put(activity, "DATE_LAST_UPGRADE_DIALOG_SHOW_TIME", serverTime);
                        DialogHelper.showDialog(activity, upgradeDialogObj, "main_notify");
                    } else if (dialogObj != null) {
                        DialogHelper.showDialog(activity, dialogObj);

                    }

                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                // A failed request hides the tip but keeps the quit dialog and stored time from
                // earlier responses.
                homeTip = null;
                refreshTipsView();
            }
        });

    }

    /**
     * Returns whether a quit dialog was opened, so the caller can tell if it should carry on by
     * itself.
     */
    public boolean showQuitDialogIfNeeded() {
        boolean shown = false;
        if (quitDialogJson != null) {
            DialogHelper.showDialog(activity, quitDialogJson, "quit_confirm");
            shown = true;
        }
        return shown;
    }


    /**
     * Does nothing while inactive. Otherwise it loads and shows the tip image when there is a tip
     * and tips are enabled, and hides the view in every other case.
     */
    public void refreshTipsView(){
        if(active) {
            if (homeTip != null && tipsEnabled) {
                // The image URL is read from this copy when the request is built.
                HomeTip tip = homeTip;
                if (active && tipsImage != null) {
                    AnalyticsManager.getInstance().trackEvent("HOME_TIPS_SHOW");
                    Glide.with(activity).load(tip.imageUrl).into(new GlideDrawableImageViewTarget(tipsImage) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            showTipImage(resource, glideAnimation);
                        }

                        public void showTipImage(GlideDrawable drawable,
                                GlideAnimation<? super GlideDrawable> animation) {
                            // Glide delivers the image later, so active is checked again to keep
                            // an image from appearing after pause.
                            if (active) {
                                tipsImage.setImageDrawable(drawable);
                                //重新计算开场动画
                                int offsetX = drawable.getIntrinsicWidth() + imageRightMargin;
                                slideAnimation = new TranslateAnimation(offsetX, 0, 0, 0);
                                slideAnimation.setStartOffset(1000);
                                slideAnimation.setDuration(1000);
                                tipsImage.startAnimation(slideAnimation);
                                tipsImage.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            } else {
                if (tipsImage != null) {
                    // Clearing the animation stops a slide that is still running before the view
                    // is hidden.
                    tipsImage.clearAnimation();
                    tipsImage.setVisibility(View.GONE);
                }
            }
        }
    }

    public void resume(){
        active = true;
    }

    public void pause(){
        active = false;
    }

    /**
     * Drops the activity, view and tip. After this, refreshTipsView finds no view to update.
     */
    public void release(){
        activity = null;
        tipsImage = null;
        homeTip = null;
    }

    /**
     * Register this with the notifier. Each change stores the flag and refreshes at once, so
     * disabling hides the image and enabling reloads it while active.
     */
    public TipsVisibilityNotifier.OnVisibilityChangeListener tipsVisibilityListener = new TipsVisibilityNotifier.OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            tipsEnabled = visible;
            refreshTipsView();
        }
    };
}
