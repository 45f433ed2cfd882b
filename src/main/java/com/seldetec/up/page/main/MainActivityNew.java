/*
 * A TV home page that loads home data from TipsApi into a HomeData model and shows it as rows in a
 * vertical grid: a top row, an optional subject row with three tabs, one row per lesson group and
 * a login row at the end. HomeAdapter maps grid positions to these row kinds, and each row routes
 * its clicks to the shared itemClickListener. Lesson taps go through dispatchLessonClick. It picks
 * a try-see, details, buy, login or subscribe page from the card's lock mode and the user's login
 * and VIP state. When a tap is cut short by a login or subscribe page, the card is posted as a
 * pending message so onPendingMessage can replay it. The login and VIP state seen at load time is
 * kept in fields, and updateState compares it with fresh server data to decide when to rebind
 * rows.
 */
package com.seldetec.up.page.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.login.LoginNavigator;
import com.seldetec.common.db.DbManager;
import com.seldetec.common.db.LessonHistoryStore;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.util.EventLogger;
import com.seldetec.common.lesson.LessonCard;
import com.seldetec.common.pay.AppInitializer;
import com.seldetec.common.pay.PageCleaner;
import com.seldetec.common.pay.PayStatusMonitor;
import com.seldetec.common.pay.PrefHelper;
import com.seldetec.common.util.WeakHandler;
import com.seldetec.common.page.DataActivity;
import com.seldetec.common.router.Navigator;
import com.seldetec.common.widget.Bus;
import com.seldetec.common.widget.LoadingView;
import com.seldetec.up.R;
import com.seldetec.up.push.PushInit;
import com.seldetec.up.analytics.AnalyticsManager;
import com.seldetec.up.common.api.TipsApi;
import com.seldetec.up.common.permission.PermissionChecker;
import com.seldetec.up.common.model.HomeData;
import com.seldetec.up.common.model.LessonGroup;
import com.seldetec.up.common.model.SubjectInfo;
import com.seldetec.up.viewholder.SubjectViewHolder;
import com.seldetec.up.page.dialog.BackDialog;
import com.seldetec.up.page.dialog.BindPhoneDialog;
import com.seldetec.up.page.custom.CustomGuideActivity;
import com.seldetec.up.page.custom.CustomLessonActivity;
import com.google.common.eventbus.Subscribe;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@Route(path = "/app/mainv16")
public class MainActivityNew extends DataActivity {

    /**
     * The grid that holds every home row; it gets its adapter on the first successful home load.
     */
    private VerticalGridView containerList;
    private LayoutInflater inflater;
    /**
     * Stays null until the first successful loadHomeData; the adapter is created only after it is
     * set, so the bind code reads it without null checks.
     */
    private HomeData homeData;
    /**
     * Together with subscribed, a snapshot of the login and VIP state taken when home data loads;
     * updateState compares fresh values with this pair to decide whether all rows need rebinding.
     */
    private boolean loggedIn;
    private HomeTipsController tipsHelper;
    private FocusListener selectionListener;
    /**
     * Active tab of the subject row: -1 before any tab has focus, 0 lazy plans, 1 train subjects,
     * 2 all categories. It lives on the activity so that a recreated subject row reopens on the
     * same tab.
     */
    private int selectedSubject = -1;
    private boolean subscribed;
    private LoadingView loadingView;
    /**
     * A MainHandler holding the activity weakly; it runs the delayed loader hide and the 3 s
     * delayed jobs from onCreate and onResume.
     */
    private Handler handler;
    private HomeAdapter adapter;
    /**
     * One listener shared by the top row, the login row and every inner subject and lesson
     * adapter, so all home clicks land in these callbacks.
     */
    private OnSubjectClickListener itemClickListener = new OnSubjectClickListener() {

        @Override
        public void onCustomClick() {
            // Read before the login check, but only used on the logged-in branch to choose between
            // the lesson page and the guide page.
            boolean customizedLesson = DeviceUtil.hasCustomLesson(MainActivityNew.this);

            EventLogger.getInstance().log("0c");
            // Logged-out users go to login for a result; onActivityResult opens the custom pages
            // when the result code is ACT_RESULT_JUMP_DINGZHI.
            if (!DeviceUtil.isLoggedIn(MainActivityNew.this)) {
                LoginNavigator.startForResult(MainActivityNew.this, DaProviderConts.ACT_PAGE_DINGZHI);
            } else {
                if (customizedLesson) {
                    startActivity(new Intent(MainActivityNew.this, CustomLessonActivity.class));
                    AnalyticsManager.getInstance().trackEvent("customize_click_action_lesson");
                } else {
                    startActivity(new Intent(MainActivityNew.this, CustomGuideActivity.class));
                    AnalyticsManager.getInstance().trackEvent("customize_click_action_customize");
                }
            }
        }

        @Override
        public void onSubjectClick(SubjectInfo subjectInfo) {
            // The kinds are tested in a fixed order and the first match wins: web item, subject,
            // more, lazy lesson, category. A subject of none of these kinds does nothing.
            if (subjectInfo != null) {
                if (subjectInfo.isTaobao()) {
                    // Opens the item's web page in a web view instead of a native page.
                    Navigator.toWebView(subjectInfo.taobaoItem);
                    AnalyticsManager.getInstance().trackEvent("subject_taobao_item_click");
                } else if (subjectInfo.isSubject()) {
                    AnalyticsManager.getInstance().trackEvent("SUBJECT_CLICK");
                    AnalyticsManager.getInstance().trackEvent("SUBJECT_CLICK_WITH_PARAM",
                            String.valueOf(subjectInfo.id));
                    Navigator.toSubject(subjectInfo.id);
                } else if (subjectInfo.isMore()) {
                    AnalyticsManager.getInstance().trackEvent("SUBJECT_MORE_CLICK");
                    AnalyticsManager.getInstance().trackEvent("SUBJECT_MORE_CLICK_WITH_PARAM",
                            String.valueOf(subjectInfo.id));
                    Navigator.toSubjectMore();
                } else if (subjectInfo.isLazyLesson()) { //  懒人健身
                    AnalyticsManager.getInstance().trackEvent("LAZY_LESSON_CLICK");
                    AnalyticsManager.getInstance().trackEvent("LAZY_LESSON_CLICK_WITH_PARAM",
                            String.valueOf(subjectInfo.id));
                    // The lazy lesson is copied into a LessonCard with its id, lock flag, lock
                    // mode and title, so it follows the same lock and login routing as any other
                    // lesson card.
                    LessonCard lesson = new LessonCard();
                    lesson.lessonId = String.valueOf(subjectInfo.id);
                    lesson.locked = subjectInfo.locked;
                    lesson.lockMode = subjectInfo.lockMode;
                    lesson.title = subjectInfo.title;
                    dispatchLessonClick(lesson, "懒人健身课程点击");

                } else if (subjectInfo.isCategory()) { //进入所有分类
                    AnalyticsManager.getInstance().trackEvent("MAIN_ALL_CATEGORY_CLICK");
                    AnalyticsManager.getInstance().trackEvent("MAIN_ALL_CATEGORY_CLICK_WITH_PARAM",
                            String.valueOf(subjectInfo.id));
                    Navigator.toAllCategories(subjectInfo.id);
                }
            }

        }

        @Override
        public void onLessonClick(LessonCard lesson) {
            if (lesson != null) {

                // Locked and unlocked taps are logged under different codes before the shared
                // analytics events and dispatch.
                if (lesson.locked)
                    EventLogger.getInstance().log("0g");
                else
                    EventLogger.getInstance().log("0f");

                AnalyticsManager.getInstance().trackEvent("CLASSIFICATION_LESSON_CLICK"); //课程点击
                AnalyticsManager.getInstance().trackEvent("CLASSIFICATION_LESSON_CLICK_WITH_PARAM", lesson.lessonId);
                dispatchLessonClick(lesson, "分类课程点击");
            }
        }

        @Override
        public void onHistoryClick(LessonHistoryModel model) {
            if (model != null) {
                // Looks through each lesson group for the first card whose lessonId equals the
                // history entry's lessonid and dispatches that card; with no match nothing
                // happens. It reads homeData.lessonGroups directly, so it depends on home data
                // being loaded.
                for (LessonGroup lessonGroup : homeData.lessonGroups) {
                    if (lessonGroup != null) {
                        if (lessonGroup.lessons != null && !lessonGroup.lessons.isEmpty()) {
                            for (LessonCard lessonCard : lessonGroup.lessons) {
                                // The card's lessonId is the receiver of equals, so each card in a
                                // non-empty group needs a non-null lessonId.
                                if (lessonCard.lessonId.equals(model.lessonid)) {
                                    dispatchLessonClick(lessonCard, "主页顶部按钮点击");
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onProfileClick() {
            // Only the analytics labels depend on login state; both branches then go to the user
            // center.
            if (PermissionChecker.isUserLoggedIn(MainActivityNew.this)) {
                AnalyticsManager.getInstance().trackEvent("main", "click_profile");
                AnalyticsManager.getInstance().trackEvent("main_in_personal_center_click", "login");
            } else {
                AnalyticsManager.getInstance().trackEvent("main", "click_login");
                AnalyticsManager.getInstance().trackEvent("main_in_personal_center_click", "no_login");
            }
            EventLogger.getInstance().log("0e");
            Navigator.toUserCenter(MainActivityNew.this);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_new);

        // On API 18 and above the overscan layout flag is cleared from the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
        }

        this.loadData();

        // Created before loadHomeData starts; the success callback still checks handler for null
        // before it schedules the loader hide.
        this.handler = new MainHandler(this);

        this.inflater = LayoutInflater.from(this);

        ImageView tipsView = findViewById(R.id.tips);

        this.containerList = findViewById(R.id.container_list);
        // Keeps the focused row aligned in the window while letting the first and last rows rest
        // against the top and bottom edges.
        this.containerList.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_BOTH_EDGE);
        this.selectionListener = new FocusListener(this);
        this.tipsHelper = new HomeTipsController(this, tipsView);

        // Row selection changes are passed on to the tips controller, so the tips view can show or
        // hide as focus moves between rows.
        this.selectionListener.setTipsListener(tipsHelper.tipsVisibilityListener);

        this.containerList.setOnChildViewHolderSelectedListener(
                this.selectionListener);

        loadingView = findViewById(R.id.loading_view);
        // The loader stays up until the home request fails, until HIDE_LOADING_MSG fires 2 s after
        // a successful load, or until onResume finds data already loaded.
        loadingView.showLoading(R.drawable.xml_loading_bg, R.drawable.loading);
        loadHomeData();

        AnalyticsManager.getInstance().trackEvent("PAGE_MAIN");

        // After 3 s the bind-phone dialog is shown, but only if the user is at that moment logged
        // in, VIP and without a bound phone, and the config switch is on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DeviceUtil.isLoggedIn(MainActivityNew.this)
                        && DeviceUtil.isVip(MainActivityNew.this)
                        && AppInitializer.getInstance().getConfig().switches.isBindPhoneEnabled()
                        && !DeviceUtil.isPhoneBound(MainActivityNew.this)) {
                    new BindPhoneDialog().show(getFragmentManager(), "BindPhoneDialog");
                }
            }
        }, 3000L);

    }

    /**
     * Central routing for a lesson tap, ignored while the activity is not active. Try-see cards go
     * to playVideoLesson. Otherwise lock modes 0, 1 and any unknown mode go to openLessonOrLogin,
     * and only mode 2 has its own rules. For example, a mode 2 card tapped by a logged-out
     * non-member opens the subscribe page with 772. If the user comes back as a member,
     * onPendingMessage replays the tap and it reaches toDetails.
     */
    private void dispatchLessonClick(LessonCard card, String desc) {
        if (this.isActive()) {
            if (card.isTrySeeAllowed(this)) {
                playVideoLesson(card, desc);
            } else {
                switch (card.lockMode) {
                    case 0:
                        openLessonOrLogin(card, desc);
                        break;
                    case 1:
                        openLessonOrLogin(card, desc);
                        break;
                    // Mode 2 opens the lesson for a logged-in subscriber or for a member. Anyone else
                    // is sent to the subscribe page. The card is handed over with 772 so the 772
                    // branch of onPendingMessage can retry the tap once membership exists.
                    case 2:
                        // Membership is read here but only used as the second route to details,
                        // after the logged-in VIP check.
                        boolean vip = DeviceUtil.isMember(this);
                        if (DeviceUtil.isLoggedIn(MainActivityNew.this)
                                && DeviceUtil.isVip(MainActivityNew.this)) {
                            Navigator.toDetails(this, card.lessonId, desc);
                        } else if (card.lockMode == 2 && vip) {
                            Navigator.toDetails(this, card.lessonId, desc);
                        } else {
                            Navigator.toFollowPub(this, desc, 772);
                            postPendingMessage(772, card);
                        }
                        break;
                    default:
                        openLessonOrLogin(card, desc);
                        break;

                }
            }
        }
    }

    /**
     * Try-see route. A logged-out user goes to login with 777 and the card is posted under 273.
     * After login, onPendingMessage replays the tap if the user is then VIP or the card still
     * allows try-see.
     */
    private void playVideoLesson(LessonCard card, String desc) {
        if (DeviceUtil.isLoggedIn(MainActivityNew.this)) {
            // The logged-in path passes no card, so no lesson retry can follow. onPendingMessage only acts
            // on LessonCard targets.
            postPendingMessage(513, null);
            //lessonId,trysee,lessonEvent
            Navigator.toDetailsTrySee(this, card.lessonId, card.trysee, desc);
        } else {
            AnalyticsManager.getInstance().trackEvent("main_video_lesson_click", "no_login");
            postPendingMessage(273, card);
            Navigator.toLogin(this, String.valueOf(777));
        }
    }

    /**
     * Route for cards that are not try-see. Unlocked cards open details for anyone. A locked card
     * opens the buy page for a logged-in non-VIP user and details for a VIP. A logged-out user
     * goes to login, with the card posted under 273. The buy branch posts no pending card, so a
     * purchase does not replay the tap; a pay-success bus event reloads home data instead.
     */
    private void openLessonOrLogin(LessonCard card, String desc) {
        if (!card.locked) {
            AnalyticsManager.getInstance().trackEvent("main", "click_lesson");
            AnalyticsManager.getInstance().trackEvent("main_video_lesson_click", "no_locked");
            Navigator.toDetails(this, card.lessonId, desc);
        } else if (DeviceUtil.isLoggedIn(MainActivityNew.this)) {
            if (!DeviceUtil.isVip(this)) {
                Navigator.toBuyForResult(this, 273,
                        desc);
            } else {
                AnalyticsManager.getInstance().trackEvent("main_video_lesson_click", "payed");
                Navigator.toDetails(this, card.lessonId, desc);
            }
        } else {
            AnalyticsManager.getInstance().trackEvent("main_video_lesson_click", "no_login");
            // Posted before login opens so the pending 273 entry holds this card when the user
            // returns.
            postPendingMessage(273, card);
            Navigator.toLogin(this, desc);
        }
    }

    @Override
    public void onBackPressed() {
        // The tips controller may use the back press itself to show its quit dialog; in that case
        // the exit dialog is skipped.
        if (tipsHelper != null && tipsHelper.showQuitDialogIfNeeded()) {
            return;
        }

        if (!((boolean) PrefHelper.get(this, "COUPON_NOTIFY_SHOWED", false)) &&
                PermissionChecker.isUserLoggedIn(this)) {
        }

        // Builds the exit confirmation. Exit logs, clears caches and closes the page; cancel only
        // logs and the page stays.
        BackDialog backDialog = BackDialog.newInstance();
        backDialog.setListener(new BackDialog.BackDialogListener() {
            @Override
            public void onExit() {
                EventLogger.getInstance().log("0h");
                AnalyticsManager.getInstance().trackEvent("back_dialog_btn_click", "back");
                if ("shafa".equalsIgnoreCase("mi")) {
                    new CacheClearTask(MainActivityNew.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Clears Glide's in-memory cache and, on API 16 and above, finishes every
                    // activity of this task; any exception here is swallowed so the finish below
                    // still runs.
                    try {
                        Glide.get(getApplicationContext()).clearMemory();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        }
                    } catch (Exception e) {

                    }
                }
                // Reached on both branches, so this activity finishes whenever the user confirms
                // exit.
                finish();
            }

            @Override
            public void onCancel() {
                AnalyticsManager.getInstance().trackEvent("back_dialog_btn_click", "later");
            }
        });

        backDialog.show(getFragmentManager(), "back_app");
        AnalyticsManager.getInstance().trackEvent("back_dialog_show");
    }

    /**
     * Cache cleanup that holds its context only weakly, so a queued task does not keep the
     * activity alive. It cleans on a background thread, then on the main thread cleans again and
     * flushes lesson history. Each step is skipped if the context has already been collected.
     */
    static class CacheClearTask extends AsyncTask<Void, Void, Void> {

        WeakReference<Context> contextRef;

        public CacheClearTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return clearCacheInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            clearCacheDone(aVoid);
        }

        /**
         * Background half: runs PageCleaner when the context is still reachable and returns null,
         * since the task has no result.
         */
        protected Void clearCacheInBackground(Void... voids) {
            if (contextRef != null && contextRef.get() != null) {
                PageCleaner.clean(contextRef.get());
            }
            return null;
        }

        /**
         * Main-thread half: the context is read once more into a local so the history flush and
         * the second cleanup use the same object.
         */
        protected void clearCacheDone(Void aVoid) {
            if (contextRef != null && contextRef.get() != null) {
                Context context = contextRef.get();
                PageCleaner.clean(contextRef.get());
                LessonHistoryStore.flush(context, DbManager.getInstance());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so pay events reach userInfoPayStatus only
        // while this page is in the foreground.
        Bus.getOttoBus().register(this);
        // The 2 s hide is dropped while another page is in front; back with the data, the loader hides.
        if (homeData != null) {
            hideLoading();
        }
        // Push setup is queued 3 s after each resume, not just the first one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PushInit.init(MainActivityNew.this);
            }
        }, 3000L);
        AnalyticsManager.getInstance().onPageStart(this, "PAGE_MAIN");
        EventLogger.getInstance().log("0a");
        // The selection and tips helpers are resumed and paused in step with the activity.
        this.selectionListener.resume();
        this.tipsHelper.resume();
        this.tipsHelper.loadTips();
        // Refetches the user from the server; if login or VIP state has changed since the
        // snapshot, every row is rebound.
        this.updateState();
        // The top row, with its bind-phone button, and the last row, with its login title and
        // avatar, depend on login state, so both are rebound on each resume. The count check
        // avoids a negative position.
        if (adapter != null) {
            adapter.notifyItemChanged(0);
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bus.getOttoBus().unregister(this);
        AnalyticsManager.getInstance().onPageEnd(this, "PAGE_MAIN");
        this.selectionListener.pause();
        this.tipsHelper.pause();
        if (adapter != null) {
            // A full rebind on pause.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches user info for the stored user id. A null reply, or a JSON reply with a "status" key,
     * clears the stored user info; any other reply is saved. Then, for example, if the snapshot
     * says logged out but the saved info now says logged in, all rows from 0 to the item count are
     * rebound and the snapshot is refreshed. If nothing changed, no rows are touched.
     */
    private void updateState() {
        if (isActive()) {
            ApiClient.getUserInfo(this, String.valueOf(DeviceUtil.getUserId(this)),
                    new ApiCallback2() {

                        @Override
                        public void onFailure(int i, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            if (isActive()) {
                                if (jsonObject != null && !jsonObject.has("status")) {
                                    DeviceUtil.saveUserInfo(MainActivityNew.this, jsonObject);
                                } else {
                                    DeviceUtil.clearUserInfo(MainActivityNew.this);
                                }
                                if (adapter != null && (loggedIn != DeviceUtil.isLoggedIn(MainActivityNew.this)
                                        || subscribed != DeviceUtil.isVip(MainActivityNew.this))) {
                                    int count = adapter.getItemCount();
                                    adapter.notifyItemRangeChanged(0, count);
                                    loggedIn = DeviceUtil.isLoggedIn(MainActivityNew.this);
                                    subscribed = DeviceUtil.isVip(MainActivityNew.this);
                                }

                            }
                        }
                    });
        }
    }

    /**
     * Bus subscriber for pay status. Event types 4 and 5 reload the home data, which rebuilds the
     * rows with the new lock state, and show the pay-success toast. Other types are only logged.
     */
    @Subscribe
    public void userInfoPayStatus(PayStatusMonitor.PayEvent event) {
        Log.i(PayStatusMonitor.tag, "EventBus : " + event.type);
        if (event.type == 4 || event.type == 5) {
            loadHomeData();
            Toast.makeText(this, getString(R.string.migu_pay_success), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Safe to call at any time: it does nothing without a loading view or while the activity is
     * not active. MainHandler, onResume and the load failure path all call it.
     */
    public void hideLoading() {
        if (loadingView != null && isActive()) {
            loadingView.hideLoading();
        }
    }

    /**
     * Requests the home JSON. On success while active it builds HomeData, snapshots login and VIP
     * state, creates the adapter on first load or fully refreshes it on later loads, and reloads
     * tips. Any pending hide message is then removed and a new one is queued 2 s out, so repeated
     * loads restart the timer instead of stacking hides. A failure hides the loader at once and
     * keeps the old data.
     */
    private void loadHomeData() {
        TipsApi.loadHome(this, new ApiCallback2() {
            @Override
            public void onFailure(int i, Throwable throwable) {
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null && isActive()) {
                    homeData = new HomeData(jsonObject);
                    loggedIn = DeviceUtil.isLoggedIn(MainActivityNew.this);
                    subscribed = DeviceUtil.isVip(MainActivityNew.this);
                    if (adapter == null) {
                        adapter = new HomeAdapter();
                        containerList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    tipsHelper.loadTips();
                    if (handler != null) {
                        handler.removeMessages(MainHandler.HIDE_LOADING_MSG);
                        handler.sendEmptyMessageDelayed(MainHandler.HIDE_LOADING_MSG, 2000L);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == DaProviderConts.ACT_RESULT_JUMP_DINGZHI) {
            if (DeviceUtil.hasCustomLesson(this)) {
                startActivity(new Intent(this, CustomLessonActivity.class));
            } else {
                startActivity(new Intent(this, CustomGuideActivity.class));
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            tipsHelper.showTips();
            handled = true;
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onPendingMessage(int what, Object target) {

        if (target instanceof LessonCard) {
            switch (what) {
                case 273:
                    if (DeviceUtil.isLoggedIn(MainActivityNew.this)
                            && (DeviceUtil.isVip(MainActivityNew.this)
                            || ((LessonCard) target).isTrySeeAllowed(this))) {
                        dispatchLessonClick((LessonCard) target, "REQUEST_IN_DETAILS_FOR_LOGIN");
                    }
                    break;
                case 772:
                    if (DeviceUtil.isMember(MainActivityNew.this)) {
                        updateState();
                        tipsHelper.loadTips();
                        dispatchLessonClick((LessonCard) target,
                                "ACT_RESULT_REQUEST_SUBSCRIBE");
                    }
                    break;
            }
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
    }

    /**
     * Row layout of the home grid: row 0 is the top row (type 0). Next comes one subject row (type
     * 1) when trainSubjects is non-empty, then one row per lesson group (type 2), and finally the
     * login row (type 3). For example, with subjects and 3 groups the count is 2 + 1 + 3 = 6: row
     * 0 top, row 1 subjects, rows 2 to 4 groups, row 5 login.
     */
    private class HomeAdapter extends RecyclerView.Adapter {

        public void bindHolder(final SubjectViewHolder holder, int position) {
            // Binds by the type that getItemViewType computes for this position, so the two
            // methods must keep the same row order.
            switch (getItemViewType(position)) {
                case 0:
                    holder.setClickListener(R.id.main_go, itemClickListener)
                            .setClickListener(R.id.user_custom, itemClickListener)
                            .setClickListener(R.id.bind_phone, itemClickListener);
                    String icp = AppInitializer.getInstance().getConfig().icpText;
                    if (!TextUtils.isEmpty(icp)) {
                        holder.setText(R.id.tv_icp_info, icp);
                    }
                    // The bind-phone button and its tip show only for a logged-in VIP without a
                    // bound phone, the same condition the delayed dialog in onCreate checks.
                    boolean paid = (DeviceUtil.isLoggedIn(MainActivityNew.this) && DeviceUtil.isVip(MainActivityNew.this))
                            && !DeviceUtil.isPhoneBound(MainActivityNew.this);
                    holder.setVisible(R.id.bind_phone, paid);
                    holder.setVisible(R.id.bind_phone_tips, paid);
                    break;
                case 1:
                    final SubjectAdapter subjectAdapter = (SubjectAdapter) holder.adapter;
                    // Puts back the list of the tab recorded in the inner adapter, which may be a
                    // fresh list after a reload; -1 and unknown indexes fall back to lazy plans.
                    switch (subjectAdapter.getSelectedIndex()) {
                        case -1:
                            subjectAdapter.setItems(homeData.lazyPlans);
                            holder.itemView.setNextFocusUpId(R.id.tv_lazy_plan);
                            break;
                        case 0:
                            subjectAdapter.setItems(homeData.lazyPlans);
                            holder.itemView.setNextFocusUpId(R.id.tv_lazy_plan);
                            break;
                        case 1:
                            subjectAdapter.setItems(homeData.trainSubjects);
                            holder.itemView.setNextFocusUpId(R.id.tv_train_subject);
                            break;
                        case 2:
                            subjectAdapter.setItems(homeData.allCategories);
                            holder.itemView.setNextFocusUpId(R.id.tvAlCategories);
                            break;
                        default:
                            subjectAdapter.setItems(homeData.lazyPlans);
                            holder.itemView.setNextFocusUpId(R.id.tv_lazy_plan);
                            break;
                    }
                    break;
                // With a subject row, position 2 maps to group 0 (2 - 1 - 1); without one,
                // position 1 maps to group 0 (1 - 1 - 0).
                case 2:
                    // Skips the top row, and the subject row when there is one.
                    LessonGroup lessonGroup = homeData.lessonGroups.get(position - 1 - (getItemViewType(1) == 1 ? 1 : 0));
                    ((LessonAdapter) holder.adapter).setItems(lessonGroup.lessons);
                    holder.setText(R.id.main_lesson_item_title, lessonGroup.title);
                    break;
                // Login row: the title shows profile or login text by login state, and a tap goes
                // to onProfileClick.
                case 3:
                    holder.setText(R.id.layout_login_item_title, DeviceUtil.isLoggedIn(MainActivityNew.this) ?
                            getString(R.string.main_profile) : getString(R.string.main_login))
                            .setClickListener(R.id.layout_login_item_layout, itemClickListener);
                    String icpInfo = AppInitializer.getInstance().getConfig().icpText;
                    if (!TextUtils.isEmpty(icpInfo)) {
                        holder.setText(R.id.tv_icp_info, icpInfo);
                    }
                    if (DeviceUtil.isLoggedIn(MainActivityNew.this)) {
                        // A logged-in user's avatar is loaded with a circle crop and a
                        // placeholder; logged-out users see a fixed login icon instead.
                        Glide.with(MainActivityNew.this).load(DeviceUtil.getAvatarUrl(MainActivityNew.this))
                                .bitmapTransform(new CropCircleTransformation(MainActivityNew.this)).placeholder(R.drawable.avatar_02)
                                .bitmapTransform(new CropCircleTransformation(MainActivityNew.this))
                                .into((ImageView) holder.getView(R.id.layout_login_item_usericon));
                    } else {
                        holder.setImageResource(R.id.layout_login_item_usericon, R.drawable.main_login_focus_src);
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Builds the view holder for a row type. The subject and lesson rows each host a
         * horizontal grid with its own inner adapter, which is kept in holder.adapter for binding.
         * Each such grid sends selection changes to selectionListener and uses the same divider. A
         * type outside 0 to 3 returns null.
         */
        public SubjectViewHolder createHolder(ViewGroup parent, int viewType) {
            View view;
            SubjectViewHolder holder = null;
            HorizontalGridView grid = null;
            DividerItemDecoration decoration = null;
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.layout_top_new, null);
                    holder = new SubjectViewHolder(MainActivityNew.this, view);

                    break;
                case 1:
                    view = inflater.inflate(R.layout.layout_subject_item_new, null);
                    final SubjectAdapter adapter = new SubjectAdapter(MainActivityNew.this, inflater);
                    adapter.setClickListener(itemClickListener);
                    holder = new SubjectViewHolder(MainActivityNew.this, view);
                    holder.adapter = adapter;
                    grid = (HorizontalGridView) holder.getView(R.id.main_subject_item_recyclerview);
                    grid.setOnChildViewHolderSelectedListener(selectionListener);
                    decoration = new DividerItemDecoration(MainActivityNew.this, DividerItemDecoration.HORIZONTAL);
                    decoration.setDrawable(getResources()
                            .getDrawable(R.drawable.main_subject_recycler_divider));
                    grid.addItemDecoration(decoration);
                    holder.setAdapter(R.id.main_subject_item_recyclerview, adapter);

                    final TextView tvLazyPlan = (TextView) holder.getView(R.id.tv_lazy_plan);
                    final TextView tvTrainSubject = (TextView) holder.getView(R.id.tv_train_subject);
                    final TextView tvAlCategories = (TextView) holder.getView(R.id.tvAlCategories);

                    // A new subject row starts on the tab recorded in selectedSubject; before any
                    // tab has focus (-1) it shows lazy plans with index -1.
                    switch (selectedSubject) {
                        case 0:
                            adapter.setItems(homeData.lazyPlans);
                            adapter.setSelectedIndex(selectedSubject);
                            break;
                        case 1:
                            adapter.setItems(homeData.trainSubjects);
                            adapter.setSelectedIndex(selectedSubject);
                            break;
                        case 2:
                            adapter.setItems(homeData.allCategories);
                            adapter.setSelectedIndex(selectedSubject);
                            break;
                        default:
                            adapter.setItems(homeData.lazyPlans);
                            adapter.setSelectedIndex(selectedSubject);
                            break;
                    }

                    // The inner adapter gets the three tab views, so it can update their
                    // backgrounds itself.
                    adapter.setTabBackgrounds(tvLazyPlan, tvTrainSubject, tvAlCategories);
                    // When a tab gains focus, its list goes into the inner adapter and its index
                    // into both selectedSubject and the adapter. The focused tab gets the selected
                    // background and the other two get the normal one. Focus loss is ignored, so
                    // the last focused tab stays current.
                    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus && view.getId() == R.id.tv_lazy_plan) {
                                adapter.setItems(homeData.lazyPlans);
                                selectedSubject = 0;
                                adapter.setSelectedIndex(selectedSubject);
                                tvLazyPlan.setBackground(getResources()
                                        .getDrawable(R.drawable.plan_subject_selector));
                                tvTrainSubject.setBackground(getResources()
                                        .getDrawable(R.drawable.btn_lazy_plan_selector));
                                tvAlCategories.setBackground(getResources()
                                        .getDrawable(R.drawable.btn_lazy_plan_selector));
                            } else if (hasFocus && view.getId() == R.id.tv_train_subject) {
                                adapter.setItems(homeData.trainSubjects);
                                selectedSubject = 1;
                                adapter.setSelectedIndex(selectedSubject);
                                tvLazyPlan.setBackground(getResources()
                                        .getDrawable(R.drawable.btn_lazy_plan_selector));
                                tvTrainSubject.setBackground(getResources()
                                        .getDrawable(R.drawable.plan_subject_selector));
                                tvAlCategories.setBackground(getResources()
                                        .getDrawable(R.drawable.btn_lazy_plan_selector));
                            } else if (hasFocus && view.getId() == R.id.tvAlCategories) {
                                adapter.setItems(homeData.allCategories);
                                selectedSubject = 2;
                                adapter.setSelectedIndex(selectedSubject);
                                tvLazyPlan.setBackground(getResources()
                                        .getDrawable(R.drawable.btn_lazy_plan_selector));
                                tvTrainSubject.setBackground(getResources()
                                        .getDrawable(R.drawable.btn_lazy_plan_selector));
                                tvAlCategories.setBackground(getResources()
                                        .getDrawable(R.drawable.plan_subject_selector));
                            }
                        }
                    };
                    tvLazyPlan.setOnFocusChangeListener(focusChangeListener);
                    tvTrainSubject.setOnFocusChangeListener(focusChangeListener);
                    tvAlCategories.setOnFocusChangeListener(focusChangeListener);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.layout_lesson_item_new, null);
                    final LessonAdapter lessonAdapter = new LessonAdapter(MainActivityNew.this, inflater);
                    lessonAdapter.setClickListener(itemClickListener);
                    holder = new SubjectViewHolder(MainActivityNew.this, view);
                    holder.adapter = lessonAdapter;
                    grid = (HorizontalGridView) holder.getView(R.id.main_lesson_item_recyclerview);
                    grid.setOnChildViewHolderSelectedListener(selectionListener);
                    decoration = new DividerItemDecoration(MainActivityNew.this, DividerItemDecoration.HORIZONTAL);
                    decoration.setDrawable(getResources()
                            .getDrawable(R.drawable.main_subject_recycler_divider));
                    grid.addItemDecoration(decoration);
                    holder.setAdapter(R.id.main_lesson_item_recyclerview, lessonAdapter);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.layout_login_item_new, parent, false);
                    holder = new SubjectViewHolder(MainActivityNew.this, view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SubjectViewHolder) holder, position);
        }

        /**
         * Walks the rows in order, subtracting each section's size. For example, with no subjects
         * and 2 groups: row 0 gives 0; row 1 gives r = 0, which is below n = 2, so 2; row 3 gives
         * r = 2, then 2 - 2 = 0, so 3. Before data loads, the count is 2 and row 1 falls through
         * to the login row.
         */
        @Override
        public int getItemViewType(int row) {
            if (row == 0)
                return 0;
            int r = row - 1;
            if (homeData != null && homeData.trainSubjects != null && !homeData.trainSubjects.isEmpty()) {
                if (r == 0) {
                    return 1;
                }
                r = r - 1;
            }
            if (homeData != null && homeData.lessonGroups != null && !homeData.lessonGroups.isEmpty()) {
                int n = homeData.lessonGroups.size();
                if (r < n) {
                    return 2;
                }

                r = r - n;
            }
            if (r == 0) {
                return 3;
            }
            return super.getItemViewType(row);
        }

        @Override
        public int getItemCount() {
            if (homeData != null) {
                return 2
                        + (homeData.trainSubjects == null || homeData.trainSubjects.isEmpty() ? 0 : 1)
                        + (homeData.lessonGroups == null ? 0 : homeData.lessonGroups.size());
            }
            return 2;
        }
    }

    @Override
    protected void onDestroy() {
        // Tearing down this page releases the helpers and then ends the whole app process.
        super.onDestroy();
        this.selectionListener.release();
        this.tipsHelper.release();
        exitApp();
    }

    private void exitApp() {
        killProcess();
    }

    /**
     * 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
     */
    private void killProcess() {
        // Kills this app's own process; an exception from the release step or the kill is logged
        // instead of thrown.
        try {
            releaseResources();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Log.d("DanielKo --> ", "killprogress(): " + e.getMessage());
        }
    }

    private void releaseResources() {
    }

    /**
     * Handler that reaches the activity through a weak reference, so a delayed message does
     * nothing once the activity has been collected.
     */
    public static class MainHandler extends WeakHandler<MainActivityNew> {

        /**
         * Message code for the delayed loader hide; loadHomeData removes any pending one before
         * queuing a new one.
         */
        public static final int HIDE_LOADING_MSG = 10500;

        public MainHandler(MainActivityNew activityReference) {
            super(activityReference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity is gone, the message is dropped; otherwise only HIDE_LOADING_MSG is
            // acted on.
            MainActivityNew activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    case HIDE_LOADING_MSG:
                        activity.hideLoading();
                        break;
                }
            }
        }
    }

}
