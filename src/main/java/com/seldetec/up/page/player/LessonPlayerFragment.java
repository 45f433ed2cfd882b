/*
 * Plays one lesson video and moves between a playing state and pause, quit and finish overlays
 * through the playState field, which the key, click, prepare and completion listeners read and
 * change. onCreateView takes the Lesson from the activity intent and starts playback. A Handler
 * then counts watched seconds, refreshes the progress bar and hides the seek hint. D-pad and media
 * keys drive seeking and overlay changes, and clicks handle feedback, buying, quitting and
 * recommendations, which end the activity with a result. onDestroy scales the lesson's calorie and
 * action counts by the share watched and records them.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.db.LessonHistoryStore;
import com.seldetec.common.lesson.Lesson;
import com.seldetec.common.lesson.RecommendModel;
import com.seldetec.common.login.LoginNavigator;
import com.seldetec.common.router.Navigator;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.util.EventLogger;
import com.seldetec.common.pay.AppHooks;
import com.seldetec.common.pay.PayDialogHelper;
import com.seldetec.common.page.BaseFragment;
import com.seldetec.common.widget.FocusAnimatorHelper;
import com.seldetec.common.widget.WkCardView;
import com.seldetec.up.R;
import com.seldetec.up.analytics.AnalyticsManager;
import com.seldetec.up.common.permission.PermissionChecker;
import com.seldetec.up.common.record.CalorieRecorder;
import com.seldetec.up.common.widget.SeekHintView;
import com.seldetec.up.ToastUtil;
import com.seldetec.up.page.player.ijk.widget.VideoView;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LessonPlayerFragment extends BaseFragment {

    private VideoView videoView;
    private Lesson lesson;
    /**
     * Stays -1 until initViews sets 0. pausePlayback sets 1, the completion listener sets 2,
     * quitPlayback sets 3, and hidePauseLayout sets 0 again from the pause or quit overlay.
     */
    private int playState = -1;//0: 正在播放    1：暂停页面   2：播放完成页面  3：退出页面
    /**
     * Set in onPrepared from the player, on the same scale as positions. It stays 0 if the video
     * was never prepared, and onDestroy checks for that before dividing.
     */
    private int duration = 0;
    /**
     * Handler message 1 adds one each second, but only while that message chain is queued, which
     * is between startPlayback or resumeVideo and the next pauseVideo. It therefore counts seconds
     * spent playing, not the playback position.
     */
    private long watchedSeconds;
    private ProgressBar progressBar;
    private View pauseLayout;
    private View pauseBtnLeft;
    private View pauseBtnRight;
    @Nullable
    private View courseQuitLayout;
    private SeekHintView seekHintView;

    /**
     * Each left or right press moves the pending seek target by this step, on the scale of
     * getCurrentPosition and the progress bar.
     */
    private final int seekStepMs = 10000;
    /**
     * -1 means no seek burst is pending. The first press of a burst starts from the current
     * position, and later presses build on the pending target until seekRunnable resets it.
     */
    private int seekTarget = -1;
    /**
     * While true, the once-a-second progress refresh leaves the bar alone, so the bar keeps
     * showing the pending target instead of jumping back to the old position.
     */
    private boolean seeking = false;

    /**
     * Set only while the login screen opened by openRecommend is up, so that onPause does not end
     * the activity. onResume clears it on every resume.
     */
    private boolean waitingForLogin;
    /**
     * Recommendation chosen while logged out. onActivityResult retries it.
     */
    private RecommendModel pendingRecommend;

    /**
     * Uses the looper of the thread that builds the fragment. Message 1 is the watch-counter tick,
     * 2 hides the seek hint and 3 refreshes the progress bar. Messages 1 and 3 re-post themselves
     * every 1000 ms, and onDestroy removes everything.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    watchedSeconds = watchedSeconds + 1;
                    // Re-posting keeps the tick going until pauseVideo removes message 1.
                    // resumeVideo and startPlayback remove it before posting, so two chains never
                    // run at once.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                }
                case 2: {
                    if (seekHintView != null) {
                        seekHintView.hide();
                    }
                    break;
                }
                case 3: {
                    if (!seeking) {
                        progressBar.setProgress(videoView.getCurrentPosition());
                    }
                    // Only onDestroy removes message 3, so the bar refresh keeps running behind
                    // the pause and finish overlays.
                    handler.sendEmptyMessageDelayed(3, 1000);
                    break;
                }
            }
        }
    };

    //定义焦点改变时的绑定事件
    //焦点改变时，进行动画处理
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Views whose ids are not listed here, such as the quit buttons, get no visible focus
            // effect from this listener.
            switch (v.getId()) {
                case R.id.pause_btn_left:
                case R.id.pause_btn_right: {
                    // Pause buttons show a shadow image inside themselves instead of zooming.
                    v.findViewById(R.id.pause_btn_image_shadow).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
                case R.id.feedback_btn_normal:
                case R.id.feedback_btn_easy:
                case R.id.feedback_btn_hard: {
                    FocusAnimatorHelper.getFocusAnimator(v, FocusHighlight.ZOOM_FACTOR_LARGE).animateFocus(hasFocus, false);
                    break;
                }
                case R.id.recommend_item_center:
                case R.id.recommend_item_left:
                case R.id.recommend_item_right: {
                    FocusAnimatorHelper.getFocusAnimator(v, FocusHighlight.ZOOM_FACTOR_LARGE).animateFocus(hasFocus, false);
                    // Recommendation cards both zoom and show their inner indicator while focused.
                    v.findViewById(R.id.indicator).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // pause_btn_left and widget_view act only in the state their overlay belongs to,
                // so a click in any other state does nothing.
                case R.id.pause_btn_left: {
                    if (playState == 1) {
                        AnalyticsManager.getInstance().trackEvent("player", "click_video_pause_mask_left_btn");
                        hidePauseLayout();
                    }
                    break;
                }
                case R.id.widget_view: {
                    if (playState == 0) {
                        pausePlayback();
                    }
                    break;
                }
                // The three feedback buttons differ only in their analytics and log codes. Each
                // one ends the page through submitFeedback.
                case R.id.feedback_btn_normal: {
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_center_btn");
                    EventLogger.getInstance().log("0G");
                    submitFeedback();
                    break;
                }
                case R.id.feedback_btn_easy: {
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_left_btn");
                    EventLogger.getInstance().log("0F");
                    submitFeedback();
                    break;
                }
                case R.id.feedback_btn_hard: {
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_right_btn");
                    EventLogger.getInstance().log("0H");
                    submitFeedback();
                    break;
                }
                case R.id.recommend_item_center:
                case R.id.recommend_item_left:
                case R.id.recommend_item_right: {
                    // The tag was set to the card's RecommendModel when the finish or quit overlay
                    // filled it. playState 2 tells the finish overlay apart from the quit overlay,
                    // but only for analytics. Both paths then call openRecommend.
                    RecommendModel recommendModel = (RecommendModel) v.getTag();
                    if (playState == 2) {
                        AnalyticsManager.getInstance().trackEvent("PLAYER_FINISH_RECMD_CLICK");
                        AnalyticsManager.getInstance().trackWithParams("PLAYER_FINISH_RECMD_CLICK_WITH_PARAM",
                                AppHooks.param("id", recommendModel.id),
                                AppHooks.textParam("name", recommendModel.name));
                    } else {
                        AnalyticsManager.getInstance().trackEvent("PLAYER_QUIT_RECMD_CLICK");
                        AnalyticsManager.getInstance().trackWithParams("PLAYER_QUIT_RECMD_CLICK_WITH_PARAM",
                                AppHooks.param("id", recommendModel.id),
                                AppHooks.textParam("name", recommendModel.name));
                    }
                    EventLogger.getInstance().log("0D");
                    openRecommend(recommendModel);
                    break;
                }
                case R.id.quit_btn_confirm: {
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_quit_mask_left_btn");
                    EventLogger.getInstance().log("0B");
                    finishPage();
                    break;
                }
                case R.id.quit_btn_cancel: {
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_quit_mask_right_btn");
                    EventLogger.getInstance().log("0C");
                    hidePauseLayout();
                    break;
                }
                case R.id.try_see_btn_confirm: {
                    // Pending message 273 is matched by onPendingMessage below, which ends the
                    // activity once the user is VIP. The buy screen is opened with the same
                    // request code, and then the player page is finished.
                    postPendingMessage(273, "player_page");
                    Navigator.toBuyForResult(getActivity(), 273, "player_page");
                    finishPage();
                    break;
                }
                case R.id.try_see_btn_cancel: {
                    finishPage();
                    break;
                }
            }
        }
    };

    /**
     * Runs 500 ms after the last arrow press. It performs one seek to the accumulated target, then
     * clears seeking and seekTarget so the next burst starts from the real position. Example: at
     * 65000, three right presses 100 ms apart give 95000 and a single seek.
     */
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            videoView.seekTo(seekTarget);
            seeking = false;
            seekTarget = -1;
        }
    };

    /**
     * Attached to the video view, the resume button, and the quit overlay's buttons and cards.
     * Key-down events only do seeking and are never consumed here. Key-up events carry the state
     * changes and report whether the key was used.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            boolean handled = false;
            if (playState == 0) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            seeking = true;
                            if (seekTarget == -1) {
                                seekTarget = videoView.getCurrentPosition();
                            }
                            seekTarget = seekTarget - seekStepMs;
                            // Clamped at the start. For example, 5000 minus 10000 becomes 0.
                            if (seekTarget < 0) {
                                seekTarget = 0;
                            }
                            progressBar.setProgress(seekTarget);
                            // Removing the pending runnable first restarts the 500 ms wait on
                            // every press, so only the last press of a burst actually seeks.
                            handler.removeCallbacks(seekRunnable);
                            handler.postDelayed(seekRunnable, 500);
                            showFastRewindHint();
                            break;
                        }
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            seeking = true;
                            if (seekTarget == -1) {
                                seekTarget = videoView.getCurrentPosition();
                            }
                            seekTarget = seekTarget + seekStepMs;
                            // Clamped at the video's duration, so a burst near the end cannot seek
                            // past it.
                            if (seekTarget > videoView.getDuration()) {
                                seekTarget = videoView.getDuration();
                            }
                            progressBar.setProgress(seekTarget);
                            handler.removeCallbacks(seekRunnable);
                            handler.postDelayed(seekRunnable, 500);
                            showFastForwardHint();
                            break;
                        }
                    }
                }
            }

            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Close and stop keys end the page from any view this listener is attached to, in
                // any state.
                if (keyCode == KeyEvent.KEYCODE_MEDIA_CLOSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                    finishPage();
                    handled = true;
                } else if (v.getId() == R.id.video_view) {
                    if (playState == 0) {//默认状态
                        switch (keyCode) {
                            // In the playing state, arrow key-ups only log, because the seeking
                            // for them already happened on key-down.
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                                EventLogger.getInstance().log("0v");
                                handled = true;
                                break;
                            }
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                            case KeyEvent.KEYCODE_MEDIA_NEXT: {
                                EventLogger.getInstance().log("0w");
                                handled = true;
                                break;
                            }
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                                pausePlayback();
                                handled = true;
                                break;
                            }
                            // Back while playing opens the quit overlay instead of leaving.
                            case KeyEvent.KEYCODE_BACK: {
                                quitPlayback();
                                handled = true;
                                break;
                            }
                        }
                    } else if (playState == 1) {//暂停页
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_PLAY: {
                                hidePauseLayout();
                                handled = true;
                                break;
                            }
                        }
                    }

                } else if (v.getId() == R.id.pause_btn_left || v.getId() == R.id.pause_btn_right) {//播放暂停按钮
                    // Back resumes from the pause state or ends the page from the finish state,
                    // and returns at once. The play keys fall through to the resume below. Any
                    // other key returns false without being consumed. Back in state 0 or 3 reaches
                    // the end and is consumed with no action.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK: {
                            if (playState == 1) {
                                AnalyticsManager.getInstance().trackEvent("player", "click_video_pause_mask_back");
                                hidePauseLayout();
                                return true;
                            } else if (playState == 2) {
                                AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_back");
                                finishPage();
                                return true;
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_PLAY: {
                            break;
                        }
                        default:
                            return handled;
                    }
                    if (playState == 1) {
                        hidePauseLayout();
                    }
                    handled = true;
                    //判断是否有退出提示页的事件处理
                } else if (v.getId() == R.id.quit_btn_confirm || v.getId() == R.id.quit_btn_cancel) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_PLAY: {
                            hidePauseLayout();
                            handled = true;
                            AnalyticsManager.getInstance().trackEvent("player", "click_video_quit_mask_back");
                            break;
                        }
                    }

                } else if (v.getId() == R.id.recommend_item_center || v.getId() == R.id.recommend_item_left || v.getId() == R.id.recommend_item_right) {
                    // Quit cards resume playback on back or play keys in state 3. Back in the
                    // finish state ends the page.
                    if (playState == 3 && (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_BACK)) {
                        AnalyticsManager.getInstance().trackEvent("player", "click_video_quit_mask_back");
                        hidePauseLayout();
                        handled = true;
                    } else if (playState == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
                        AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_back");
                        finishPage();
                        handled = true;
                    }

                } else if (v.getId() == R.id.feedback_btn_easy ||
                        v.getId() == R.id.feedback_btn_normal ||
                        v.getId() == R.id.feedback_btn_hard) {
                    // Any key-up on a feedback button ends the page, whichever key it is.
                    AnalyticsManager.getInstance().trackEvent("player", "click_video_stop_mask_back");
                    finishPage();
                    handled = true;
                }
            }

            return handled;
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Pausing first also removes the watch-counter tick, so watchedSeconds stops growing
            // once the video has ended.
            pauseVideo();
            showFinishLayout();
            playState = 2;
            LessonHistoryStore.save(getActivity(), lesson.getLessonHistory(1, 100));
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer mp) {

        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // A prepare after the finish overlay does not restart playback. If the pause or quit
            // overlay is up, the video still starts and is paused again 500 ms later.
            if (playState != 2) {
                if (playState == 1 || playState == 3) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pauseVideo();
                        }
                    }, 500);
                }
                // The player's long duration is cast to int. The same value becomes the progress
                // bar maximum, so bar progress, seek targets and positions all share one scale.
                duration = (int) mp.getDuration();
                progressBar.setMax(duration);
                mp.start();
            }

        }
    };

    //错误监听器
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Returns false, which leaves the error marked as not handled by this listener.
            AnalyticsManager.getInstance().trackEvent("player", "result_video_play_error");
            String.valueOf(DeviceUtil.getNetworkState(getActivity()));
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        this.initViews(getActivity(), view);
        AnalyticsManager.getInstance().trackEvent("page_create", "player");
        return view;
    }

    private void initViews(Context context, View view) {
        // The hosting activity must pass a Lesson under "model". startPlayback, the completion
        // listener and onDestroy all read it, so it must not be missing.
        lesson = getActivity().getIntent().getParcelableExtra("model");
        // The player's native libraries are loaded before the video view is used. profileBegin
        // here is paired with profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        videoView = view.findViewById(R.id.video_view);
        videoView.setOnErrorListener(errorListener);
        videoView.setKeepScreenOn(true);
        View flTrySeeFlag = view.findViewById(R.id.flTrySeeFlag);
        flTrySeeFlag.setVisibility(View.GONE);
        videoView.setFocusable(true);
        // Focus starts on the video view, where the key listener handles the playing-state keys.
        videoView.requestFocus();
        view.findViewById(R.id.online_progress).setVisibility(View.VISIBLE);
        progressBar = view.findViewById(R.id.progress);
        pauseLayout = view.findViewById(R.id.pause_layout);
        pauseBtnLeft = view.findViewById(R.id.pause_btn_left);
        pauseBtnRight = view.findViewById(R.id.pause_btn_right);
        // With the right button hidden, the pause overlay offers only the resume button.
        pauseBtnRight.setVisibility(View.GONE);

        pauseBtnLeft.setOnKeyListener(keyListener);
        pauseBtnLeft.setOnFocusChangeListener(focusListener);
        videoView.setOnKeyListener(keyListener);

        pauseBtnLeft.setOnClickListener(clickListener);
        pauseBtnRight.setOnClickListener(clickListener);
        seekHintView = new SeekHintView(context);
        // The state must be 0 before startPlayback, so that onPrepared starts the video rather
        // than scheduling a pause.
        playState = 0;

        startPlayback();
    }


    private void openRecommend(RecommendModel recommendModel) {
        if (recommendModel != null) {
            // A paid item goes through login first while the user is logged out. The item is kept
            // so onActivityResult can retry it when the result is 771. A null model is ignored.
            if (recommendModel.needLogin && !DeviceUtil.isLoggedIn(getActivity())) {
                waitingForLogin = true;
                pendingRecommend = recommendModel;
                LoginNavigator.startForResult(getActivity(), DaProviderConts.ACT_PAGE_PLAYER);
            } else {
                Intent intent = new Intent();
                intent.putExtra("recommend_model", recommendModel);
                getActivity().setResult(700, intent);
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

    private void showFastRewindHint() {
        if (seekHintView != null) {
            seekHintView.setText(getString(R.string.fast_rewind));
            seekHintView.setIcon(R.drawable.previous_icn);
            seekHintView.show();
        }
        // Replacing the pending hide message keeps the hint visible until 2500 ms after the last
        // press of a burst.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 2500);
    }

    private void showFastForwardHint() {
        if (seekHintView != null) {
            seekHintView.setText(getString(R.string.fast_forward));
            seekHintView.setIcon(R.drawable.next_icn);
            seekHintView.show();
        }
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 2500);
    }

    /**
     * 开始播放视频
     */
    private void startPlayback() {
        //视频路径
        videoView.setVideoURI(Uri.parse(lesson.playUrl));
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.start();

        // Message 3 is posted without removing an earlier one because this runs once, from
        // initViews. Message 1 is reset so at most one counter chain exists.
        handler.sendEmptyMessageDelayed(3, 1000);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Does nothing once the fragment's view is gone. The listeners for the finish overlay are
     * attached here, when the video completes, not in initViews.
     */
    private void showFinishLayout() {
        View view = getView();
        if (view != null) {
            List<RecommendModel> mRecommendList = lesson.endRelates;
            EventLogger.getInstance().log("0E");
            // Any non-empty list selects the recommendation layout.
            if (mRecommendList != null && mRecommendList.size() > 0) {
                view.findViewById(R.id.finish_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.finish_layout_without_recmd).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.finish_layout).setVisibility(View.GONE);
                view.findViewById(R.id.finish_layout_without_recmd).setVisibility(View.VISIBLE);
            }
            RelativeLayout courseFinishLayout = view.findViewById(R.id.course_finish_layout);
            courseFinishLayout.setVisibility(View.VISIBLE);
            View recommendItemCenterView = courseFinishLayout.findViewById(R.id.recommend_item_center);
            View recommendItemLeftView = courseFinishLayout.findViewById(R.id.recommend_item_left);
            View recommendItemRightView = courseFinishLayout.findViewById(R.id.recommend_item_right);
            courseFinishLayout.setOnClickListener(clickListener);
            recommendItemCenterView.setOnClickListener(clickListener);
            recommendItemLeftView.setOnClickListener(clickListener);
            recommendItemRightView.setOnClickListener(clickListener);
            //为焦点添加动画
            recommendItemCenterView.setOnFocusChangeListener(focusListener);
            recommendItemLeftView.setOnFocusChangeListener(focusListener);
            recommendItemRightView.setOnFocusChangeListener(focusListener);

            // Entries 0, 1 and 2 fill left, center and right, as in the quit overlay.
            // Each card is filled from its own entry; a card without one is hidden.
            recommendItemCenterView.setVisibility(mRecommendList != null && mRecommendList.size() > 1 ? View.VISIBLE : View.GONE);
            recommendItemRightView.setVisibility(mRecommendList != null && mRecommendList.size() > 2 ? View.VISIBLE : View.GONE);
            if (mRecommendList != null && mRecommendList.size() > 0) {
                RecommendModel recommendModel = mRecommendList.get(0);
                TextView title = recommendItemLeftView.findViewById(R.id.title_left);
                title.setText(recommendModel.title);
                WkCardView cardView = recommendItemLeftView.findViewById(R.id.cardview_left);
                bindRecommendCard(cardView, recommendModel);
                recommendItemLeftView.setTag(recommendModel);
            }
            if (mRecommendList != null && mRecommendList.size() > 1) {

                RecommendModel recommendModel = mRecommendList.get(1);
                TextView title = recommendItemCenterView.findViewById(R.id.title_center);
                title.setText(recommendModel.title);
                WkCardView cardView = recommendItemCenterView.findViewById(R.id.cardview_center);
                bindRecommendCard(cardView, recommendModel);
                recommendItemCenterView.setTag(recommendModel);
            }
            if (mRecommendList != null && mRecommendList.size() > 2) {

                RecommendModel recommendModel = mRecommendList.get(2);
                TextView title = recommendItemRightView.findViewById(R.id.title_right);
                title.setText(recommendModel.title);
                WkCardView cardView = recommendItemRightView.findViewById(R.id.cardview_right);
                bindRecommendCard(cardView, recommendModel);
                recommendItemRightView.setTag(recommendModel);
            }
            // Focus goes to the first card when there are recommendations, and otherwise to the
            // easy feedback button.
            if (mRecommendList != null && mRecommendList.size() > 0) {
                //如果有推荐，则默认选中左边这个推荐位
                recommendItemLeftView.requestFocus();
            } else {
                //如果没有推荐项，则默认选中简单按钮
                View easyBtn = view.findViewById(R.id.feedback_btn_easy);
                easyBtn.requestFocus();
            }

            View normalBtn = view.findViewById(R.id.feedback_btn_normal);
            normalBtn.setOnClickListener(clickListener);
            View easyBtn = view.findViewById(R.id.feedback_btn_easy);
            easyBtn.setOnClickListener(clickListener);
            View hardBtn = view.findViewById(R.id.feedback_btn_hard);
            hardBtn.setOnClickListener(clickListener);
            normalBtn.setOnFocusChangeListener(focusListener);
            easyBtn.setOnFocusChangeListener(focusListener);
            hardBtn.setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * Fills a card's name, a calorie and duration text from a format string, and its background
     * image with a fallback drawable, then decides whether to show the lock badge.
     */
    private void bindRecommendCard(WkCardView cardView, RecommendModel recommendModel) {
        TextView titleView = cardView.findViewById(R.id.cardview_name);
        titleView.setText(recommendModel.name);
        String timeWithCalory = getString(R.string.calorie_and_duration, recommendModel.calorie, recommendModel.duration);
        cardView.setCardViewTime(timeWithCalory);
        cardView.loadBackground(recommendModel.image, R.drawable.loading_failure2);
        // locked ends true only when needLogin is true, the user is not both logged in and VIP,
        // and lockType is not 2. Example: needLogin true, logged in but not VIP, lockType 1 shows
        // the lock; the same item with lockType 2 hides it.
        boolean locked = false;

        //判断是否显示小锁标记
        if (recommendModel.needLogin) {
            if (PermissionChecker.isUserLoggedIn(getActivity()) && PermissionChecker.isVip(getActivity())) {
                locked = false;
            } else {
                locked = true;
            }
        } else {
            // needLogin is false in this branch, so this always stores false.
            locked = recommendModel.needLogin;
        }

        // lockType 2 never shows the lock, whatever needLogin says.
        if (recommendModel.lockType == 2) {
            locked = false;
        }
        cardView.setCardViewLockVisibility(locked);

    }


    /**
     * Hides both the pause and the quit overlay, whichever is up, and resumes playback.
     * courseQuitLayout stays null until the quit overlay has been shown once.
     */
    private void hidePauseLayout() {
        pauseLayout.setVisibility(View.GONE);
        if (courseQuitLayout != null) {
            courseQuitLayout.setVisibility(View.GONE);
        }
        resumeVideo();
        EventLogger.getInstance().log("0y");

        playState = 0;
    }

    /**
     * Pauses before showing the overlay so the watch counter stops. State 3 is what the quit
     * buttons and cards check.
     */
    private void quitPlayback() {
        AnalyticsManager.getInstance().trackEvent("player", "click_video_quit");
        pauseVideo();
        showQuitLayout();
        playState = 3;
    }

    /**
     * State 1 is set last. The key listener on the resume button reads it to decide whether back
     * and play keys resume.
     */
    private void pausePlayback() {
        AnalyticsManager.getInstance().trackEvent("player", "click_video_pause");
        pauseVideo();
        showPauseLayout();
        EventLogger.getInstance().log("0x");

        playState = 1;

    }

    //退出视图只在第一次显示退出界面时初始化,后续只是显示和隐藏
    private void showQuitLayout() {
        View view = getView();
        if (view != null) {
            EventLogger.getInstance().log("0A");
            // Built only once. The layout choice, listeners and card contents come from
            // pauseRelates on the first show and are not refreshed later.
            if (courseQuitLayout == null) {
                List<RecommendModel> recommendModelList = lesson.pauseRelates;

                if (recommendModelList != null && recommendModelList.size() > 0) {
                    view.findViewById(R.id.quit_layout).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.quit_layout_without_recmd).setVisibility(View.GONE);

                } else {
                    view.findViewById(R.id.quit_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.quit_layout_without_recmd).setVisibility(View.VISIBLE);
                }

                courseQuitLayout = view.findViewById(R.id.course_quit_layout);
                courseQuitLayout.setVisibility(View.VISIBLE);
                View quitConfirm = courseQuitLayout.findViewById(R.id.quit_btn_confirm);
                View quitCancel = courseQuitLayout.findViewById(R.id.quit_btn_cancel);
                View recommendItemCenterView = courseQuitLayout.findViewById(R.id.recommend_item_center);
                View recommendItemLeftView = courseQuitLayout.findViewById(R.id.recommend_item_left);
                View recommendItemRightView = courseQuitLayout.findViewById(R.id.recommend_item_right);

                //为焦点添加动画
                quitConfirm.setOnFocusChangeListener(focusListener);
                quitCancel.setOnFocusChangeListener(focusListener);
                recommendItemCenterView.setOnFocusChangeListener(focusListener);
                recommendItemLeftView.setOnFocusChangeListener(focusListener);
                recommendItemRightView.setOnFocusChangeListener(focusListener);

                //设置点击事件
                quitConfirm.setOnClickListener(clickListener);
                quitCancel.setOnClickListener(clickListener);
                recommendItemCenterView.setOnClickListener(clickListener);
                recommendItemLeftView.setOnClickListener(clickListener);
                recommendItemRightView.setOnClickListener(clickListener);

                //设置键盘事件
                quitConfirm.setOnKeyListener(keyListener);
                quitCancel.setOnKeyListener(keyListener);
                recommendItemCenterView.setOnKeyListener(keyListener);
                recommendItemLeftView.setOnKeyListener(keyListener);
                recommendItemRightView.setOnKeyListener(keyListener);

                //设置焦点
                quitConfirm.requestFocus();
                // Cards are filled in list order left, center, right.
                // Each card is filled from its own entry; a card without one is hidden.
                recommendItemCenterView.setVisibility(recommendModelList != null && recommendModelList.size() > 1 ? View.VISIBLE : View.GONE);
                recommendItemRightView.setVisibility(recommendModelList != null && recommendModelList.size() > 2 ? View.VISIBLE : View.GONE);
                if (recommendModelList != null && recommendModelList.size() > 0) {
                    RecommendModel recommendModel = recommendModelList.get(0);
                    TextView title = recommendItemLeftView.findViewById(R.id.title_left);
                    title.setText(recommendModel.title);
                    WkCardView cardView = recommendItemLeftView.findViewById(R.id.cardview_left);
                    bindRecommendCard(cardView, recommendModel);
                    recommendItemLeftView.setTag(recommendModel);
                }
                if (recommendModelList != null && recommendModelList.size() > 1) {

                    RecommendModel recommendModel = recommendModelList.get(1);
                    TextView title = recommendItemCenterView.findViewById(R.id.title_center);
                    title.setText(recommendModel.title);
                    WkCardView cardView = recommendItemCenterView.findViewById(R.id.cardview_center);
                    bindRecommendCard(cardView, recommendModel);
                    recommendItemCenterView.setTag(recommendModel);
                }
                if (recommendModelList != null && recommendModelList.size() > 2) {

                    RecommendModel recommendModel = recommendModelList.get(2);
                    TextView title = recommendItemRightView.findViewById(R.id.title_right);
                    title.setText(recommendModel.title);
                    WkCardView cardView = recommendItemRightView.findViewById(R.id.cardview_right);
                    bindRecommendCard(cardView, recommendModel);
                    recommendItemRightView.setTag(recommendModel);
                }

            } else {
                //已初始化过,这里显示出来即可
                courseQuitLayout.setVisibility(View.VISIBLE);
                //默认添加焦点给退出
                View quitConfirm = courseQuitLayout.findViewById(R.id.quit_btn_confirm);
                quitConfirm.requestFocus();
            }


            //没有推荐时焦点给退出
            if (lesson.pauseRelates == null || lesson.pauseRelates.size() <= 0) {
                // courseQuitLayout is set by this point in both branches above, so this lookup
                // cannot hit null.
                View quitConfirm = courseQuitLayout.findViewById(R.id.quit_btn_confirm);
                quitConfirm.requestFocus();
            }
        }
    }

    /**
     * Sets the resume button's text and icon on each call, then shows the overlay and focuses
     * resume, so the key listener on that button receives back and play keys.
     */
    private void showPauseLayout() {
        TextView resumeBtnTitle = pauseBtnLeft.findViewById(R.id.pause_btn_title);
        resumeBtnTitle.setText(R.string.pause_btn_resume);
        ImageView resumeBtnImage = pauseBtnLeft.findViewById(R.id.pause_btn_image);
        resumeBtnImage.setImageResource(R.drawable.ic_resume_selector);

        TextView exerciseBtnTitle = pauseBtnRight.findViewById(R.id.pause_btn_title);
        exerciseBtnTitle.setText(R.string.pause_btn_exercise);

        pauseLayout.setVisibility(View.VISIBLE);
        pauseBtnLeft.requestFocus();
    }


    /**
     * All three feedback buttons end the same way: they show the same default toast string and
     * then call finishPage.
     */
    private void submitFeedback() {
        ToastUtil.show(getActivity(), R.string.comment_feedback_default);
        finishPage();
    }

    @Override
    public void onPause() {
        // Leaving the player for any reason other than the login screen ends the activity. The
        // video is paused either way, which also stops the watch counter.
        super.onPause();

        if (!waitingForLogin) {
            getActivity().finish();
        }
        pauseVideo();
    }

    private void pauseVideo() {
        videoView.pause();
        handler.removeMessages(1);
    }


    @Override
    public void onResume() {
        // Playback resumes only in state 0, so any overlay that was up keeps the video paused.
        super.onResume();
        waitingForLogin = false;
        if (playState == 0) {
            resumeVideo();
        }
        EventLogger.getInstance().log("0u");
    }

    private void resumeVideo() {
        // Also returns focus to the video view so that playing-state keys reach the key listener
        // again. Removing message 1 first keeps a single one-second tick chain.
        videoView.start();
        videoView.requestFocus();
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 视频未准备好时时长为0，不计算比例
        float percent = duration > 0 ? watchedSeconds / (duration / 1000.0f) : 0;
        int calorie = (int) (lesson.calorieCount*percent);
        int actionCount = (int) (lesson.actionCount*percent);
        Log.d("baok","lessonColorie :" + lesson.calorieCount + "lessonActionCount : " + lesson.actionCount);
        Log.d("baok","percent :" + percent + "calorie : " + calorie + " action : " + actionCount);
        CalorieRecorder.record(getActivity(), calorie, watchedSeconds, actionCount);

        // Cleanup runs after the record, so lesson and the activity are still available to it.
        // Removing all handler callbacks stops messages 1 and 3, any pending seek and the delayed
        // pause from onPrepared, which would otherwise touch the nulled video view.
        videoView.destroy();
        videoView = null;
        pauseLayout = null;
        pauseBtnLeft = null;
        pauseBtnRight = null;
        lesson = null;
        seekHintView = null;
        handler.removeCallbacksAndMessages(null);
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * Result 701 is set only when the pay dialog helper reports it should show. Otherwise the
     * activity ends with whatever result it already had.
     */
    private void finishPage() {
        boolean isShowPreview = PayDialogHelper.getInstance().shouldShow(getActivity());
        if (isShowPreview) {
            getActivity().setResult(701);
        }
        getActivity().finish();
    }



    @Override
    public void onPendingMessage(int what, Object object) {
        if (getActivity() != null && 273 == what &&
                DeviceUtil.isVip(getActivity())) {
            getActivity().finish();
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

    }
}
