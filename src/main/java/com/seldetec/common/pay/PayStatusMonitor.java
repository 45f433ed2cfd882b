/*
 * Watches every activity's lifecycle to notice when the user becomes a paying VIP. Each created
 * activity is recorded, and records are dropped when the activity is destroyed. Each resume sets
 * currentActivity and, unless that activity is a player page, restarts a poll every 3 seconds.
 * Each tick fetches user info, saves it, and compares the pay count and VIP expiry before and
 * after the save. A detected payment then opens phone binding, may check the lottery switch,
 * closes payment pages, reports the order to the application, and posts a PayEvent on the Otto bus
 * one second later.
 */
package com.seldetec.common.pay;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.router.Navigator;
import com.seldetec.common.widget.Bus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PayStatusMonitor implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static String tag = "UserPayInfoCallbacks";

    /**
     * These lists hold activity class names. payActivities lists the pages closed after a payment.
     * playerActivities lists pages where polling stops. mainActivities lists the pages where
     * isMainPage is true.
     */
    public static List<String> payActivities = new ArrayList<>();
    public static List<String> playerActivities = new ArrayList<>();
    private static List<String> mainActivities = new ArrayList<>();

    private PollingTask loopTask;
    /**
     * Static, so isPayed() reads it without an instance. It is set only when a payment is seen
     * with a local pay count of 0.
     */
    private static boolean payed;
    static {
        payActivities.add("com.obsalia.channel.page.WxLoginActivity");
        payActivities.add("com.obsalia.channel.page.RealPayActivity");
        payActivities.add("com.obsalia.channel.page.PayPackageActivity");
        payActivities.add("com.seldetec.up.page.game.GameGuideActivity");
        payActivities.add("com.obsalia.channel.page.FollowPubAccountActivity");
        payActivities.add("com.obsalia.channel.page.WeChatLuckyMoneyActivity");

        playerActivities.add("com.seldetec.up.page.player.PlayerActivity");
        playerActivities.add("com.seldetec.up.page.action.ActionActivity");
        playerActivities.add("com.seldetec.up.page.InfoActivity");


        mainActivities.add("com.seldetec.up.page.main.MainActivityNew");
        mainActivities.add("com.obsalia.channel.page.MyActivity");
        mainActivities.add("com.seldetec.up.page.detail.DetailsActivity");
    }

    /**
     * The last resumed activity. Polling, navigation and preference reads all use it as their
     * context. It is not cleared on pause or destroy.
     */
    public Activity currentActivity;
    /**
     * Set when the lottery switch reports open; SwitchOpenListener reads it to skip its reminder.
     */
    boolean lotteryOn;
    /**
     * Records are added in creation order, so the last entries are the newest activities.
     */
    public List<ActivityRecord> activityRecords = new ArrayList<>();

    /**
     * Holds the activity weakly, so a record left behind does not keep a finished activity in
     * memory.
     */
    private class ActivityRecord {
        public int hash;
        public String className;
        public WeakReference<Activity> activityRef;

        public ActivityRecord(Activity paramActivity) {
            this.hash = paramActivity.hashCode();
            this.className = paramActivity.getLocalClassName();
            this.activityRef = new WeakReference<>(paramActivity);
        }

        // Records are matched by the hash code of the activity they track
        @Override
        public boolean equals(Object paramObject) {
            // ArrayList.remove calls equals on the record passed in. A new record for the same
            // activity therefore matches the stored one, because their hash values are equal.
            return this.hash == paramObject.hashCode();
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * Runs on every resume, so moving between pages restarts the 3-second timer, and entering a
     * player page stops it.
     */
    private void updateLoop(Activity currentActivity) {
        String className = currentActivity.getLocalClassName();
        if (!playerActivities.contains(className)) {
            startLoop();
        } else {
            stopLoop();
        }
    }

    private void stopLoop() {
        if (loopTask != null) {
            // loopTask is set to null only when it was still subscribed.
            if (!loopTask.isUnsubscribed()) {
                loopTask.unsubscribe();
                loopTask = null;
                Log.i(tag, "Loop stop.");
            }
        }
    }

    /**
     * The old task is unsubscribed before a new one is made. If the user is not logged in, no new
     * task is created and loopTask keeps the old one.
     */
    private void startLoop() {
        // Unsubscribing first keeps no more than one tick stream active.
        if (loopTask != null) {
            if (!loopTask.isUnsubscribed()) {
                loopTask.unsubscribe();
            }
        }

        // Poll the pay state every 3 seconds while the user is logged in
        if (DeviceUtil.isLoggedIn(currentActivity)) {
            loopTask = new PollingTask();
            // interval emits its first tick after 3000 ms, not at once. Ticks are observed on the
            // main thread, where the callbacks touch activities.
            Observable.interval(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(loopTask);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen, so polling stops in
        // the background. The next resume starts it again.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            stopLoop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    /**
     * Returns 0 when the text is null or does not match yyyy/MM/dd. When the old expiry is
     * missing, any parseable new expiry therefore counts as later.
     */
    private long parseDate(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        long dateTime = 0;
        try {
            dateTime = format.parse(dateString).getTime();
        } catch (Exception e) {

        }
        return dateTime;
    }

    final boolean isMainPage() {
        return currentActivity != null && mainActivities != null && mainActivities.contains(currentActivity.getLocalClassName());
    }

    /**
     * Builds a hook event covering the old and new VIP period. It is passed to the Application
     * only when the Application implements AppHooks.Hook.
     */
    private void recordOrder(boolean fromData, String beforeData, String afterDate, JSONObject data) {
        if (currentActivity != null) {
            JSONObject lastObject = data.optJSONObject("last_order");

            AppHooks.HookEvent mEvent = new AppHooks.HookEvent();
            // When fromData is true and an old expiry exists, the period starts at the old expiry;
            // otherwise it starts now.
            long oriDate = fromData && !TextUtils.isEmpty(beforeData) ? ServerClock.parseTime( "yyyy/MM/dd",  beforeData ): System.currentTimeMillis();
            long newDate = ServerClock.parseTime( "yyyy/MM/dd",  afterDate );

            mEvent.startTime = oriDate;
            mEvent.endTime = newDate;

            if (lastObject != null) {
                try {
                    // The price is truncated to whole units: "12.9" gives 12. A price below 1,
                    // such as "0.5", gives 0, which is then raised to 1. A non-numeric price
                    // leaves the default value.
                    mEvent.price = (int) Double.parseDouble(lastObject.optString("price"));
                    if (mEvent.price == 0) {
                        mEvent.price = 1;
                    }
                }catch (Exception e) {

                }
            }

            Application appCxt = currentActivity.getApplication();
            if (appCxt instanceof AppHooks.Hook) {
                ((AppHooks.Hook)appCxt).onHookEvent(mEvent);
            }
        }
    }

    private class PollingTask extends Subscriber<Long> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable paramThrowable) {

        }

        @Override
        public void onNext(Long paramT) {
            Log.i(tag, "Loop running.");

            // A tick can still arrive just after unsubscribe, and this check drops it.
            if (isUnsubscribed()) {
                return;
            }

            if (currentActivity != null) {
                ApiClient.fetchUserInfo(currentActivity, String.valueOf(DeviceUtil.getUserId(currentActivity)), new ApiCallback2() {
                    @Override
                    public void onFailure(int paramInt, Throwable paramThrowable) { }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // The response arrives later than the tick, so the same isUnsubscribed() check
                        // is repeated before anything is saved.
                        if (PollingTask.this.isUnsubscribed()) {
                            return;
                        }

                        // A response with a "status" key is treated as having no user data and is
                        // ignored. The old count and expiry are read before saving so they can be
                        // compared with the new values.
                        if (data != null && !data.has("status")) {
                            int oCounter = DeviceUtil.getPayCount(currentActivity);
                            String oState = DeviceUtil.getVipExpireDate(currentActivity);
                            DeviceUtil.saveUserInfo(currentActivity, data);
                            String nState = DeviceUtil.getVipExpireDate(currentActivity);
                            boolean isPayed = DeviceUtil.isVip(currentActivity);
                            int uid = data.optInt("uid");
                            Log.i(tag, "================");
                            Log.i(tag, "是否付费： " + "uid " + uid + " " + isPayed);
                            if (isPayed) {
                                int counter = DeviceUtil.getPayCount(currentActivity);
                                Log.i(tag, "uid: " + uid + " 本地次数：" + oCounter + ", 线上次数：" + counter);
                                // First payment seen: the local pay count was 0. When the online
                                // count is also 0, the "USER_PAYED_BY_ACTIVE_CODE_TOAST"
                                // preference is set to true, and since counter is not above 0, no
                                // event is posted. With 0 locally and 2 online, a PayEvent(4) is
                                // posted with the toast. In both cases the order is recorded and
                                // PayDialogHelper is told.
                                if (oCounter == 0){
                                    payed = true;
                                    boolean justOnceToast = true;
                                    if (oCounter == counter) {
                                        justOnceToast = !(Boolean) PrefHelper.get(currentActivity, "USER_PAYED_BY_ACTIVE_CODE_TOAST", false);
                                        PrefHelper.put(currentActivity, "USER_PAYED_BY_ACTIVE_CODE_TOAST", true);
                                    }


                                    if (counter > 0){
                                        postPayStatus(new PayEvent(4), justOnceToast);
                                    }
                                    recordOrder(false,oState, nState, data);
                                    PayDialogHelper.getInstance().onPayed(currentActivity);
                                } else if (oCounter < counter){
                                    postPayStatus(new PayEvent(5), true);
                                    recordOrder(true, oState, nState, data);
                                } else if (oCounter == counter && parseDate(nState) > parseDate(oState) && !(Boolean) PrefHelper.get(currentActivity, "USER_PAYED_BY_ACTIVE_CODE_TOAST_AFTER", false)) {
                                    postPayStatus(new PayEvent(4), true);
                                    PrefHelper.put(currentActivity, "USER_PAYED_BY_ACTIVE_CODE_TOAST_AFTER", true);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private void checkLottery() {
        // The "lottery" switch is checked with the current activity. When it is open, the zp game
        // page opens, with the current page title passed along.
        SwitchChecker.check(currentActivity, "lottery", new SwitchChecker.SwitchListener() {
            @Override
            public void onOpen() {
                Log.i(tag, "checkLottery 的开关是 开着");
                lotteryOn = true;
                Navigator.toZpGame(currentActivity, currentActivity.getTitle().toString());

            }

            @Override
            public void onClose() {
                Log.i(tag, "checkLottery 的开关是 关着");
            }
        });
    }

    private void finishPayPages() {
        List<ActivityRecord> cloneRecords = new ArrayList<>();
        // Walks from the newest record down to index 1, so the record at index 0 is never checked.
        // Matches go into a separate list first, and only then are activities finished.
        for (int i = activityRecords.size() - 1;i > 0;i--) {
            ActivityRecord mRecord = activityRecords.get(i);
            if (payActivities.contains(mRecord.className)) {
                cloneRecords.add(mRecord);
            }
        }
        for (ActivityRecord context: cloneRecords) {
            Activity mActivity = context.activityRef.get();
            // The activity may already have been collected, because the record holds it only
            // weakly.
            if (mActivity != null) {
                PageCleaner.clean(mActivity);
                Log.i(tag, "finish Page : " + mActivity.toString());
                mActivity.finish();
            }
        }
    }

    private void postPayStatus(final PayEvent event, boolean withToast) {
        // Phone binding opens on every call, whether or not withToast is set.
        Navigator.toBindPhone(currentActivity, "vip");
        if (withToast) {
            checkLottery();
            Log.i(tag, "postPayStatus toast here");
            finishPayPages();
        }
        // The bus event is posted 1000 ms later, on the main thread.
        Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {

            @Override
            public void onCompleted() {
                Log.i("devlog", "onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                Log.i(tag, "postPayStatus onError +" + e);
            }

            @Override
            public void onNext(Long aLong) {
                Log.i(tag, "postPayStatus onNext ");
                Bus.getOttoBus().post(event);
            }
        });

    }

    public static boolean isPayed() {
        return payed;
    }

    public static class PayEvent {
        public int type;
        public PayEvent(int i) {
            type = i;
        }
    }

    @Override
    public void onActivityCreated(Activity paramActivity, Bundle paramBundle) {
        // Creation order is what finishPayPages relies on when it walks the list from newest to
        // oldest.
        activityRecords.add(new ActivityRecord(paramActivity));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(tag, "onActivityResumed " + activity.toString());
        currentActivity = activity;
        updateLoop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(tag, "onActivityPaused " + activity.toString());

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A new record built from the same activity matches the stored one through equals, so the
        // first matching record is removed.
        activityRecords.remove(new ActivityRecord(activity));

    }
}
