/*
 * Shows one lesson's detail page on a TV-style screen and starts its playback. onCreateView shows
 * a cached background, then loadLesson asks TipsApi for the lesson, and LessonLoadCallback decides
 * among a coach layout, a looping trailer, a login prompt and a purchase page. The learning and
 * training buttons go through startDownloadOrPlay: it fetches a course description, downloads the
 * files it lists into courseTask, then launches PlayerActivity with request code 600, whose result
 * comes back to onActivityResult. The shared flags downloading and resumed decide whether a click
 * starts a download and whether a finished download opens the player. releaseResources cancels
 * both download tasks and destroys the video view.
 */
package com.seldetec.up.page.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.db.LessonHistoryStore;
import com.seldetec.common.lesson.ActionItem;
import com.seldetec.common.lesson.Coach;
import com.seldetec.common.lesson.Lesson;
import com.seldetec.common.lesson.RecommendModel;
import com.seldetec.common.login.LoginLauncher;
import com.seldetec.common.page.BaseFragment;
import com.seldetec.common.pay.AppHooks;
import com.seldetec.common.pay.ImageTargets;
import com.seldetec.common.pay.MemoryCallbacks;
import com.seldetec.common.pay.PageCleaner;
import com.seldetec.common.pay.PrefHelper;
import com.seldetec.common.pay.ScreenSize;
import com.seldetec.common.util.WeakHandler;
import com.seldetec.common.router.Navigator;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.util.EventLogger;
import com.seldetec.common.widget.FoucsAnimatRelativeLayout;
import com.seldetec.up.FocusAnimator;
import com.seldetec.up.OverlayFactory;
import com.seldetec.up.R;
import com.seldetec.up.ToastUtil;
import com.seldetec.up.analytics.AnalyticsManager;
import com.seldetec.up.common.api.TipsApi;
import com.seldetec.up.common.permission.PermissionChecker;
import com.seldetec.up.common.widget.DrawingChildInOrderRelativeLayout;
import com.seldetec.up.common.widget.FocusTextView;
import com.seldetec.up.common.widget.WkProgressBar;
import com.seldetec.up.download.DownloadTask;
import com.seldetec.up.page.InfoActivity;
import com.seldetec.up.page.action.ActionActivity;
import com.seldetec.up.page.dialog.FailedDialog;
import com.seldetec.up.page.dialog.LoginDialog;
import com.seldetec.up.page.dialog.RenewDialog;
import com.seldetec.up.page.dialog.UpgradeDialog;
import com.seldetec.up.page.player.PlayerActivity;
import com.seldetec.up.page.player.model.PlayerInfo;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.lanbezo.lc.SdkInitializer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the focus and click listeners itself, so the mode buttons in the
 * FoucsAnimatRelativeLayout report to onFocusChange and onClick here. Those two methods ignore any
 * view that is not a DrawingChildInOrderRelativeLayout.
 */
public class VideoDetailsFragment extends BaseFragment implements View.OnClickListener
        , View.OnFocusChangeListener, FoucsAnimatRelativeLayout.ChildFocusChangeListener
        , FoucsAnimatRelativeLayout.ChildClickListener {

    private View backgroundView;
    private TextView titleView;
    private WkProgressBar intensityBar;
    private TextView difficultyView;
    private TextView descriptionView;
    /**
     * Set to null by releaseResources, so every later use checks it for null first.
     */
    private VideoView videoView;
    /**
     * Covers the video area until a clip is ready; it is hidden at the moment the video view is
     * made visible.
     */
    private View videoMask;
    private TextView stepsTitle;
    /**
     * Holds the StepsAdapter at first and is switched to a CoachAdapter by showAsCoachLesson.
     */
    private HorizontalGridView stepsGrid;
    private FocusTextView learningModeText;
    private FocusTextView trainingModeText;
    private FocusTextView playText;

    /**
     * Resets menuPressCount two seconds after the last MENU press on the training button; see
     * modeKeyListener.
     */
    private MenuResetHandler menuResetHandler;
    private StepsAdapter stepsAdapter;
    /**
     * Null until the first successful lesson load; both adapters count zero items until then.
     */
    private Lesson lessonInfo;
    /**
     * Set by the getCourse callback in startDownloadOrPlay and read when courseTask completes, to
     * pass play data to the player.
     */
    private PlayerInfo playerInfo;

    /**
     * Looping preview download from playTrailer; cancelled and nulled by releaseResources.
     */
    private DownloadTask trailerTask;
    /**
     * Course file download from startDownloadOrPlay; cancelled and nulled by releaseResources.
     */
    private DownloadTask courseTask;

    /**
     * True between onResume and onPause. A finished course download opens the player only while
     * this is true.
     */
    private boolean resumed;
    private String lessonId;
    private String openFrom;
    /**
     * The background URL cached under the lesson id when the view was built; parseLesson compares
     * the server's bgImage with it before writing a new one.
     */
    private String backgroundUrl;
    /**
     * Counts MENU presses on the training button; see modeKeyListener.
     */
    private int menuPressCount = 0;
    /**
     * True from markDownloadStart until markDownloadEnd. While it is set, both mode buttons show a
     * notice instead of starting a second download.
     */
    private boolean downloading;

    /**
     * Start of the current download attempt in epoch milliseconds; each logDownloadResult call
     * reports the time elapsed since it.
     */
    private long downloadStartTime;
    /**
     * The mode of the current attempt, kept so onDestroy can report an unfinished download: 1 for
     * learning, 0 for training.
     */
    private int downloadMode;

    /**
     * One Toast made in onCreateView and reused by showToast, so a new message replaces the text
     * of the last one.
     */
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because modeKeyListener posts to it as soon as the
        // training button receives keys.
        menuResetHandler = new MenuResetHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads the ijkplayer native libraries before the video view can be used; the null
        // argument is passed straight to the library loader.
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Opened here and closed by native_profileEnd in onStop, so each start is paired with one
        // stop.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    @Override
    public void onStop() {
        super.onStop();

        IjkMediaPlayer.native_profileEnd();

        // Hides any download notice still on screen when the page leaves the foreground.
        cancelToast();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_details, container, false);

        // The background is drawn before the lesson request returns, using the URL saved for this
        // lesson id on an earlier visit; parseLesson saves a newer one for the next visit.
        backgroundView = rootView.findViewById(R.id.video_details_bg);
        lessonId = getActivity().getIntent().getStringExtra("lesson_id");
        backgroundUrl = (String) PrefHelper.get(getActivity(), lessonId, "");
        if (!TextUtils.isEmpty(backgroundUrl)) {
            // The screen size is scaled by MemoryCallbacks before it is given to Glide as the
            // decode size.
            int width = MemoryCallbacks.scale(ScreenSize.getWidth(getActivity()));
            int height = MemoryCallbacks.scale(ScreenSize.getHeight(getActivity()));
            // Placeholder, error and fallback images all use the same default background, so the
            // view never stays empty while loading or when loading fails.
            Glide.with(getActivity())
                    .load(backgroundUrl)
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .override(width, height)
                    .placeholder(R.drawable.bg)
                    .error(R.drawable.bg)
                    .fallback(R.drawable.bg)
                    .animate(R.anim.anim_alpha_in)
                    .into(ImageTargets.backgroundTarget(backgroundView));
        } else {
            // No saved URL for this lesson, for example on its first visit, so only the bundled
            // background is shown.
            ImageTargets.load(getActivity(), R.drawable.bg, backgroundView);
        }

        stepsGrid = rootView.findViewById(R.id.video_details_steps);
        // Bound while lessonInfo is still null, so the grid starts empty and parseLesson calls
        // notifyDataSetChanged to fill it.
        stepsAdapter = new StepsAdapter();
        stepsGrid.setAdapter(stepsAdapter);
        // Sets a 40-unit gap between step cards, converted to pixels by SdkInitializer.toPixels.
        final int spaceWidth = SdkInitializer.toPixels(40);
        stepsGrid.setHorizontalMargin(spaceWidth);

        // initViews must run before loadLesson, because the lesson callbacks write into the views
        // it looks up.
        initViews(rootView);

        loadLesson(getActivity().getIntent());

        // Created with empty text; showToast sets the real message each time.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);

        AnalyticsManager.getInstance().trackEvent("page_create", "details");

        return rootView;
    }

    /**
     * Runs the pending event posted as 273 in LessonLoadCallback, right before the purchase page
     * opens.
     */
    @Override
    public void onPendingMessage(int eventCode, Object extra) {
        // The page may already be gone when the event arrives; nothing is done then.
        if (getActivity() == null) {
            return;
        }

        if (eventCode == 273) {
            // After the purchase attempt, a user who is still not VIP leaves the page, and a VIP
            // user gets the lesson reloaded from the activity's intent, which loadLesson stored.
            if (!DeviceUtil.isVip(getActivity())) {
                getActivity().finish();
            } else {
                loadLesson(getActivity().getIntent());
            }
        }
    }

    public void loadLesson(Intent intent) {
        // Both values come from the intent, so a new intent passed in here replaces the lesson
        // shown.
        lessonId = intent.getStringExtra("lesson_id");
        openFrom = intent.getStringExtra("from_page");

        // Stored back on the activity so that the reload in onPendingMessage reads the same lesson_id
        // and from_page.
        getActivity().setIntent(intent);

        // The permission test result is sent as a string together with the source page; the answer
        // is handled by LessonLoadCallback.
        TipsApi.getLessonDetail(getActivity(), lessonId, String.valueOf(PermissionChecker.getTestResult(getActivity())),
                openFrom, new LessonLoadCallback());
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the one result code listed closes the page after renewal; any other result leaves
        // it open.
        if (requestCode == DaProviderConts.RENEW_REQUEST_CODE) {
            switch (resultCode) {
                case DaProviderConts.RENEW_RESULT_CODE_NEED_CLOST_ACTIVITY:
                    getActivity().finish();
                    break;
                default:
                    break;
            }

        } else if (requestCode == 600) {

            // Request code 600 comes back from the PlayerActivity launches in onClick and
            // startDownloadOrPlay. Result 700 carries a recommended lesson and 701 asks for the
            // post-play dialog.
            if (resultCode == 700) {
                // The recommended lesson arrives as a parcelable RecommendModel under the key
                // recommend_model.
                RecommendModel recommendModel = data.getParcelableExtra("recommend_model");
                // This page is closed and the recommended lesson opens in a new DetailsActivity
                // using its id, title, cover and source.
                getActivity().finish();
                DetailsActivity.launch(getActivity(), String.valueOf(recommendModel.id), recommendModel.title,
                        recommendModel.cover, recommendModel.source);
            } else if (resultCode == 701) {
                // A failed config request is ignored, so result 701 may show nothing.
                TipsApi.getConfig(getActivity(), new ApiCallback2() {
                    @Override
                    public void onFailure(int code, Throwable t) {
                    }

                    @Override
                    public void onSuccess(JSONObject rst) {
                        if (rst != null) {
                            // The dialog is shown only when the config has a playFinisDialog
                            // object with a non-empty img URL.
                            JSONObject playFinishDialog = rst.optJSONObject("playFinisDialog");
                            if (playFinishDialog != null) {
                                final String imageUrl = playFinishDialog.optString("img");
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    UpgradeDialog.newInstance().setImageUrl(imageUrl)
                                            .show(getFragmentManager(), "notify_upgrade");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing once the page has no activity. Confirming the dialog closes the whole page, so
     * a failed load or download ends the visit.
     */
    private void showFailedDialog(String errMsg) {
        if (getActivity() != null) {
            // An empty errMsg is passed unchanged when the caller has no message.
            final FailedDialog dialog = FailedDialog.newInstance(errMsg);
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAllowingStateLoss();
                    getActivity().finish();
                }
            });
            dialog.show(getFragmentManager(), "failed");

            AnalyticsManager.getInstance().trackEvent("details", "details_show_feedback");
            AnalyticsManager.getInstance().trackEvent("DETAIL_LESSON_DOWNLOAD_FAIL");
        }
    }

    /**
     * Builds lessonInfo from the response and fills the page's static views. A null response
     * closes the page.
     */
    private void parseLesson(JSONObject rst) {
        if (rst == null) {
            getActivity().finish();
            return;
        }

        // trysee is read apart and stored on the Lesson as its status; LessonLoadCallback plays
        // the trailer straight away when it is 1.
        final int status = rst.optInt("trysee", 0);
        lessonInfo = new Lesson(rst);
        lessonInfo.status = status;
        // Refreshes the steps grid now that lessonInfo.lessons can hold items.
        stepsAdapter.notifyDataSetChanged();

        AnalyticsManager.getInstance().trackEvent("details_lesson_name", lessonInfo.lessonName);

        // Saves a changed background only, so onCreateView shows it on the next visit without
        // rewriting an unchanged value.
        if (!TextUtils.isEmpty(lessonInfo.bgImage) && !lessonInfo.bgImage.equals(backgroundUrl)) {
            if (getActivity() != null) {
                PrefHelper.put(getActivity(), lessonId, lessonInfo.bgImage);
            }
        }

        showLessonInfo(lessonInfo);

        // When the server sends no learning time, the generic several-minutes text is shown
        // instead; the training time below works the same way.
        String learningTime = getString(R.string.several_mins);
        if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.learningModeTime)) {
            learningTime = lessonInfo.learningModeTime;
        }
        // The time text is shown while the button is focused; the normal text was set in
        // initViews.
        learningModeText.setFocusedText(learningTime, getString(R.string.learning_mode_focused));

        String trainingTime = getString(R.string.several_mins);
        if (lessonInfo != null && !TextUtils.isEmpty(lessonInfo.trainingModeTime)) {
            trainingTime = lessonInfo.trainingModeTime;
        }
        trainingModeText.setFocusedText(trainingTime, getString(R.string.training_mode_focused));
        trainingModeText.setNormalText(getString(R.string.training_mode));
    }

    /**
     * Returns true for lessonType 1, and only then replaces the steps list with coach cards and
     * streams lessonClips in a loop. Every other type gets the two mode buttons.
     */
    private boolean showAsCoachLesson() {
        boolean isCoach = lessonInfo.lessonType == 1;

        // Coach lessons show only the play button; other lessons show the learning and training
        // buttons.
        setModeButtonsVisible(!isCoach);

        if (isCoach) {
            stepsTitle.setText(R.string.coach_info);
            // Reads lessonInfo.coaches, which parseLesson filled. Making the grid unfocusable
            // keeps key focus on the play button.
            final CoachAdapter coachAdapter = new CoachAdapter();
            stepsGrid.setAdapter(coachAdapter);
            stepsGrid.setFocusable(false);

            if (!TextUtils.isEmpty(lessonInfo.lessonClips) && videoView != null) {
                videoMask.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(lessonInfo.lessonClips.replace("https://", "http://")));
                // Looping is set when the player is prepared, so the clip restarts without a call
                // from this page.
                videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        iMediaPlayer.setLooping(true);
                    }
                });
                videoView.start();
            }

            // The focused text of the play button is the same click-to-play string as its normal
            // text, with an empty second part.
            playText.setFocusedText(getString(R.string.click_play), "");
        }

        return isCoach;
    }

    /**
     * Does nothing if the fragment has no view yet. Whichever group is shown also takes focus, so
     * the remote lands on a visible button.
     */
    private void setModeButtonsVisible(boolean visible) {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        if (visible) {
            rootView.findViewById(R.id.video_details_mode1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.video_details_mode2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.video_details_mode3).setVisibility(View.GONE);

            // Focus starts on the learning button, mode 1.
            rootView.findViewById(R.id.video_details_mode1).requestFocus();

        } else {
            rootView.findViewById(R.id.video_details_mode1).setVisibility(View.GONE);
            rootView.findViewById(R.id.video_details_mode2).setVisibility(View.GONE);
            rootView.findViewById(R.id.video_details_mode3).setVisibility(View.VISIBLE);

            // Focus starts on the play button, mode 3.
            rootView.findViewById(R.id.video_details_mode3).requestFocus();
        }
    }

    /**
     * Downloads the clip into the cache, checked against clipsMd5, and plays the local file
     * looping. The task is kept in trailerTask so that releaseResources cancels it.
     */
    private void playTrailer() {
        // The clip URL is also the key of the download map and of the cache lookup in onComplete,
        // so the three must match.
        final String url = lessonInfo.lessonClips;
        trailerTask = DownloadTask.create(getActivity(), new DownloadTask.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                // The downloaded file is looked up in the cache by its URL; if it is missing or
                // the video view is already destroyed, nothing is shown.
                File file = ToastUtil.getCachedFile(getActivity(), url);
                if (file != null && file.exists() && videoView != null) {
                    videoMask.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    final String videoPath = file.getAbsolutePath();
                    videoView.setVideoURI(Uri.parse(videoPath));
                    videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer iMediaPlayer) {
                            iMediaPlayer.setLooping(true);
                        }
                    });
                    videoView.start();
                }
            }

            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onProgress(float progress) {

            }
        });

        // The map holds one entry, URL to expected MD5, so this task downloads one file.
        Map<String, String> map = new HashMap<>();
        map.put(url, lessonInfo.clipsMd5);
        trailerTask.start(map);
    }

    /**
     * Looks up the views once and wires the mode buttons to this fragment. Called from
     * onCreateView before any lesson data exists.
     */
    private void initViews(View rootView) {

        titleView = rootView.findViewById(R.id.video_details_title);
        intensityBar = rootView.findViewById(R.id.video_details_intensity_progress);
        difficultyView = rootView.findViewById(R.id.video_details_difficulty_des);
        descriptionView = rootView.findViewById(R.id.video_details_des);

        // The video is only a preview, so it can neither take focus nor be clicked; the remote
        // moves among the buttons.
        videoView = rootView.findViewById(R.id.details_fragment_video_view);
        videoView.setFocusable(false);
        videoView.setClickable(false);
        videoView.setFocusableInTouchMode(false);
        videoMask = rootView.findViewById(R.id.details_fragment_video_mask);

        stepsTitle = rootView.findViewById(R.id.video_details_steps_title);

        // The container reports focus and clicks of its children to this fragment's onFocusChange
        // and onClick.
        FoucsAnimatRelativeLayout modeListView = rootView.findViewById(R.id.video_details_mode);
        modeListView.setChildFocusChangeListener(this);
        modeListView.setChildClickListener(this);
        learningModeText = rootView.findViewById(R.id.video_details_mode_text1);
        trainingModeText = rootView.findViewById(R.id.video_details_mode_text2);
        playText = rootView.findViewById(R.id.video_details_mode_text3);
        // Normal texts are set here; parseLesson adds the focused texts once lesson times are
        // known.
        trainingModeText.setNormalText(getString(R.string.training_mode));
        learningModeText.setNormalText(getString(R.string.learning_mode));
        playText.setNormalText(getString(R.string.click_play));

        // Only the training button gets the MENU-key listener.
        rootView.findViewById(R.id.video_details_mode2).setOnKeyListener(modeKeyListener);
    }

    /**
     * Fills title, intensity, difficulty and description from the lesson. Empty strings leave the
     * layout's text in place, so a missing field does not blank a view.
     */
    private void showLessonInfo(Lesson info) {
        if (info == null) {
            return;
        }

        if (titleView != null && !TextUtils.isEmpty(info.lessonName)) {
            titleView.setText(info.lessonName);
        }

        // The intensity is passed as the number of filled nodes in the progress bar.
        if (intensityBar != null) {
            intensityBar.setCurrentNodeNum(info.intensity);
        }

        if (difficultyView != null && !TextUtils.isEmpty(info.difficulty)) {
            difficultyView.setText(info.difficulty);
        }

        if (descriptionView != null && !TextUtils.isEmpty(info.lessonDesc)) {
            descriptionView.setText(info.lessonDesc);
        }

        // For a coach lesson, showAsCoachLesson later replaces this exercise-count title.
        if (stepsTitle != null && info.lessons != null) {
            stepsTitle.setText(getString(R.string.exercises, String.valueOf(info.lessons.size())));
        }
    }

    /**
     * Shows the lesson's actions as image cards. It reads lessonInfo directly, so
     * notifyDataSetChanged is needed after lessonInfo changes.
     */
    private class StepsAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());
        /**
         * Made on the first bind and then reused for every card.
         */
        private Drawable placeholderDrawable;
        /**
         * Consumes DPAD_DOWN on a card so focus cannot leave the steps row downward; other keys
         * pass through.
         */
        private View.OnKeyListener downKeyFilter = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { // filter down key
                    return true;
                }
                return false;
            }
        };

        StepsAdapter() {
        }

        /**
         * Builds each card in code: an ImageView with id item_pic, wrapped in a shadow container
         * when OverlayFactory supplies one. The view that ends up focusable is the cardView of the
         * holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = inflater.inflate(R.layout.item_movie, parent, false);
            FrameLayout frameLayout = view.findViewById(R.id.item_pic_holder);

            // The id is what lets onBindViewHolder find the image inside the holder.
            ImageView imageView = new ImageView(getActivity());
            imageView.setId(R.id.item_pic);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // A corner radius of 3 is set on the options before the container is made.
            ShadowOverlayHelper.Options options = ShadowOverlayHelper.Options.DEFAULT;
            options.roundedCornerRadius(3);
            ShadowOverlayContainer wrapper = OverlayFactory.createContainer(getActivity(), options);
            View cardView = null;
            // Without a wrapper the bare image becomes the focusable card, and downKeyFilter is
            // not attached to it.
            if (wrapper != null) {
                wrapper.wrap(imageView);
                wrapper.setFocusable(true);
                wrapper.setFocusableInTouchMode(true);

                wrapper.setBackgroundResource(R.color.login_view_bg);
                frameLayout.addView(wrapper);
                wrapper.setOnFocusChangeListener(this);
                wrapper.setOnKeyListener(downKeyFilter);
                cardView = wrapper;
            } else {
                imageView.setFocusable(true);
                imageView.setFocusableInTouchMode(true);
                imageView.setOnFocusChangeListener(this);
                frameLayout.addView(imageView);
                cardView = imageView;
            }

            // The holder keeps both the row root and the focusable card.
            return new StepViewHolder(view, cardView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StepViewHolder vh = (StepViewHolder) holder;
            // Skips binding when the position is outside the lesson list, which can happen before
            // the lesson loads.
            if (lessonInfo == null || lessonInfo.lessons == null || lessonInfo.lessons.size() <= position) {
                return;
            }

            ActionItem actionItem = lessonInfo.lessons.get(position);
            if (actionItem != null) {
                vh.titleView.setText(actionItem.title);
                vh.timeView.setText(actionItem.time);

                // The image was added by id in onCreateViewHolder, so it is found under the pic
                // holder.
                ImageView picView = vh.picHolder.findViewById(R.id.item_pic);
                if (placeholderDrawable == null) {
                    placeholderDrawable = getActivity().getResources().getDrawable(R.drawable.loading_failed);
                }
                // The image is rounded with a radius of 4 and no margin, and the cached
                // placeholder shows until it loads.
                if (getActivity() != null) {
                    Glide.with(getActivity())
                            .load(actionItem.imageUrl)
                            .crossFade()
                            .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(getActivity(), 4, 0)})
                            .placeholder(placeholderDrawable)
                            .into(picView);
                }

                // onClick reads this position back as the index into lessonInfo.lessons.
                vh.cardView.setTag(position);
                vh.cardView.setOnClickListener(this);
            }
        }

        /**
         * Opens the action at the position stored in the card's tag by onBindViewHolder.
         */
        @Override
        public void onClick(View v) {
            EventLogger.getInstance().log("0r");
            int actionIndex = (int) v.getTag();

            AnalyticsManager.getInstance().trackEvent("DETAIL_ACTION_CLICK");
            AnalyticsManager.getInstance().trackEvent("DETAIL_ACTION_CLICK_WITH_PARAM", lessonInfo.lessonId);
            ActionActivity.launch(getActivity(), lessonInfo.lessons.get(actionIndex), "");
        }


        /**
         * Zero until lessonInfo and its list exist.
         */
        @Override
        public int getItemCount() {
            return lessonInfo != null && lessonInfo.lessons != null ? lessonInfo.lessons.size() : 0;
        }

        /**
         * Marks the card's title row as focused together with the card and draws a focus frame and
         * focus animation on the card itself.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only a wrapped card has the layout depth walked here: the card sits in the pic
            // holder, whose parent contains item_title.
            if (v instanceof ShadowOverlayContainer) {
                View parentView = (View) v.getParent();
                if (parentView != null) {
                    ViewGroup grandParentView = (ViewGroup) parentView.getParent();
                    if (grandParentView != null) {
                        TextView textView = grandParentView.findViewById(R.id.item_title);
                        // The title becomes focusable, clickable and selected while its card has
                        // focus, and is told its window has focus; all of this is reversed when
                        // focus leaves.
                        if (hasFocus) {
                            textView.setFocusable(true);
                            textView.setClickable(true);
                            textView.setSelected(true);
                            textView.onWindowFocusChanged(true);
                        } else {
                            textView.setFocusable(false);
                            textView.setClickable(false);
                            textView.setSelected(false);
                            textView.onWindowFocusChanged(false);
                        }
                    }
                }
            }

            // The rounded focus frame shows only on the focused card; unfocused cards get a
            // transparent background.
            v.setBackgroundResource(hasFocus ? R.drawable.focus_rec_round : R.color.transparent);

            FocusAnimator.animateFocus(v, hasFocus);
        }
    }

    /**
     * Static, so it holds no reference to the fragment; the adapter passes the card view in.
     */
    private static class StepViewHolder extends RecyclerView.ViewHolder {

        FrameLayout picHolder;
        public TextView titleView;
        public TextView timeView;
        /**
         * The focusable card view (wrapper or image), not the row root itemView, so tags and click
         * listeners set on vh.cardView land on the card.
         */
        View cardView;

        /**
         * picHolder, titleView and timeView are looked up in the row layout; cardView is the view
         * the adapter built.
         */
        StepViewHolder(View view, View cardView) {
            super(view);
            picHolder = view.findViewById(R.id.item_pic_holder);
            titleView = view.findViewById(R.id.item_title);
            timeView = view.findViewById(R.id.item_time);

            this.cardView = cardView;
        }
    }

    /**
     * Replaces StepsAdapter for coach lessons and shows one card per coach from
     * lessonInfo.coaches.
     */
    private class CoachAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        public CoachAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_coach, parent, false);

            return new CoachViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Same guard as StepsAdapter: nothing is bound past the end of the coach list.
            if (lessonInfo == null || lessonInfo.coaches == null || lessonInfo.coaches.size() <= position) {
                return;
            }

            final Coach coach = lessonInfo.coaches.get(position);
            if (holder instanceof CoachViewHolder) {
                ((CoachViewHolder) holder).descView.setText(coach.desc);
                ((CoachViewHolder) holder).nameView.setText(coach.name);
                ((CoachViewHolder) holder).specialView.setText(coach.speciality);

                // The coach photo is cropped to a circle.
                Glide.with(getActivity())
                        .load(coach.face)
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(getActivity())})
                        .into(((CoachViewHolder) holder).avatarView);
            }
        }

        @Override
        public int getItemCount() {
            return lessonInfo != null && lessonInfo.coaches != null ? lessonInfo.coaches.size() : 0;
        }

    }

    /**
     * Inner, not static, unlike StepViewHolder, so it holds a reference to the fragment.
     */
    private class CoachViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameView;
        public TextView specialView;
        public TextView descView;

        public CoachViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.face);
            nameView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            specialView = itemView.findViewById(R.id.special);
        }
    }

    /**
     * Called for the mode buttons through the container. Each button shows its own rect and
     * switches its text between normal and focused state.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the mode buttons are DrawingChildInOrderRelativeLayout views; other views reporting
        // focus are ignored.
        if (!(v instanceof DrawingChildInOrderRelativeLayout)) {
            return;
        }

        switch (v.getId()) {
            case R.id.video_details_mode1: { // learning
                learningModeText.setFocusState(hasFocus);
                v.findViewById(R.id.video_details_mode1_rect).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
            break;

            case R.id.video_details_mode2: { // training
                trainingModeText.setFocusState(hasFocus);
                v.findViewById(R.id.video_details_mode2_rect).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
            break;

            case R.id.video_details_mode3: { // play
                playText.setFocusState(hasFocus);
                v.findViewById(R.id.video_details_mode3_rect).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
            break;
        }
    }

    /**
     * Buttons 1 and 2 start a download in learning mode 1 or training mode 0; button 3, shown only
     * for coach lessons, opens the player at once.
     */
    @Override
    public void onClick(View v) {
        if (!(v instanceof DrawingChildInOrderRelativeLayout)) {
            return;
        }

        switch (v.getId()) {
            case R.id.video_details_mode1:
                AnalyticsManager.getInstance().trackEvent("DETAIL_MODE_GUIDE_CLICK");
                AnalyticsManager.getInstance().trackEvent("DETAIL_MODE_GUIDE_CLICK_WITH_PARAM", lessonInfo.lessonId);
                EventLogger.getInstance().log("0n");

                // A click during any download shows a notice instead of starting a second task.
                if (downloading) {
                    showToast(getString(R.string.downloading_course_notice));
                } else {
                    startDownloadOrPlay(1);
                }

                break;

            case R.id.video_details_mode2:
                AnalyticsManager.getInstance().trackEvent("DETAIL_MODE_NORMAL_CLICK");
                AnalyticsManager.getInstance().trackEvent("DETAIL_MODE_NORMAL_CLICK_WITH_PARAM", lessonInfo.lessonId);
                EventLogger.getInstance().log("0o");
                AnalyticsManager.getInstance().trackEvent("details", "click_training_mode_btn");

                if (downloading) {
                    showToast(getString(R.string.downloading_course_notice));
                } else {
                    startDownloadOrPlay(0);
                }

                break;

            // No download runs here: the history is saved with mode 1, and the player gets empty
            // play data and request code 600.
            case R.id.video_details_mode3: {
                LessonHistoryStore.save(getActivity(), lessonInfo.getLessonHistory(1, 0));
                PlayerActivity.launch(getActivity(), 1, lessonInfo, "", 600);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Does nothing before onCreateView has made the toast.
     */
    private void showToast(String string) {
        if (toast != null) {
            toast.setText(string);
            toast.show();
        }
    }

    /**
     * A SecurityException from cancel is caught and ignored so leaving the page cannot fail on it.
     */
    private void cancelToast() {
        if (toast != null) {
            try {
                toast.cancel();
            } catch (SecurityException e) {
                // ignore
            }
        }
    }

    /**
     * Fetches the course description for the chosen mode, downloads its files and opens the
     * player. It returns early without a lesson or an activity; every failure path calls
     * markDownloadEnd so the button and the downloading flag reset.
     */
    private void startDownloadOrPlay(final int mode) {
        if (lessonInfo == null || getActivity() == null) {
            return;
        }

        // The downloading flag is set before any network call, so a second click during the fetch
        // is already refused.
        markDownloadStart(mode);

        // Stored in fields, not locals, so onDestroy can log an unfinished download.
        downloadStartTime = System.currentTimeMillis();
        downloadMode = mode;
        // Mode 1 picks the learning URL; any other mode, here 0, picks the training URL.
        final String url = mode == 1 ? lessonInfo.learningMode : lessonInfo.trainingMode;
        // An empty URL ends the attempt at once with a short notice.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), R.string.download_url_empty, Toast.LENGTH_SHORT).show();
            markDownloadEnd(mode);
        } else {

            // Created now but started only by the getCourse callback below, once the file map is
            // known.
            courseTask = DownloadTask.create(getActivity(), new DownloadTask.DownloadListener() {
                @Override
                public void onStart() {
                    // The download-start notice and the progress display appear on the button of
                    // the chosen mode.
                    if (getActivity() != null) {
                        showToast(getString(R.string.download_start_notice));

                        if (mode == 1) {
                            learningModeText.showProgress();
                        } else if (mode == 0) {
                            trainingModeText.showProgress();
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // Resets the button first, so a click on return starts a download that ended
                    // while the page was away. The player is launched only while the page is
                    // resumed. Request code 600 routes its result back to onActivityResult.
                    markDownloadEnd(mode);
                    if (resumed) {
                        switch (mode) {
                            case 0: {
                                EventLogger.getInstance().log("0q");
                            }
                            break;

                            case 1: {
                                EventLogger.getInstance().log("0p");
                            }
                            break;
                            default:
                                break;
                        }

                        // The duration is measured from downloadStartTime; for example, a start at
                        // 10000 ms and completion at 25000 ms logs 15000.
                        AnalyticsManager.getInstance().logDownloadResult(getActivity(), lessonInfo.lessonId, mode,
                                System.currentTimeMillis() - downloadStartTime, "success");

                        // History is saved before the launch, with the mode used.
                        LessonHistoryStore.save(getActivity(), lessonInfo.getLessonHistory(mode, 0));
                        PlayerActivity.launch(getActivity(), mode, lessonInfo, playerInfo.getPlayData(), 600);
                    }
                }

                @Override
                public void onError(String errMsg) {
                    // Nothing is done when the page is gone, not even resetting the button.
                    if (getActivity() != null) {
                        markDownloadEnd(mode);
                        showFailedDialog(errMsg);

                        AnalyticsManager.getInstance().logDownloadResult(getActivity(), lessonInfo.lessonId, mode,
                                System.currentTimeMillis() - downloadStartTime, "download_failed");
                    }
                }

                // Forwards progress to the button of the chosen mode only; other modes show
                // nothing.
                @Override
                public void onProgress(float progress) {
                    if (getActivity() != null) {
                        if (mode == 1) {
                            learningModeText.setProgress(progress);
                        } else if (mode == 0) {
                            trainingModeText.setProgress(progress);
                        }
                    }
                }
            });

            // Two stages. First the course description is fetched. Then PlayerInfo supplies the
            // total size and the map of files that courseTask downloads.
            TipsApi.getCourse(getActivity(), url, new ApiCallback2() {
                @Override
                public void onFailure(int code, Throwable t) {
                    if (getActivity() != null) {
                        markDownloadEnd(mode);
                        showFailedDialog("");

                        AnalyticsManager.getInstance().logDownloadResult(getActivity(), lessonInfo.lessonId, mode,
                                System.currentTimeMillis() - downloadStartTime, "fetch_course_failed");
                    }
                }

                @Override
                public void onSuccess(JSONObject info) {
                    // A null description ends the attempt silently, without the failed dialog.
                    if (info == null) {
                        markDownloadEnd(mode);
                        return;
                    }

                    if (getActivity() != null) {
                        try {
                            // The description is parsed as JSON text; a parse failure lands in the
                            // catch below and shows the failed dialog.
                            playerInfo = new PlayerInfo(info.toString());
                            // The space check runs at most twice: once as is, then after
                            // PageCleaner frees disk space. The download starts on whichever check
                            // passes.
                            if (DownloadTask.hasEnoughSpace(playerInfo.getTotalSize())) {
                                courseTask.start(playerInfo.getDownloadMap());
                            } else {

                                PageCleaner.cleanDiskSpace(getActivity());
                                if (DownloadTask.hasEnoughSpace(playerInfo.getTotalSize())) {
                                    courseTask.start(playerInfo.getDownloadMap());
                                } else {
                                    // Both checks failed: a long notice is shown, the button
                                    // resets and the failure is logged with the URL and the
                                    // reason.
                                    Toast.makeText(getActivity(), R.string.no_available_space, Toast.LENGTH_LONG).show();
                                    markDownloadEnd(mode);

                                    AnalyticsManager.getInstance().trackWithParams("download_failed2",
                                            AppHooks.param("url", url),
                                            AppHooks.param("reason", "space_not_available"));
                                    // The error log gets the user id, the URL, an empty string,
                                    // zero as a size and a Throwable carrying the no-space
                                    // message.
                                    AnalyticsManager.getInstance().logDownloadError(DeviceUtil.getUserId(getActivity()),
                                            url, "", 0L, new Throwable(getString(R.string.no_available_space)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            markDownloadEnd(mode);
                            showFailedDialog("");
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the shared flag and shows preparing on the chosen button. Only modes 1 and 0 have
     * buttons; any other mode sets the flag alone.
     */
    private void markDownloadStart(int mode) {
        downloading = true;
        if (mode == 1) {
            learningModeText.showPreparing();
        } else if (mode == 0) {
            trainingModeText.showPreparing();
        }
    }

    /**
     * Clears the flag and resets the chosen button's progress. Several failure paths call it, and
     * a second call only repeats the reset.
     */
    private void markDownloadEnd(int mode) {
        downloading = false;
        if (mode == 1) {
            learningModeText.resetProgress();
        } else if (mode == 0) {
            trainingModeText.resetProgress();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the downloads first; the downloading flag is left unchanged, so the check below
        // still sees a download that was running.
        releaseResources();

        // A download that had not ended when the page was destroyed is logged as drop, with its
        // duration so far.
        if (downloading) {
            AnalyticsManager.getInstance().logDownloadResult(getActivity(), lessonInfo.lessonId, downloadMode,
                    System.currentTimeMillis() - downloadStartTime, "drop");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the flag stops a course download that completes while the page is away from
        // opening the player.
        resumed = false;
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Sets resumed again and restarts the video if it still exists. A renew dialog is dismissed
     * once the user is a member.
     */
    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.getInstance().trackEvent("page_start", "课程详情页");
        EventLogger.getInstance().log("0m");

        resumed = true;
        if (videoView != null) {
            videoView.start();
        }

        // The dialog is found by its fragment tag renew; if none is shown, nothing happens.
        if (PermissionChecker.isMember(getActivity())) { // dismiss renew dialog
            RenewDialog dialog = (RenewDialog) getFragmentManager().findFragmentByTag("renew");
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Releases downloads and video early; the later releaseResources in onDestroy finds the fields
     * null and skips them.
     */
    public void onBackPressed() {
        Log.d("JohnDoe --> ", "detail fragment onBackPressed()");
        releaseResources();
    }

    /**
     * Cancels both download tasks and destroys the video view, then nulls each field, so calling
     * it again has no effect.
     */
    private void releaseResources() {
        if (trailerTask != null) {
            trailerTask.cancel();
            trailerTask = null;
        }

        if (courseTask != null) {
            courseTask.cancel();
            courseTask = null;
        }

        if (videoView != null) {
            videoView.destroy();
            videoView = null;
        }
    }

    /**
     * Holds the fragment weakly, so a delayed reset message cannot keep a finished fragment in
     * memory.
     */
    private static class MenuResetHandler extends WeakHandler<VideoDetailsFragment> {

        public MenuResetHandler(VideoDetailsFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected fragment makes the message a no-op.
            VideoDetailsFragment fragment = reference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {

                // Message 0x01 is the delayed reset posted by modeKeyListener.
                case 0x01:
                    fragment.menuPressCount = 0;
                    break;
            }
        }
    }

    /**
     * Counts MENU presses on the training button and opens InfoActivity on the sixth press made
     * within two seconds of the one before. Example: presses one to five raise the count to 5, and
     * the sixth sees 5 and opens the page.
     */
    private View.OnKeyListener modeKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Attached only to the training button, so this check always passes; only ACTION_DOWN
            // of MENU is handled.
            if (v.getId() == R.id.video_details_mode2) {
                final int action = event.getAction();

                if (action == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MENU: {
                            // The count is cleared and its pending reset removed, so the next
                            // sequence starts from zero.
                            if (menuPressCount >= 5) {
                                menuPressCount = 0;
                                menuResetHandler.removeMessages(0x01);
                                startActivity(new Intent(getActivity(), InfoActivity.class));
                                AnalyticsManager.getInstance().trackEvent("details_start_info_page");
                            } else {
                                menuPressCount++;
                                // Every press pushes the reset back to two seconds after itself; a
                                // pause of two seconds or more clears the count.
                                menuResetHandler.removeMessages(0x01);
                                menuResetHandler.sendEmptyMessageDelayed(0x01, 2000);
                            }
                            // MENU is consumed either way, so it never reaches the system menu
                            // from this button.
                            return true;
                        }
                    }

                }
            }
            // All other keys and the MENU key-up pass on to normal handling.
            return false;
        }
    };

    /**
     * Handles the lesson detail response and chooses what the page does: a coach layout, a
     * trailer, a login prompt or the purchase page.
     */
    private class LessonLoadCallback extends ApiCallback2 {

        @Override
        public void onSuccess(JSONObject rst) {

            // A null response or a closed page stops here; the page then stays as it was built.
            if (getActivity() == null || rst == null) {
                return;
            }

            // Missing fields read as formal 0, locked false, trysee 0 and lock_mode -1.
            final int formal = rst.optInt("formal");
            final boolean locked = rst.optBoolean("locked");
            final int status = rst.optInt("trysee", 0);

            boolean isPaid = DeviceUtil.isVip(getActivity());

            int lockMode = rst.optInt("lock_mode", -1);
            boolean isFreeDevice = DeviceUtil.isFreeDevice(getActivity());
            boolean isLocked = locked;
            // Example: lock_mode 2 with locked true on a free device gives isLocked false, so the
            // trailer plays; any other lock_mode keeps the server's value.
            if (lockMode == 2 && isFreeDevice) { // lock mode 2 does not lock free devices
                isLocked = false;
            }

            parseLesson(rst);

            // parseLesson must run first, because showAsCoachLesson reads lessonInfo.lessonType. A coach
            // course returns here, so neither the trailer nor any lock handling runs for it.
            boolean isCoachCourse = showAsCoachLesson();
            if (isCoachCourse) {
                return;
            }

            // trysee 1 plays the trailer and skips every lock check below.
            if (status == 1) {
                playTrailer();
                return;
            }

            // The two analytics events for an unlocked lesson only split paid and unpaid users;
            // the flow goes on below.
            if (!isLocked) {
                if (!isPaid) {
                    AnalyticsManager.getInstance().trackEvent("details", "click_free_video_user_without_payment");
                } else {
                    AnalyticsManager.getInstance().trackEvent("details", "click_free_video_paid_user");
                }
            }

            // formal 2 or 3 on a locked lesson clears the stored user, then asks for a fresh
            // login. Every button and dismissal of that dialog closes the page.
            if ((3 == formal || 2 == formal) && isLocked) {
                // The user info is cleared before the dialog shows, so cancelling still leaves the
                // user logged out.
                DeviceUtil.clearUserInfo(getActivity());

                LoginDialog dialog = LoginDialog.newInstance(getString(R.string.invalid_login),
                        getString(R.string.please_login_again),
                        getString(R.string.log_in),
                        getString(R.string.cache_clean_cancel_btn));
                dialog.setIcon(R.drawable.login_icn);

                // Confirm opens the login page and closes this one; cancel only closes it.
                dialog.setButtonListener(new LoginDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        LoginLauncher.start(getActivity(), "", false, false);
                        getActivity().finish();

                        AnalyticsManager.getInstance().trackEvent("details_goto_login");
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();

                        AnalyticsManager.getInstance().trackEvent("details_cancel_login");
                    }
                });

                dialog.setDismissListener(new LoginDialog.DismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
                dialog.show(getFragmentManager(), "login");
                AnalyticsManager.getInstance().trackEvent("details_notify_login");

            } else if (1 != formal && isLocked) {
                // Any formal other than 1, 2 or 3 on a locked lesson, for example 0, posts pending
                // event 273 and opens the purchase page with request code 273; onPendingMessage
                // then finishes or reloads.
                postPendingMessage(273, null);
                Navigator.toBuyForResult(getActivity(), 273, "details");
                Log.v("JANEDOE", "VideoDetail: " + lessonId);

            } else {
                // Reached when the lesson is unlocked, or locked with formal 1.
                playTrailer();

                if (isPaid && 1 == formal) {
                    AnalyticsManager.getInstance().trackEvent("details", "click_locked_video_paid_user");
                }
            }
        }

        /**
         * Shows the failed dialog, whose confirm button closes the page.
         */
        @Override
        public void onFailure(int code, Throwable t) {
            if (getActivity() != null) {
                showFailedDialog("");
            }
        }
    }

}
