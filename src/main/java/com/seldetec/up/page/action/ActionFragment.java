/*
 * Downloads a lesson's video and image, then plays the video with rolling captions and shows a
 * leave/replay menu when it ends. onCreateView reads the ActionItem and the origin page from the
 * activity's intent and starts a DownloadTask for both files. The download callback drives the
 * donut progress, and on completion it starts the PlayerController with the image and plays the
 * local video. The player listeners move playState from -1 to 0 when prepared and to 2 when
 * finished. Leaving the foreground pauses everything and finishes the activity, and onDestroy
 * cancels the download and stops the debug poll.
 */
package com.seldetec.up.page.action;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.util.EventLogger;
import com.seldetec.common.lesson.ActionItem;
import com.seldetec.common.pay.DeviceInfo;
import com.seldetec.common.pay.ImageTargets;
import com.seldetec.up.R;
import com.seldetec.up.analytics.AnalyticsManager;
import com.seldetec.up.common.widget.DonutProgress;
import com.seldetec.up.common.widget.PointTextView;
import com.seldetec.up.common.widget.RollingUpTextWidget;
import com.seldetec.up.download.DownloadTask;
import com.seldetec.up.ToastUtil;
import com.seldetec.up.page.player.controller.PlayerController;
import com.seldetec.up.page.player.ijk.widget.PlayerSettings;
import com.seldetec.up.page.player.ijk.widget.VideoView;

import java.io.File;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ActionFragment extends Fragment implements View.OnClickListener {
    private VideoView videoView;
    private PlayerController playerController;
    private RollingUpTextWidget rollingText;

    private View loadingLayout;
    private DonutProgress loadingProgress;
    private View pauseLayout;
    private View leftButton;
    private View rightButton;

    private ActionItem actionModel;
    private DownloadTask downloader;

    // Play status: 0 playing, 2 finished
    private int playState = -1;
    /**
     * Reacts only to DPAD_CENTER and ENTER, and only on events other than ACTION_UP. On the left
     * pause button it logs and finishes the activity; on the right one it replays. For any other
     * view, for the up event, or for any other key, control falls through to default and returns
     * false, so the event continues to normal handling. It is also attached to videoView, whose id
     * matches neither button.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        if (v.getId() == R.id.pause_btn_left) {
                            EventLogger.getInstance().log("0J");
                            AnalyticsManager.getInstance().trackEvent("action", "click_leave_lesson");
                            getActivity().finish();
                            return true;
                        } else if (v.getId() == R.id.pause_btn_right) {
                            // replay
                            replay();
                            AnalyticsManager.getInstance().trackEvent("action", "click_replay");
                            return true;
                        }
                    }
                default:
                    return false;
            }
        }
    };
    /**
     * Each pause button must contain a child with id pause_btn_image_shadow. That child is made
     * visible while its button has focus and invisible otherwise.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View shadowView = v.findViewById(R.id.pause_btn_image_shadow);
            shadowView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
    };
    private PointTextView loadingText;
    private View debugInfoLayout;
    private TextView debugProgress;
    /**
     * Holds the last fraction reported by onProgress, which the debug poll prints.
     */
    private float progressValue;
    /**
     * Taken from the intent in onCreateView. Only "from_page_course" changes the left button's
     * label in showPauseMenu.
     */
    private String fromPage;

    private DownloadTask.DownloadListener downloadCallback = new DownloadTask.DownloadListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(float progress) {
            // progress is a fraction from 0 to 1, scaled to a 10000-step bar. For example, 0.4567
            // shows the text "45", because the cast truncates, and sets the bar to 4567 of 10000.
            loadingProgress.setMax(10000);
            String text = String.valueOf((int)(progress * 100));
            loadingProgress.setText(text);
            loadingProgress.setProgress(progress * 10000);
            progressValue = progress;
        }

        @Override
        public void onComplete() {
            // Both files have arrived by this point: the controller is started with the image file
            // name, then the video plays from its local copy.
            EventLogger.getInstance().log("0s");

            if (playerController != null) {
                playerController.play(actionModel.imageName);
            }
            playVideo();
        }

        @Override
        public void onError(String message) {
            // A failed download shows the message and closes the page, so playback never starts.
            ToastUtil.show(getActivity(), message);
            getActivity().finish();
        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Playback starts as soon as the player is prepared. Setting playState to 0 is what
            // lets onResume call resumePlayback.
            mp.start();
            playState = 0;

            // start rolling update text
            if (actionModel != null && actionModel.textList != null && actionModel.textList.size() > 0) {
                rollingText.setTextList(actionModel.textList);
                rollingText.start();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // The menu is shown before playState is set to 2. While playState is 2, onResume does
            // not restart playback.
            showPauseMenu();
            playState = 2;
            rollingText.stop();
        }
    };

    private static final int UPDATE_DEBUG_PROGRESS = 1;
    /**
     * Polls every 100 ms while debug mode is on, showing the debug panel with the current
     * progress. The first message arrives from onCreateView. If debug mode is off at that point,
     * no new message is posted and the poll ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DEBUG_PROGRESS:
                    if (PlayerSettings.isDebugMode()) {
                        debugInfoLayout.setVisibility(View.VISIBLE);
                        debugProgress.setText(String.valueOf(progressValue));
                        handler.sendEmptyMessageDelayed(UPDATE_DEBUG_PROGRESS, 100);
                    }
                    break;
            }
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int code, int extra) {

            // Reports the network state, action id, error code, device description and playback
            // position at the moment of failure. It returns false, so this listener does not mark
            // the error as handled.
            String netType = String.valueOf(DeviceUtil.getNetworkState(getActivity()));
            AnalyticsManager.getInstance().trackError(netType, actionModel.id, String.valueOf(code), DeviceInfo.describe(getActivity()), String.valueOf(videoView.getCurrentPosition()));

            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_action, container, false);
        // Read here, rather than when the menu appears, so showPauseMenu can use it without
        // touching the intent again.
        fromPage = getActivity().getIntent().getStringExtra("from_page");
        // video view
        videoView = rootView.findViewById(R.id.action_video_view);
        // keep screen on
        videoView.setKeepScreenOn(true);
        // rolling update text
        videoView.setOnPreparedListener(preparedListener);
        // completion listener
        videoView.setOnCompletionListener(completionListener);

        videoView.setOnErrorListener(errorListener);
        // rolling info
        rollingText = rootView.findViewById(R.id.rollinguptextwidget);

        // loading view
        loadingLayout = rootView.findViewById(R.id.action_loading_layout);
        loadingProgress = rootView.findViewById(R.id.action_loading_progress);
        debugInfoLayout = rootView.findViewById(R.id.debug_info_layout);
        debugProgress = rootView.findViewById(R.id.debug_progress);
        loadingText = rootView.findViewById(R.id.action_loading_progress_text);
        loadingText.showPointText(getString(R.string.point_downloading));

        // pause layout
        pauseLayout = rootView.findViewById(R.id.pause_layout);
        leftButton = rootView.findViewById(R.id.pause_btn_left);
        rightButton = rootView.findViewById(R.id.pause_btn_right);

        // The controller is created before the download starts, because onComplete calls play on
        // it.
        playerController = PlayerController.create(getActivity());
        ImageView imgView = rootView.findViewById(R.id.action_loading_bg);
        ImageTargets.load(getActivity(), R.drawable.action_loading_bg, imgView);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnFocusChangeListener(focusListener);
        rightButton.setOnFocusChangeListener(focusListener);

        // actionModel must be non-null here, and its file and image names are used as map keys. If
        // both names are equal, the HashMap keeps only the image URL, and only one file is
        // requested.
        actionModel = getActivity().getIntent().getParcelableExtra("action_model");
        downloader = DownloadTask.create(getActivity(), downloadCallback);
        HashMap<String, String> downloadMap = new HashMap<String, String>();
        downloadMap.put(actionModel.fileName, actionModel.fileUrl);
        downloadMap.put(actionModel.imageName, actionModel.imageUrl);
        downloader.download(downloadMap);

        // Sends the first debug message immediately. Whether the poll keeps running is decided in
        // handleMessage by debug mode.
        handler.sendEmptyMessage(UPDATE_DEBUG_PROGRESS);

        // 页面创建
        AnalyticsManager.getInstance().trackEvent("page_create", "action");

        return rootView;
    }

    private void playVideo() {
        // Plays only if the downloaded file exists and the view has not been torn down. Otherwise
        // the loading layout stays visible and nothing starts.
        File videoFile = ToastUtil.getFile(getActivity(), actionModel.fileName);
        if (videoFile != null && videoFile.exists() && videoView != null) {
            // Hide loading view
            loadingLayout.setVisibility(View.GONE);


            // The key listener is attached and focus is requested here so DPAD keys reach the
            // video view once playback begins.
            videoView.setVideoURI(Uri.parse(videoFile.getAbsolutePath()));
            videoView.setOnKeyListener(keyListener);
            videoView.requestFocus();
            videoView.start();
        }
    }

    /***
     * replay video
     */
    private void replay() {
        // Hiding the menu also resumes the controller, then the same local file is loaded into the
        // view again by playVideo.
        hidePauseMenu();
        playVideo();
    }

    @Override
    public void onResume() {
        super.onResume();

        EventLogger.getInstance().log("0I");
        // resume playback
        if (playState == 0) {
            resumePlayback();
        }
    }

    /**
     * Each target is checked for null because onDestroy clears the view fields while callbacks may
     * still arrive.
     */
    private void resumePlayback() {
        if (videoView != null) {
            videoView.start();
            videoView.requestFocus();
        }

        if (playerController != null) {
            playerController.resume();
        }

        if (rollingText != null) {
            rollingText.resume();
        }
    }

    @Override
    public void onPause() {
        // Pausing also finishes the activity, so leaving the foreground ends the action page
        // rather than keeping it in the background.
        super.onPause();
        pausePlayback();
        // finish Activity
        getActivity().finish();
    }

    private void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        }

        if (playerController != null) {
            playerController.pause();
        }

        if (rollingText != null) {
            rollingText.pause();
        }
    }

    /**
     * The left button reads "back to workout" when the page was opened from the course page and
     * "leave session" otherwise. It receives focus, so the first DPAD press acts on leaving. The
     * controller is paused whether or not the views still exist.
     */
    private void showPauseMenu() {
        if (pauseLayout != null && leftButton != null && rightButton != null) {
            String leftButtonText = "";
            if (!TextUtils.isEmpty(fromPage) && "from_page_course".equals(fromPage)) {
                leftButtonText = getString(R.string.back_to_workout);
            }
            else {
                leftButtonText = getString(R.string.leave_session);
            }

            pauseLayout.setVisibility(View.VISIBLE);
            ImageView leftImageView = leftButton.findViewById(R.id.pause_btn_image);
            leftImageView.setImageResource(R.drawable.ic_quit_selector);
            TextView leftTextView = leftButton.findViewById(R.id.pause_btn_title);
            leftTextView.setText(leftButtonText);
            leftButton.setOnKeyListener(keyListener);
            leftButton.requestFocus();
            ImageView rightImageView = rightButton.findViewById(R.id.pause_btn_image);
            rightImageView.setImageResource(R.drawable.ic_replay_selector);
            TextView rightTextView = rightButton.findViewById(R.id.pause_btn_title);
            rightTextView.setText(R.string.replay);
            rightButton.setOnKeyListener(keyListener);
        }

        if (playerController != null) {
            playerController.pause();
        }
    }

    /**
     * Mirrors showPauseMenu: the menu is hidden and the controller resumes.
     */
    private void hidePauseMenu() {
        if (pauseLayout != null) {
            pauseLayout.setVisibility(View.GONE);
        }

        if (playerController != null) {
            playerController.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the debug poll, which would otherwise keep running after the page is gone.
        handler.removeCallbacksAndMessages(null);
        // Cancels the download task, so a late completion does not try to start playback on a page
        // that is being destroyed.
        if (downloader != null) {
            downloader.cancel();
        }
        // Views are cleared after teardown. The null checks in playVideo, pausePlayback,
        // resumePlayback and showPauseMenu depend on these fields becoming null.
        videoView = null;
        rollingText = null;
        pauseLayout = null;
        rightButton = null;
        leftButton = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause_btn_left:
                // Finish
                AnalyticsManager.getInstance().trackEvent("action", "click_leave_lesson");
                EventLogger.getInstance().log("0K");
                getActivity().finish();
                break;
            case R.id.pause_btn_right:
                // Replay
                AnalyticsManager.getInstance().trackEvent("action", "click_replay");
                EventLogger.getInstance().log("0L");
                replay();
                break;
            default:
                break;
        }
    }
}
