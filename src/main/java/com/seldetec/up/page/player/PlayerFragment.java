/*
 * Plays a course one item at a time from a PlayModel parsed out of the activity intent, walking
 * its ordered list of video, gap, rest and transition items by itemIndex. Video items play a
 * cached clip on loop in the ijk VideoView while a CountdownTimer sets how long the item lasts,
 * fires sound and tip cues and moves the seek bar; the other types run inside
 * PlayerTransitionView, whose finish callback calls playNext. Remote keys and clicks skip items or
 * open the pause and quit masks, and playState decides which of them act. When the last item ends,
 * stats are counted, history is saved and a finish screen with recommendations appears; onPause,
 * onResume and onDestroy pause, resume and release the shared players.
 */
package com.seldetec.up.page.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.leanback.widget.FocusHighlight;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.db.LessonHistoryStore;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.ActionItem;
import com.seldetec.common.lesson.Lesson;
import com.seldetec.common.lesson.RecommendModel;
import com.seldetec.common.login.LoginNavigator;
import com.seldetec.common.page.BaseFragment;
import com.seldetec.common.pay.AppHooks;
import com.seldetec.common.pay.DeviceInfo;
import com.seldetec.common.pay.PayDialogHelper;
import com.seldetec.common.router.Navigator;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.util.EventLogger;
import com.seldetec.common.widget.FocusAnimatorHelper;
import com.seldetec.common.widget.WkCardView;
import com.seldetec.up.R;
import com.seldetec.up.ToastUtil;
import com.seldetec.up.analytics.AnalyticsManager;
import com.seldetec.up.common.permission.PermissionChecker;
import com.seldetec.up.common.record.CalorieRecorder;
import com.seldetec.up.common.widget.SeekHintView;
import com.seldetec.up.page.action.ActionActivity;
import com.seldetec.up.page.player.audio.AmbientPlayer;
import com.seldetec.up.page.player.audio.SoundPlayer;
import com.seldetec.up.page.player.audio.TipPlayer;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.page.player.model.PlayModel;
import com.seldetec.up.page.player.model.cue.SoundCue;
import com.seldetec.up.page.player.model.cue.TipCue;
import com.seldetec.up.page.player.model.item.CueItem;
import com.seldetec.up.page.player.model.item.GapItem;
import com.seldetec.up.page.player.model.item.PlayerItem;
import com.seldetec.up.page.player.model.item.RestItem;
import com.seldetec.up.page.player.model.item.TransitionItem;
import com.seldetec.up.page.player.model.item.VideoItem;
import com.seldetec.up.timer.CountdownTimer;

import java.io.File;
import java.util.List;

import org.json.JSONException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放页面实现类.
 */

public class PlayerFragment extends BaseFragment {
    /**
     * Handler message that hides the skip hint; the hint methods send it 2500 ms after showing the
     * hint.
     */
    private static final int MESSAGE_HIDE_HINT = 1;
    /**
     * Intent extra key for the Lesson parcelable that initViews reads into courseModel.
     */
    private static final String MODEL = "model";

    /**
     * Intent extra key for the course mode, read with a default of 0; the mode goes to the widget,
     * to the lesson history and to the onResume logging switch.
     */
    private static final String MODE = "mode";
    private static final int MESSAGE_START_MUSIC = 3;

    /**
     * Set once the course music has been started. Nothing in this class clears it, so the music is
     * started at most once per fragment instance.
     */
    private boolean musicStarted;
    private SeekHintView hintView;
    /**
     * Whole seconds of finished video items, added in recordCompletedAction as duration / 1000
     * with integer division, so a 45500 ms item adds 45. onDestroy writes it out with the calorie
     * and action counts.
     */
    private long totalDurationSeconds;
    /**
     * Number of video items whose timer ran to the end; skipped items are not counted.
     */
    private long completedActions;
    /**
     * Sum of the calorie values of finished video items.
     */
    private long totalCalorie;
    /**
     * True between onResume and onPause. dispatchProgress returns at once while it is false, so no
     * cue fires while the page is in the background.
     */
    private boolean progressEnabled;


    /**
     * Bound to the looper of the thread that builds the fragment. It also runs the delayed pause
     * posted from preparedListener, and onDestroy clears all of its callbacks and messages.
     */
    private Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_HIDE_HINT:
                    if (hintView != null) {
                        hintView.hide();
                    }
                    break;
                // Starts the course music once per fragment; musicStarted keeps later resumes from
                // starting it again. The message is sent 2000 ms after each onResume and removed
                // in onPause, so it fires only if the page stays resumed that long.
                case MESSAGE_START_MUSIC: {
                    if (!musicStarted) {
                        ambientPlayer.play(playModel.getMusic());
                        musicStarted = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    // views
    private VideoView videoView;
    /**
     * Overlay with the title, calories, next action, tips and seek bar. Each item hides and resets
     * it, and it is shown again only for a video whose cached file exists. Clicking it while
     * PLAYING opens the pause mask.
     */
    private PlayerWidgetView playerWidget;
    /**
     * Shows gap, rest and transition items and reports their end through an OnFinishListener,
     * which advances playback.
     */
    private PlayerTransitionView transitionView;
    /**
     * Pause mask holding the resume and exercise buttons; hidePauseMask hides it together with the
     * quit mask.
     */
    private View pauseLayout;
    private TextView pauseTitleText;
    private View pauseTitle;
    private View pauseResumeButton;
    private View pauseExerciseButton;
    /**
     * Stays null until the quit mask is first shown. showQuitControls fills it once and only
     * reshows it after that, and hidePauseMask checks it for null.
     */
    @Nullable
    private View quitLayout;

    /**
     * Lesson from the intent. It supplies the trial status, the pause and end recommendations,
     * action lookup and the history record. onDestroy sets it to null.
     */
    private Lesson courseModel;
    /**
     * Set just before opening the login or action page. onPause finishes the activity unless this
     * is set, so any other way of leaving ends the player. onResume clears it.
     */
    private boolean returningFromSubPage;
    /**
     * Recommendation that is waiting for login; onActivityResult passes it to openRecommend again
     * when login reports ACT_RESULT_JUMP_RECOMMEND.
     */
    private RecommendModel pendingRecommend;
    /**
     * Instances come from getInstance with the context and are released in onDestroy.
     */
    private AmbientPlayer ambientPlayer;
    private SoundPlayer soundPlayer;


    /**
     * Plays spoken tips; it is handed to the transition view and to the widget's showTip.
     */
    private TipPlayer tipPlayer;

    /**
     * Timer for the current item, or null. playNext, playPrevious and preparedListener cancel it
     * and set it to null before making a new one; pausePlayback and resumePlayback pause and
     * resume it.
     */
    @Nullable
    private CountdownTimer countdownTimer;


    /**
     * 当前动作序号
     * <p/>
     * 注意：休息时，该序号指向休息；播放动作或过渡时，该序号指向该动作或过渡
     */
    private int itemIndex;

    /**
     * 当前项
     */
    private PlayerItem currentItem;


    /**
     * Parsed from the EXTRA_PLAYER_MODEL JSON. The order of getItems() is the play order, and a
     * trial lesson trims it in initViews.
     */
    private PlayModel playModel;

    /**
     * Stays -1 until initViews sets PLAYING. showPauseMask moves it to PAUSE, showQuitMask to
     * QUIT, hidePauseMask back to PLAYING and finishCourse to FINISH; the key, click and prepare
     * handlers all check it.
     */
    private int playState = -1;
    private static final int PLAYING = 0;
    /**
     * 暂停中
     */
    private static final int PAUSE = 1;

    /**
     * 课程播放结束展示界面
     */
    private static final int FINISH = 2;
    /**
     * Set while the quit mask is showing; onPrepared then pauses a clip that has just started, and
     * the recommendation cards use it to tell quit from finish.
     */
    private static final int QUIT = 3;

    /**
     * 当前课程模式
     */
    private int courseMode;



    /**
     * Shared by every button and card. Pause buttons toggle a shadow image, while feedback and
     * recommendation cards zoom with the leanback animator and recommendation cards also show an
     * indicator. Other ids, such as the quit and try-see buttons, fall to default and get no
     * effect.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.pause_btn_left:
                case R.id.pause_btn_right: {
                    v.findViewById(R.id.pause_btn_image_shadow).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
                case R.id.feedback_btn_easy:
                case R.id.feedback_btn_normal:
                case R.id.feedback_btn_hard: {
                    FocusAnimatorHelper.getFocusAnimator(v, FocusHighlight.ZOOM_FACTOR_LARGE).animateFocus(hasFocus, false);
                    break;
                }
                case R.id.recommend_item_center: {
                    FocusAnimatorHelper.getFocusAnimator(v, FocusHighlight.ZOOM_FACTOR_LARGE).animateFocus(hasFocus, false);
                    v.findViewById(R.id.indicator).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
                }

                case R.id.recommend_item_right:
                case R.id.recommend_item_left: {
                    FocusAnimatorHelper.getFocusAnimator(v, FocusHighlight.ZOOM_FACTOR_LARGE).animateFocus(hasFocus, false);
                    v.findViewById(R.id.indicator).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * One listener for every clickable view, dispatched by view id. Most branches log analytics
     * first and then act.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // The resume button only acts while paused; in any other state the click is
                // ignored.
                case R.id.pause_btn_left:
                    if (playState == PAUSE) {
                        AnalyticsManager.getInstance().trackEvent("player", "click_video_pause_mask_left_btn");
                        hidePauseMask();
                    }
                    break;
                case R.id.pause_btn_right:
                    if (playState == PAUSE) {
                        AnalyticsManager.getInstance().trackEvent("player", "click_video_pause_mask_right_btn");
                        EventLogger.getInstance().log("0z");
                        // For a video item the exercise button opens that item's action page. For
                        // a transition it opens the next video's action; findNextAction may return
                        // null, which openAction ignores.
                        switch (currentItem.getType()) {
                            case "video":
                                openAction((VideoItem) currentItem);
                                break;
                            case "transition":
                                openAction(findNextAction());
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case R.id.widget_view:
                    if (playState == PLAYING) {
                        showPauseMask();
                    }
                    break;
                // All three feedback buttons do the same thing once logged: a toast and then
                // finishPage. The chosen difficulty is kept only in the event logs.
                case R.id.feedback_btn_normal:
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_center_btn");
                    EventLogger.getInstance().log("0G");
                    showFeedbackAndQuit();
                    break;
                case R.id.feedback_btn_easy:
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_left_btn");
                    EventLogger.getInstance().log("0F");
                    showFeedbackAndQuit();
                    break;
                case R.id.feedback_btn_hard:
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_right_btn");
                    EventLogger.getInstance().log("0H");
                    showFeedbackAndQuit();
                    break;
                case R.id.recommend_item_left:
                case R.id.recommend_item_center:
                case R.id.recommend_item_right:
                    // Only cards with an entry are shown, each tagged with its entry. The
                    // state tells the finish screen (FINISH) apart from the quit screen for
                    // analytics.
                    RecommendModel model = (RecommendModel) v.getTag();
                    if (playState == FINISH) {
                        AnalyticsManager.getInstance().trackEvent("PLAYER_FINISH_RECMD_CLICK");
                        AnalyticsManager.getInstance().trackWithParams("PLAYER_FINISH_RECMD_CLICK_WITH_PARAM",
                                AppHooks.param("id", model.id),
                                AppHooks.textParam("name", model.name));
                    } else {
                        AnalyticsManager.getInstance().trackEvent("PLAYER_QUIT_RECMD_CLICK");
                        AnalyticsManager.getInstance().trackWithParams("PLAYER_QUIT_RECMD_CLICK_WITH_PARAM",
                                AppHooks.param("id", model.id),
                                AppHooks.textParam("name", model.name));
                    }
                    EventLogger.getInstance().log("0D");
                    openRecommend(model);
                    break;
                // Confirming quit ends the page through finishPage, so the pay-dialog result code
                // may be set.
                case R.id.quit_btn_confirm:
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_quit_mask_left_btn");
                    EventLogger.getInstance().log("0B");
                    finishPage();
                    break;
                case R.id.try_see_btn_confirm: {
                    String pageName = "player_page";
                    // The pending request uses the same code as the purchase launch.
                    // onPendingMessage matches that code and closes the activity if the user is
                    // now VIP.
                    postPendingMessage(273, pageName);
                    Navigator.toBuyForResult(getActivity(), 273, pageName);
                    finishPage();
                    break;
                }
                case R.id.try_see_btn_cancel: {
                    finishPage();
                    break;
                }
                // Cancelling the quit mask goes through hidePauseMask, which resumes playback and
                // returns to PLAYING.
                case R.id.quit_btn_cancel:
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_quit_mask_right_btn");
                    EventLogger.getInstance().log("0C");
                    hidePauseMask();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only key releases are handled, and key presses always return false. Media close and stop
     * finish the page from any view; the other keys depend on which view has focus and on
     * playState.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_CLOSE:
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        finishPage();
                        return true;
                    default: {
                        // On the video view while PLAYING, centre, enter and pause keys open the
                        // pause mask, back opens the quit mask, and right/next and left/previous
                        // skip with isClicked true. While PAUSE, back and the play keys resume.
                        if (v.getId() == R.id.video_view) {
                            if (playState == PLAYING) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_DPAD_CENTER:
                                    case KeyEvent.KEYCODE_ENTER:
                                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                        showPauseMask();
                                        return true;
                                    case KeyEvent.KEYCODE_BACK:
                                        showQuitMask();
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                                        playNext(true);
                                        EventLogger.getInstance().log("0w");
                                        return true;
                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                        playPrevious(true);
                                        EventLogger.getInstance().log("0v");
                                        return true;
                                    default:
                                        break;
                                }
                            } else if (playState == PAUSE) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                                        hidePauseMask();
                                        return true;
                                    default:
                                        break;
                                }
                            }
                        } else if (v.getId() == R.id.pause_btn_left || v.getId() == R.id.pause_btn_right) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    if (playState == PAUSE) {
                                        AnalyticsManager.getInstance().trackEvent("player", "click_video_pause_mask_back");
                                        hidePauseMask();
                                        return true;
                                    } else if (playState == FINISH) {
                                        AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_back");
                                        finishPage();
                                        return true;
                                    }
                                    return true;
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                    if (playState == PAUSE) {
                                        hidePauseMask();
                                    }
                                    return true;
                                default:
                                    break;
                            }
                        } else if (v.getId() == R.id.quit_btn_confirm || v.getId() == R.id.quit_btn_cancel) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                    hidePauseMask();
                                    AnalyticsManager.getInstance().trackEvent("player", "click_video_quit_mask_back");
                                    return true;
                                default:
                                    break;
                            }
                        } else if (v.getId() == R.id.recommend_item_center
                                || v.getId() == R.id.recommend_item_left
                                || v.getId() == R.id.recommend_item_right) {
                            if (playState == QUIT && (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_BACK)) {
                                AnalyticsManager.getInstance().trackEvent("player", "click_video_quit_mask_back");
                                hidePauseMask();
                                return true;
                            } else if (playState == FINISH && keyCode == KeyEvent.KEYCODE_BACK) {
                                AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_back");
                                finishPage();
                                return true;
                            }
                        } else if (v.getId() == R.id.feedback_btn_easy || v.getId() == R.id.feedback_btn_normal || v.getId() == R.id.feedback_btn_hard) {
                            AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_back");
                            finishPage();
                            return true;
                        }
                        break;
                    }
                }
                // Returning false leaves an unhandled release, such as a D-pad move between
                // buttons, to the view's default key handling.
                return false;
            }
            return false;
        }
    };


    /**
     * Runs when the VideoView has prepared the current clip. The clip loops, so the item's length
     * comes from the timer created here and not from the clip; the timer's onFinish moves on.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // A prepare that arrives after the course has ended starts no timer and no playback.
            if (playState != FINISH) {
                // If the pause or quit mask is up when loading completes, mp.start() below would
                // still play the clip. The pause is posted 500 ms later so it lands after that
                // start.
                if (playState == PAUSE || playState == QUIT) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pausePlayback();
                        }
                    }, 500);


                }
                // Only one timer may tick at a time; otherwise two timers would both fire cues and
                // both call playNext.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                // The timer runs for the item's duration in milliseconds and ticks every 200 ms,
                // so a 30000 ms item gets about 150 ticks of cue checks and seek bar updates.
                countdownTimer = new CountdownTimer(currentItem.getDuration(), 200, true) {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        recordCompletedAction();
                        // On the last item the course ends here (finishCourse). Any earlier item
                        // advances automatically without a click.
                        if (itemIndex == playModel.getItems().size() - 1) {
                            finishCourse();
                        } else {
                            Log.d("gemini", "  OnPreparedListener  onFinish()");
                            playNext(false);
                        }

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        dispatchProgress(millisUntilFinished);
                        // The seek bar position is overall course time: the full durations of
                        // earlier items plus the time elapsed in this one.
                        playerWidget.setSeekBarProgress(sumPreviousDuration(currentItem.getDuration() - millisUntilFinished));
                    }
                };
                countdownTimer.start();
                // Looping keeps a short clip repeating until the timer ends the item.
                mp.setLooping(true);
                mp.start();
            }
        }
    };
    /**
     * Only reports the error, with the user id, lesson id, error code, device description and item
     * index. It returns false and neither stops the timer nor moves to another item.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            AnalyticsManager.getInstance().trackEvent("player", "result_video_play_error");
            String userId = String.valueOf(DeviceUtil.getUserId(getActivity()));
            AnalyticsManager.getInstance().trackError(userId, courseModel.lessonId, what + "", DeviceInfo.describe(getActivity()), itemIndex + "");
            return false;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_player, container, false);
        initViews(getActivity(), layoutView);
        AnalyticsManager.getInstance().trackEvent("page_create", "player");
        return layoutView;
    }

    /**
     * Sets up models, players and views, then plays item 0. If the JSON does not parse, it
     * finishes the activity and returns with videoView still null; pausePlayback and onDestroy
     * check for that and return early.
     */
    private void initViews(Context context, View layoutView) {
        Intent intent = getActivity().getIntent();
        try {
            playModel = new PlayModel(intent.getStringExtra(PlayerActivity.EXTRA_PLAYER_MODEL));
        } catch (JSONException e) {
            e.printStackTrace();
            getActivity().finish();
            Toast.makeText(getActivity(), "player model init failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // The lesson comes from the MODEL extra, while the item list came from the
        // EXTRA_PLAYER_MODEL extra.
        courseModel = getActivity().getIntent().getParcelableExtra(MODEL);
        int lessonStatus = courseModel.status;
        // 试看课程
        if (lessonStatus == 1) {
            courseModel.clearRelates();
            playModel.trimForTrial();
        }
        courseMode = intent.getIntExtra(MODE, 0);

        //初始化ijkplayer
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // The three audio players are shared instances from getInstance. This fragment pauses,
        // resumes and releases them.
        ambientPlayer = AmbientPlayer.getInstance(context);
        soundPlayer = SoundPlayer.getInstance(context);
        tipPlayer = TipPlayer.getInstance(context);

        transitionView = layoutView.findViewById(R.id.transition_view);
        videoView = layoutView.findViewById(R.id.video_view);
        videoView.setOnErrorListener(errorListener);
        videoView.setKeepScreenOn(true);
        View trySeeBar = layoutView.findViewById(R.id.flTrySeeFlag);
        // The trial banner uses the same status 1 test as the trimming above.
        if (lessonStatus == 1) {
            trySeeBar.setVisibility(View.VISIBLE);
        } else {
            trySeeBar.setVisibility(View.GONE);
        }
        // Focus on the video view sends remote keys to keyListener's video_view branch from the
        // start.
        videoView.setFocusable(true);
        videoView.requestFocus();
        playerWidget = layoutView.findViewById(R.id.widget_view);
        playerWidget.setCourseMode(courseMode);
        playerWidget.setKeepScreenOn(true);
        pauseLayout = layoutView.findViewById(R.id.pause_layout);
        pauseTitleText = layoutView.findViewById(R.id.pause_title_textview);
        pauseTitle = layoutView.findViewById(R.id.pause_title);
        pauseResumeButton = layoutView.findViewById(R.id.pause_btn_left);
        pauseExerciseButton = layoutView.findViewById(R.id.pause_btn_right);
        // The pause buttons need the key listener so back and play keys work on them while the
        // mask is up.
        pauseResumeButton.setOnKeyListener(keyListener);
        pauseExerciseButton.setOnKeyListener(keyListener);
        pauseResumeButton.setOnFocusChangeListener(focusListener);
        pauseExerciseButton.setOnFocusChangeListener(focusListener);

        videoView.setOnKeyListener(keyListener);
        playerWidget.setOnClickListener(clickListener);
        pauseResumeButton.setOnClickListener(clickListener);
        pauseExerciseButton.setOnClickListener(clickListener);
        hintView = new SeekHintView(context);
        playerWidget.setCourseTitle(playModel.getTitle());
        // The widget gets the full item list, which it needs to show overall course progress.
        playerWidget.setItemData(playModel.getItems());
        // The state must be PLAYING before the first item starts, so that keys and onPrepared act
        // on it.
        playState = PLAYING;
        playCurrentItem();
    }


    /**
     * A null model is ignored. A card that needs login while the user is logged out is stored and
     * login is opened; otherwise the activity returns result 700 with the model in the
     * "recommend_model" extra and finishes, leaving the caller to open it.
     */
    private void openRecommend(RecommendModel model) {
        if (model != null) {
            if (model.needLogin && !DeviceUtil.isLoggedIn(getActivity())) {
                returningFromSubPage = true;
                pendingRecommend = model;
                // returningFromSubPage is set first so the onPause caused by the login page does
                // not finish the player.
                LoginNavigator.startForResult(getActivity(), DaProviderConts.ACT_PAGE_PLAYER);
            } else {
                Intent data = new Intent();
                data.putExtra("recommend_model", model);
                getActivity().setResult(700, data);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == DaProviderConts.ACT_RESULT_JUMP_RECOMMEND) {
            openRecommend(pendingRecommend);
        }
    }

    /**
     * Looks up the lesson's action by the video's action id and opens its page only when it is
     * found. playState stays PAUSE, so onResume does not restart playback and the pause mask is
     * still up on return.
     */
    private void openAction(VideoItem item) {
        //查找该视频对应的动作
        if (item != null) {
            String relateActionId = item.getActionId();
            ActionItem actionItem = courseModel.findLessonById(relateActionId);
            if (actionItem != null) {
                returningFromSubPage = true;
                ActionActivity.launch(getActivity(), actionItem, "from_page_course");
                AnalyticsManager.getInstance().trackEvent("player_goto_action_page");
            }
        }
    }

    /**
     * Stats are already added. Playback stops, the finish screen shows, the state becomes FINISH
     * and history is saved with 100.
     */
    private void finishCourse() {
        pausePlayback();

        // showCourseFinish shows the trial end screen for trial lessons and the recommendation
        // screen otherwise.
        showCourseFinish();
        AnalyticsManager.getInstance().trackEvent("player_course_finished");
        EventLogger.getInstance().log("1a");
        playState = FINISH;
        // The history record is built from the current course mode and the value 100 and saved
        // through LessonHistoryStore.
        LessonHistoryModel rec = courseModel.getLessonHistory(courseMode, 100);
        LessonHistoryStore.save(getActivity(), rec);
    }

    /**
     * This runs from key presses and from timer and transition-view finish callbacks, and it is
     * synchronized on the fragment. The index moves first. Then the old timer and sounds stop, and
     * playCurrentItem loads the new item.
     */
    private synchronized void playNext(boolean isClicked) {
        Log.d("gemini", " playNext()  mCurrItemIndex = " + itemIndex);
        final List<PlayerItem> list = playModel.getItems();
        final int size = list.size();
        // moveToNext changes itemIndex only when it returns true, so on failure the current item
        // and its timer are left as they are.
        if (!moveToNext(isClicked)) {
            // A last item that is not a video ends the course when its time is up.
            if (!isClicked) {
                finishCourse();
                return;
            }
            ToastUtil.show(getActivity(), R.string.last_already);
            return;
        }
        if (isClicked) {
            AnalyticsManager.getInstance().trackEvent("player", "click_play_next");
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
        // Ambient music is paused only on a manual skip. playCurrentItem resumes it when
        // the new item is a video.
        if (isClicked && ambientPlayer != null && ambientPlayer.isPlaying()) {
            ambientPlayer.pause();
        }
        if (isClicked) {
            // itemIndex already holds the new position here, so the skip hint is not shown when
            // landing on the last item.
            if (itemIndex != size - 1) {
                showNextHint();
            }
        }
        playCurrentItem();
    }

    /**
     * Finds the next index and stores it only if it is inside the list. Automatic moves and clicks
     * on videos, gaps or rests take the next item. A click on a transition goes to a following
     * transition if there is one; otherwise it goes to the item just after the next video. For
     * [transition, video, rest], a click at 0 lands on 2.
     */
    private boolean moveToNext(boolean isClick) {
        boolean canMove = false;
        final List<PlayerItem> list = playModel.getItems();
        int index = itemIndex + 1;
        if (isClick) {
            if (currentItem.getType().equals("transition")) {

                if (itemIndex + 1 < list.size() && list.get(itemIndex + 1).getType().equals("transition")) {
                    index = itemIndex + 1;
                } else {
                    index = 0;
                    for (int j = itemIndex + 1; j < list.size(); j++) {
                        if (list.get(j).getType().equals("video")) {
                            index = j + 1;
                            break;
                        }
                    }
                }
            }
        }
        // Past the end, for example index 5 in a list of 5, the index is not moved and the caller
        // handles it.
        if (index < list.size()) {
            itemIndex = index;
            canMove = true;
        } else {
            canMove = false;
        }

        return canMove;
    }

    /**
     * Same steps as playNext in reverse: stop the timer and sounds, pause music on a click, then
     * load the item. A failed move always shows the first_already toast.
     */
    private synchronized void playPrevious(boolean isClick) {
        if (!moveToPrevious(isClick)) {
            ToastUtil.show(getActivity(), R.string.first_already);
            return;
        }
        if (isClick) {
            AnalyticsManager.getInstance().trackEvent("player", "click_play_previous");
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
        if (isClick && ambientPlayer != null && ambientPlayer.isPlaying()) {
            ambientPlayer.pause();
        }
        // The hint is not shown when landing on item 0.
        if (isClick && itemIndex != 0) {
            showPreviousHint();
        }
        playCurrentItem();
    }

    /**
     * Item 0 cannot move back. Automatic moves take the previous item; clicks pick a target by the
     * current type, and the loops set index to 0 for each item they pass without a match. The
     * index is stored only if it is not negative.
     */
    private boolean moveToPrevious(boolean isClick) {
        boolean canMove = false;
        if (itemIndex != 0) {
            int index = itemIndex - 1;
            final List<PlayerItem> list = playModel.getItems();
            if (isClick) {
                // From a transition, a click goes back to the nearest earlier item that is not a
                // video. For [transition, video, rest, transition] at 3, the target is the rest at
                // 2.
                if (currentItem.getType().equals("transition")) {
                    for (int j = itemIndex - 1; j >= 0; j--) {

                        if (!list.get(j).getType().equals("video")) {
                            index = j;
                            break;
                        }
                        index = 0;
                    }

                } else if (currentItem.getType().equals("rest")) {

                    for (int j = itemIndex - 1; j >= 0; j--) {

                        if (list.get(j).getType().equals("video")) {
                            index = j - 1;
                            break;
                        }
                        index = 0;
                    }

                } else {
                    for (int j = itemIndex - 1; j >= 0; j--) {

                        if (list.get(j).getType().equals("rest")) {
                            index = j;
                            break;
                        }

                        if (list.get(j).getType().equals("video")) {
                            index = j == 0 ? 0 : j - 1;
                            break;
                        }
                        index = 0;
                    }
                }
            }
            if (index >= 0) {
                itemIndex = index;
                canMove = true;
            }
        }
        return canMove;
    }


    /**
     * Loads the item at itemIndex into currentItem, hides and resets the widget, and starts the
     * item by its type. Unknown types do nothing and do not advance.
     */
    private void playCurrentItem() {

        Log.d("gemini", "mCurrItemIndex = " + itemIndex);
        currentItem = playModel.getItems().get(itemIndex);
        playerWidget.setVisibility(View.INVISIBLE);
        playerWidget.reset();
        switch (currentItem.getType()) {
            case "video": {
                // Music that a manual skip or a rest has paused starts again when a video item
                // begins.
                if (ambientPlayer != null && !ambientPlayer.isPlaying())
                    ambientPlayer.resume();
                transitionView.reset();
                final VideoItem item = (VideoItem) currentItem;
                showVideoInfo();
                // Only a locally cached copy of the clip is played. When it is missing, a toast is
                // shown, no listener is attached and no timer starts for this item.
                File videoFile = ToastUtil.getCachedFile(getActivity(), item.getVideo().getUrl());
                if (videoFile != null && videoFile.exists()) {
                    item.reset();
                    playerWidget.setVisibility(View.VISIBLE);
                    videoView.setFocusable(true);
                    videoView.requestFocus();
                    videoView.setVideoURI(Uri.parse(videoFile.getAbsolutePath()));
                    // The prepared listener is attached before start so that this clip's prepare
                    // creates the item timer.
                    videoView.setOnPreparedListener(preparedListener);

                    videoView.start();
                } else {
                    Toast.makeText(getActivity(), "Oops,video is gone...", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // A gap has no timer, so dispatchProgress never runs and no cues fire; its end comes
            // from the transition view's callback.
            case "gap":
                transitionView.reset();
                transitionView.showGap((GapItem) currentItem, new PlayerTransitionView.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        playNext(false);
                    }
                });
                break;
            case "rest": {
                // Music is paused for the rest, and the rest's finish callback resumes it after
                // moving on.
                ambientPlayer.pause();
                VideoItem nextAction = findNextAction();
                // The rest screen names the next video's title, or shows an empty string when no
                // video follows.
                String nextTitle = "";
                if (nextAction != null) {
                    nextTitle = nextAction.getTitle();
                }
                final RestItem item = (RestItem) currentItem;
                item.reset();
                transitionView.showRest(item, nextTitle, new PlayerTransitionView.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        playNext(false);
                        ambientPlayer.resume();
                    }
                });
                // The rest timer ticks every 50 ms only to fire cues; its onFinish is empty,
                // because the transition view's callback is what advances.
                countdownTimer = new CountdownTimer(item.getDuration(), 50, true) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        dispatchProgress(millisUntilFinished);
                    }
                };
                countdownTimer.start();
                break;
            }
            case "transition": {
                final TransitionItem item = (TransitionItem) currentItem;
                item.reset();
                // The transition view gets the tip player, and its finish callback advances. The
                // 50 ms timer below only fires cues.
                transitionView.showTransition(item, tipPlayer, new PlayerTransitionView.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        playNext(false);
                    }
                });

                countdownTimer = new CountdownTimer(item.getDuration(), 50, true) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        dispatchProgress(millisUntilFinished);
                    }
                };
                countdownTimer.start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called only for video items. When the next video has the same action id, as in repeated sets
     * of one move, the next-action title is cleared; when no video follows, the title is left as
     * the reset widget has it.
     */
    private void showVideoInfo() {

        VideoItem item = (VideoItem) currentItem;
        playerWidget.setCalorie(item.getCalorie());
        VideoItem nextItem = findNextAction();
        if (nextItem != null) {
            if (currentItem instanceof VideoItem && ((VideoItem) currentItem).getActionId().equals(nextItem.getActionId())) {
                playerWidget.setNextActionTitle(null);
            } else {
                playerWidget.setNextActionTitle(nextItem.getTitle());
            }
        }
    }

    @Nullable
    private VideoItem findNextAction() {
        List<PlayerItem> items = playModel.getItems();
        for (int i = itemIndex + 1; i < items.size(); i++) {
            if (items.get(i) instanceof VideoItem) {
                return (VideoItem) items.get(i);
            }
        }
        return null;
    }

    /**
     * 按剩余时长触发声音与提示
     */
    private void dispatchProgress(long remainTime) {
        if (!progressEnabled) {
            return;
        }
        long elapsed = currentItem.getDuration() - remainTime; //已播放时长
        if (currentItem instanceof CueItem) {
            List<SoundCue> cues = ((CueItem) currentItem).getSoundCues();
            if (cues != null) {
                // The loop stops at the first cue still WAITING, so cues after it are not checked
                // on that tick and list order decides which cues are checked. A DUE cue plays only
                // when the sound player is enabled.
                for (int i = 0; i < cues.size(); i++) {
                    SoundCue sc = cues.get(i);
                    int state = sc.checkState(elapsed);
                    if (state == SoundCue.WAITING) {
                        break;
                    }
                    if (state == SoundCue.DUE) {
                        if (soundPlayer.isEnabled()) {
                            soundPlayer.play(sc);
                        }
                    }
                }
            }
        }

        if (currentItem instanceof VideoItem) {
            List<TipCue> tips = ((VideoItem) currentItem).getTips();
            if (tips != null) {
                // Tips follow the same rule: the first WAITING tip ends the loop, and a DUE tip is
                // shown on the widget with the video title and spoken through the tip player.
                for (TipCue tip : tips) {
                    int state = tip.checkState(elapsed);
                    if (state == SoundCue.WAITING) {
                        break;
                    } else if (state == SoundCue.DUE) {
                        playerWidget.showTip(tip, ((VideoItem) currentItem).getTitle(), tipPlayer);
                    }
                }
            }
        }
    }

    /**
     * 记录动作完成情况
     */
    private void recordCompletedAction() {
        // Reads the item at itemIndex, which the video timer's onFinish calls it for, and counts
        // only video items. A 30000 ms video worth 12 calories adds 12 calories, one action and 30
        // seconds.
        PlayerItem item = playModel.getItems().get(itemIndex);
        if (item instanceof VideoItem) {
            totalCalorie += ((VideoItem) item).getCalorie();
            completedActions++;
            totalDurationSeconds += currentItem.getDuration() / 1000;


            Log.i("Playerzyang", "calorie :" + totalCalorie + " completeAction:" + completedActions + " Tranin:" + totalDurationSeconds);

        }
    }

    /**
     * Trial end screen. Tips are stopped, the try-see layout is shown with its two buttons wired
     * to the shared listeners, and focus goes to the confirm button. Nothing happens if the
     * fragment has no view.
     */
    private void showTrySeeFinish() {
        View layout = getView();
        if (layout != null) {
            tipPlayer.stop();
            layout.findViewById(R.id.try_see_layout).setVisibility(View.VISIBLE);
            RelativeLayout trySeeLayout = layout.findViewById(R.id.try_see_finish_layout);
            View btnOk = trySeeLayout.findViewById(R.id.try_see_btn_confirm);
            View btnCancel = trySeeLayout.findViewById(R.id.try_see_btn_cancel);
            btnOk.setOnFocusChangeListener(focusListener);
            btnCancel.setOnFocusChangeListener(focusListener);
            btnOk.setOnClickListener(clickListener);
            btnCancel.setOnClickListener(clickListener);
            btnOk.setOnKeyListener(keyListener);
            btnCancel.setOnKeyListener(keyListener);
            btnOk.requestFocus();
        }


    }

    /**
     * The layout depends on whether end recommendations exist. Each card is filled from its own
     * entry.
     */
    private void showCourseFinish() {
        View layout = getView();
        if (layout != null) {
            int lessonStatus = courseModel.status;
            // A trial lesson never reaches the recommendation screen; the try-see screen replaces
            // it.
            if (lessonStatus == 1) {
                showTrySeeFinish();
            } else {
                List<RecommendModel> relateItems = courseModel.endRelates;
                EventLogger.getInstance().log("0E");
                tipPlayer.stop();

                // A non-empty end recommendation list picks the layout with cards; otherwise the
                // layout without recommendations is shown.
                if (relateItems != null && relateItems.size() > 0) {
                    layout.findViewById(R.id.finish_layout).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.finish_layout_without_recmd).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.finish_layout).setVisibility(View.GONE);
                    layout.findViewById(R.id.finish_layout_without_recmd).setVisibility(View.VISIBLE);
                }
                RelativeLayout finishLayout = layout.findViewById(R.id.course_finish_layout);
                finishLayout.setVisibility(View.VISIBLE);
                LinearLayout itemCenter = finishLayout.findViewById(R.id.recommend_item_center);
                LinearLayout itemLeft = finishLayout.findViewById(R.id.recommend_item_left);
                LinearLayout itemRight = finishLayout.findViewById(R.id.recommend_item_right);
                finishLayout.setOnClickListener(clickListener);
                itemCenter.setOnClickListener(clickListener);
                itemLeft.setOnClickListener(clickListener);
                itemRight.setOnClickListener(clickListener);
                itemCenter.setOnFocusChangeListener(focusListener);
                itemLeft.setOnFocusChangeListener(focusListener);
                itemRight.setOnFocusChangeListener(focusListener);
                // Focus goes to the left card when recommendations exist, or else to the easy
                // feedback button, so the remote has a starting point.
                if (relateItems != null && relateItems.size() > 0) {
                    itemLeft.requestFocus();
                } else {
                    layout.findViewById(R.id.feedback_btn_easy).requestFocus();
                }

                // Each card is filled from its own entry; a card without one is hidden.
                itemCenter.setVisibility(relateItems != null && relateItems.size() > 1 ? View.VISIBLE : View.GONE);
                itemRight.setVisibility(relateItems != null && relateItems.size() > 2 ? View.VISIBLE : View.GONE);
                if (relateItems != null && relateItems.size() > 0) {
                    //left
                    RecommendModel leftRecommend = relateItems.get(0);
                    TextView textView = itemLeft.findViewById(R.id.title_left);
                    textView.setText(leftRecommend.title);
                    bindRecommendCard(itemLeft.findViewById(R.id.cardview_left), leftRecommend);
                    itemLeft.setTag(leftRecommend);
                }
                if (relateItems != null && relateItems.size() > 1) {

                    //center
                    RecommendModel centerRecommend = relateItems.get(1);
                    TextView textView = itemCenter.findViewById(R.id.title_center);
                    textView.setText(centerRecommend.title);
                    bindRecommendCard(itemCenter.findViewById(R.id.cardview_center), centerRecommend);
                    itemCenter.setTag(centerRecommend);
                }
                if (relateItems != null && relateItems.size() > 2) {

                    //right
                    RecommendModel rightRecommend = relateItems.get(2);
                    TextView textView = itemRight.findViewById(R.id.title_right);
                    textView.setText(rightRecommend.title);
                    bindRecommendCard(itemRight.findViewById(R.id.cardview_right), rightRecommend);
                    itemRight.setTag(rightRecommend);
                }

                layout.findViewById(R.id.feedback_btn_normal).setOnClickListener(clickListener);
                layout.findViewById(R.id.feedback_btn_easy).setOnClickListener(clickListener);
                layout.findViewById(R.id.feedback_btn_hard).setOnClickListener(clickListener);
                layout.findViewById(R.id.feedback_btn_normal).setOnFocusChangeListener(focusListener);
                layout.findViewById(R.id.feedback_btn_easy).setOnFocusChangeListener(focusListener);
                layout.findViewById(R.id.feedback_btn_hard).setOnFocusChangeListener(focusListener);
            }
        }
    }

    /**
     * 绑定推荐卡片
     */
    private void bindRecommendCard(WkCardView cardView, RecommendModel model) {
        TextView textView;
        textView = cardView.findViewById(R.id.cardview_name);
        textView.setText(model.name);
        String timeTxt = getString(R.string.calorie_and_duration, model.calorie, model.duration);
        cardView.setCardViewTime(timeTxt);
        cardView.loadBackground(model.image, R.drawable.loading_failure2);
        boolean lock = model.needLogin;

        if (model.needLogin) {
            lock = !PermissionChecker.isUserLoggedIn(getActivity()) || !PermissionChecker.isVip(getActivity());
        }
        if (model.lockType == 2) {
            lock = false;
        }
        cardView.setCardViewLockVisibility(lock);
    }

    /**
     * Closes the pause and quit masks alike, resumes every player and returns to PLAYING.
     */
    private void hidePauseMask() {
        pauseLayout.setVisibility(View.GONE);
        if (quitLayout != null) {
            quitLayout.setVisibility(View.GONE);
        }
        resumePlayback();
        EventLogger.getInstance().log("0y");
        playState = PLAYING;
    }

    /**
     * Order matters: playback is paused before the mask appears, and the state becomes QUIT last.
     */
    private void showQuitMask() {
        AnalyticsManager.getInstance().trackEvent("player", "click_video_quit");
        pausePlayback();
        showQuitControls();
        playState = QUIT;

    }

    /**
     * Playback is paused and the pause mask shown before the state becomes PAUSE, which the key
     * and click handlers then check.
     */
    private void showPauseMask() {
        AnalyticsManager.getInstance().trackEvent("player", "click_video_pause");
        pausePlayback();
        showPauseControls();
        EventLogger.getInstance().log("0x");
        playState = PAUSE;
    }

    /**
     * The first call chooses the layout by pauseRelates, wires every button and card, fills up to
     * three cards and focuses confirm. Later calls only reshow the stored layout and focus
     * confirm, so the cards are filled once.
     */
    private void showQuitControls() {
        View layout = getView();
        if (layout != null) {
            EventLogger.getInstance().log("0A");
            if (quitLayout == null) {
                List<RecommendModel> pauseRelates = courseModel.pauseRelates;
                if (pauseRelates != null && pauseRelates.size() > 0) {
                    layout.findViewById(R.id.quit_layout).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.quit_layout_without_recmd).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.quit_layout).setVisibility(View.GONE);
                    layout.findViewById(R.id.quit_layout_without_recmd).setVisibility(View.VISIBLE);
                }

                quitLayout = layout.findViewById(R.id.course_quit_layout);
                quitLayout.setVisibility(View.VISIBLE);
                View btnOk = quitLayout.findViewById(R.id.quit_btn_confirm);
                View btnCancel = quitLayout.findViewById(R.id.quit_btn_cancel);
                View recommendCenter = quitLayout.findViewById(R.id.recommend_item_center);
                View recommendLeft = quitLayout.findViewById(R.id.recommend_item_left);
                View recommendRight = quitLayout.findViewById(R.id.recommend_item_right);
                btnOk.setOnFocusChangeListener(focusListener);
                btnCancel.setOnFocusChangeListener(focusListener);
                recommendCenter.setOnFocusChangeListener(focusListener);
                recommendLeft.setOnFocusChangeListener(focusListener);
                recommendRight.setOnFocusChangeListener(focusListener);
                btnOk.setOnClickListener(clickListener);
                btnCancel.setOnClickListener(clickListener);
                recommendCenter.setOnClickListener(clickListener);
                recommendLeft.setOnClickListener(clickListener);
                recommendRight.setOnClickListener(clickListener);
                btnOk.setOnKeyListener(keyListener);
                btnCancel.setOnKeyListener(keyListener);
                recommendCenter.setOnKeyListener(keyListener);
                recommendLeft.setOnKeyListener(keyListener);
                recommendRight.setOnKeyListener(keyListener);
                btnOk.requestFocus();

                //set data
                // Each card is filled from its own entry; a card without one is hidden.
                recommendCenter.setVisibility(pauseRelates != null && pauseRelates.size() > 1 ? View.VISIBLE : View.GONE);
                recommendRight.setVisibility(pauseRelates != null && pauseRelates.size() > 2 ? View.VISIBLE : View.GONE);
                if (pauseRelates != null && pauseRelates.size() > 0) {
                    //left
                    RecommendModel leftRecommend = pauseRelates.get(0);
                    TextView textView = recommendLeft.findViewById(R.id.title_left);
                    textView.setText(leftRecommend.title);
                    bindRecommendCard(recommendLeft.findViewById(R.id.cardview_left), leftRecommend);
                    recommendLeft.setTag(leftRecommend);
                }
                if (pauseRelates != null && pauseRelates.size() > 1) {

                    //center
                    RecommendModel centerRecommend = pauseRelates.get(1);
                    TextView textView = recommendCenter.findViewById(R.id.title_center);
                    textView.setText(centerRecommend.title);
                    bindRecommendCard(recommendCenter.findViewById(R.id.cardview_center), centerRecommend);
                    recommendCenter.setTag(centerRecommend);
                }
                if (pauseRelates != null && pauseRelates.size() > 2) {

                    //right
                    RecommendModel rightRecommend = pauseRelates.get(2);
                    TextView textView = recommendRight.findViewById(R.id.title_right);
                    textView.setText(rightRecommend.title);
                    bindRecommendCard(recommendRight.findViewById(R.id.cardview_right), rightRecommend);
                    recommendRight.setTag(rightRecommend);
                }

            } else {
                quitLayout.setVisibility(View.VISIBLE);
                View btnOk = quitLayout.findViewById(R.id.quit_btn_confirm);
                btnOk.requestFocus();
            }
            if (courseModel.pauseRelates == null || courseModel.pauseRelates.size() <= 0) {
                View btnOk = quitLayout.findViewById(R.id.quit_btn_confirm);
                btnOk.requestFocus();
            }
        }
    }

    /**
     * The exercise button can be focused only for video items; for other items it is greyed out
     * and not focusable, so the remote cannot reach it. The title row shows only the video title.
     */
    private void showPauseControls() {
        if (currentItem instanceof VideoItem) {
            pauseTitle.setVisibility(View.VISIBLE);
            pauseTitleText.setVisibility(View.VISIBLE);
            pauseTitleText.setText(((VideoItem) currentItem).getTitle());
            ((TextView) pauseExerciseButton.findViewById(R.id.pause_btn_title)).setTextColor(getResources().getColor(R.color.white50));
            ((ImageView) pauseExerciseButton.findViewById(R.id.pause_btn_image)).setImageResource(R.drawable.ic_exercise_video_selector);
            pauseExerciseButton.setFocusable(true);
            pauseExerciseButton.setFocusableInTouchMode(true);
        } else {
            pauseTitleText.setVisibility(View.GONE);
            pauseTitle.setVisibility(View.GONE);
            pauseExerciseButton.setFocusable(false);
            pauseExerciseButton.setFocusableInTouchMode(false);
            ((TextView) pauseExerciseButton.findViewById(R.id.pause_btn_title)).setTextColor(getResources().getColor(R.color.pause_btn_disable_color));
            ((ImageView) pauseExerciseButton.findViewById(R.id.pause_btn_image)).setImageResource(R.drawable.ic_exercise_video_disable);
        }

        ((TextView) pauseResumeButton.findViewById(R.id.pause_btn_title)).setText(R.string.pause_btn_resume);
        ((ImageView) pauseResumeButton.findViewById(R.id.pause_btn_image)).setImageResource(R.drawable.ic_resume_selector);

        ((TextView) pauseExerciseButton.findViewById(R.id.pause_btn_title)).setText(R.string.pause_btn_exercise);

        pauseLayout.setVisibility(View.VISIBLE);
        // Focus starts on the resume button, so a centre press resumes.
        pauseResumeButton.requestFocus();
    }

    /**
     * 累加之前项目时长
     *
     * @return 之前所有项目时长与当前项目已播放时长之和
     */
    private int sumPreviousDuration(long elapsedMs) {
        // The argument is the elapsed time of the current item, as passed from the video timer.
        // Each item before itemIndex adds its full duration.
        int duration = (int) elapsedMs; //当前项目已播放时长
        // For itemIndex 2 with earlier items of 20000 and 10000 ms and 5000 ms elapsed, the result
        // is 35000.
        if (itemIndex > 0) {
            for (int i = 0; i < itemIndex; i++) {
                duration += playModel.getItems().get(i).getDuration();
            }
        }
        return duration;
    }

    /**
     * Shows the default feedback toast and leaves; the caller's logging is the only record of the
     * choice.
     */
    private void showFeedbackAndQuit() {
        ToastUtil.show(getActivity(), R.string.comment_feedback_default);
        finishPage();

    }

    /**
     * Earlier hide messages are removed before a new one is sent, so repeated presses keep the
     * hint up until 2500 ms after the last one.
     */
    private void showPreviousHint() {
        if (hintView != null) {
            hintView.setText(getString(R.string.previous));
            hintView.setIcon(R.drawable.previous_icn);
            hintView.show();
            uiHandler.removeMessages(MESSAGE_HIDE_HINT);
            uiHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_HINT, 2500);
        }
    }

    private void showNextHint() {
        if (hintView != null) {
            hintView.setText(getString(R.string.next));
            hintView.setIcon(R.drawable.next_icn);
            hintView.show();
            uiHandler.removeMessages(MESSAGE_HIDE_HINT);
            uiHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_HINT, 2500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!returningFromSubPage) {
            getActivity().finish();
        }
        uiHandler.removeMessages(MESSAGE_START_MUSIC);
        pausePlayback();
        progressEnabled = false;
    }

    /**
     * videoView is null when initViews failed early or after onDestroy, and then nothing is
     * touched. The players, video, timer, widget and transition view are paused together so they
     * stay in step.
     */
    private void pausePlayback() {
        if (videoView == null) {
            return;
        }

        ambientPlayer.pause();
        soundPlayer.pause();
        tipPlayer.pause();
        videoView.pause();
        if (countdownTimer != null) {
            countdownTimer.pause();
        }
        if (playerWidget != null) {
            playerWidget.pause();
        }
        if (transitionView != null) {
            transitionView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        returningFromSubPage = false;
        uiHandler.sendEmptyMessageDelayed(MESSAGE_START_MUSIC, 2000);
        if (playState == PLAYING) {
            resumePlayback();
        }
        // EventLogger埋点
        switch (courseMode) {
            case 1:
                EventLogger.getInstance().log("0t");
                break;
            case 0:
                EventLogger.getInstance().log("0u");
                break;
            default:
                break;
        }
        progressEnabled = true;
    }

    /**
     * During a rest item the music stays paused, matching the rest branch of playCurrentItem,
     * while the other players, the video, the timer and the views resume.
     */
    private void resumePlayback() {
        if (ambientPlayer != null) {
            if (currentItem != null && currentItem.getType().equals("rest")) {
                ambientPlayer.pause();
            } else {
                ambientPlayer.resume();
            }
        }


        soundPlayer.resume();
        tipPlayer.resume();
        videoView.start();
        videoView.requestFocus();
        if (countdownTimer != null) {
            countdownTimer.resume();
        }
        if (playerWidget != null) {
            playerWidget.resume();
        }
        if (transitionView != null) {
            transitionView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CalorieRecorder.record(getActivity(), totalCalorie, totalDurationSeconds, completedActions);
        // Pending hint and pause messages must not reach the released views.
        uiHandler.removeCallbacksAndMessages(null);
        if (videoView == null) {
            return;
        }
        ambientPlayer.release();
        soundPlayer.release();
        tipPlayer.release();
        videoView.destroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (playerWidget != null) {
            playerWidget.release();
        }
        if (transitionView != null) {
            transitionView.release();
        }
        // View and model references are dropped after release; callbacks that arrive later hit the
        // null checks in pausePlayback.
        videoView = null;
        pauseLayout = null;
        pauseTitleText = null;
        pauseResumeButton = null;
        pauseExerciseButton = null;
        courseModel = null;
        playModel = null;
        hintView = null;

        //销毁ijkplayer
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * Result code 701 is set only when PayDialogHelper says its dialog should show; the activity
     * finishes either way.
     */
    private void finishPage() {
        if (PayDialogHelper.getInstance().shouldShow(getActivity())) {
            getActivity().setResult(701);
        }
        getActivity().finish();
    }

    @Override
    public void onPendingMessage(int requestCode, Object data) {
        if (getActivity() != null) {
            if (273 == requestCode) {
                if (DeviceUtil.isVip(getActivity())) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * No state change is handled here.
     */
    @Override
    public void onStateChanged(int oldState, int newState) {
        //没数据
    }
}
