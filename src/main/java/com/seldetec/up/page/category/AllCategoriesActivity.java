/*
 * Shows every category as a row of focusable tabs above a grid of lesson cards, loaded from
 * ApiClient.getClassAll. Each successful load replaces categories, rebuilds the tabs and focuses
 * the tab whose id matches the class_id extra. Focusing a tab sets selectedTab and gives that
 * category's lessons to CategoryLessonAdapter. Clicking a card routes by try-see, lock mode, login
 * and VIP state to the details, buy, login or follow pages, and posts pending messages that
 * onPendingMessage handles when the user comes back. Pressing DPAD up from the grid's first row
 * returns focus to the selected tab.
 */
package com.seldetec.up.page.category;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.leanback.widget.AutoVerticalGridView;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonApiCallback;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.util.EventLogger;
import com.seldetec.common.lesson.LessonCard;
import com.seldetec.common.page.BaseActivity;
import com.seldetec.common.router.Navigator;
import com.seldetec.up.R;
import com.seldetec.up.analytics.AnalyticsManager;
import com.seldetec.up.common.model.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers this activity under the ARouter path "/app/allcategories" so it can be opened by
 * route.
 */
@Route(path = "/app/allcategories")
public class AllCategoriesActivity extends BaseActivity{

    private LinearLayout tabLayout;
    /**
     * Replaced with a new list on each successful load. selectedTab indexes into it, so the two
     * must be checked against each other before use.
     */
    private List<SubjectInfo> categories = new ArrayList<>();
    private CategoryLessonAdapter categoryAdapter;
    private AutoVerticalGridView grid;
    /**
     * Converts a grid position to a row number and must equal the number of columns the grid lays
     * out. For example, position 7 / 3 gives row 2.
     */
    private static int columnCount = 3;
    private ImageView moreBackground;
    private int currentRow = 0;
    /**
     * 0 means no category was requested, and showTabs then focuses the first tab.
     */
    private int classId = 0;
    private int selectedTab = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_all_categories);
        classId = getIntent().getIntExtra("class_id", 0);
        moreBackground = findViewById(R.id.subject_more_bg);
        categoryAdapter = new CategoryLessonAdapter(this, LayoutInflater.from(this));
        // The adapter tags each card with its LessonCard, which is read back here. A view without
        // a tag is ignored.
        categoryAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonCard lesson = (LessonCard) v.getTag();
                if (lesson != null) {
                    if (lesson.locked) {
                        EventLogger.getInstance().log("0g");
                    }
                    else {
                        EventLogger.getInstance().log("0f");
                    }
                    AnalyticsManager.getInstance().trackEvent("CLASSIFICATION_LESSON_CLICK");
                    AnalyticsManager.getInstance().trackEvent("CLASSIFICATION_LESSON_CLICK_WITH_PARAM", lesson.lessonId);
                    openLesson(lesson, "分类课程点击");
                }
            }
        });
        grid = findViewById(R.id.subject_more_grid);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(20, 20);
        tabLayout = findViewById(R.id.tabRowLayout);
        grid.addItemDecoration(decoration);
        grid.setOnChildSelectedListener(childSelectedListener);
        grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // Tracks the row of the selected card for onKeyDown. Positions 0 to 2 give row 0,
                // position 3 gives row 1.
                currentRow = position / columnCount;
                Log.d("xxnjdlys", "pos: " + position + " , row: " + currentRow);
            }
        });
        grid.setAdapter(categoryAdapter);
        loadCategories();
        AnalyticsManager.getInstance().trackEvent("PAGE_SUBJECT_MORE");
    }

    /**
     * Each click resolves to one path: try-see plays first, then lockMode decides. lockMode 0, 1
     * and unknown values all go through handleLessonClick.
     */
    private void openLesson(LessonCard item, String source) {
        // The click is dropped unless the page is active.
        if (!isActive()) {
            return;
        }

        if (item != null) {
            if (item.isTrySeeAllowed(this)) {
                startLesson(item, source);
            } else {
                switch (item.lockMode) {
                    case 0:
                        handleLessonClick(item, source);
                        break;
                    case 1:
                        handleLessonClick(item, source);
                        break;
                    case 2:
                        boolean isUPTogether       = DeviceUtil.isMember(this);
                        boolean isStandardVIP      = DeviceUtil.isLoggedIn(this) && DeviceUtil.isVip(this);
                        // Inside case 2 the lockMode test is always true, so this equals
                        // membership. Members or logged-in VIPs go straight to details, and anyone
                        // else goes to the follow page with the lesson held under request 772.
                        boolean isStandardVIPAgain = item.lockMode == 2 &&
                                isUPTogether;
                        if (isStandardVIP || isStandardVIPAgain) {
                            Navigator.toDetails(this, item.lessonId, source);
                        } else {
                            Navigator.toFollowPub(this, source, 772);
                            postPendingMessage(772, item);
                        }
                        break;
                    default:
                        handleLessonClick(item, source);
                        break;
                }
            }
        }
    }

    private void startLesson(LessonCard item, String source) {
        // Posted with no data. When request 513 comes back in onPendingMessage, categories are
        // reloaded only if the device is paid.
        postPendingMessage(513, null);
        Navigator.toDetailsTrySee(this, item.lessonId, item.trysee, source);
    }

    /**
     * An unlocked lesson opens details. A locked lesson opens the buy page for a VIP-less
     * logged-in device, or details for a VIP. A device that is not logged in goes to login.
     */
    private void handleLessonClick(LessonCard lesson, String source) {

        if (!lesson.locked) {
            AnalyticsManager.getInstance().trackEvent("main", "click_lesson");
            AnalyticsManager.getInstance().trackEvent("main_video_lesson_click", "no_locked");
            Navigator.toDetails(this, lesson.lessonId, source);
        } else {
            if (DeviceUtil.isLoggedIn(this)) {
                if (!DeviceUtil.isVip(this)) {
                    Navigator.toBuyForResult(this, 273, source);
                } else {
                    AnalyticsManager.getInstance().trackEvent("main_video_lesson_click", "payed");
                    Navigator.toDetails(this, lesson.lessonId, source);
                }
            } else {
                AnalyticsManager.getInstance().trackEvent("main_video_lesson_click", "no_login");
                // The lesson is held under 273 before going to login. On return, a logged-in and
                // paid device unlocks all lessons in onPendingMessage.
                postPendingMessage(273, lesson);
                Navigator.toLogin(this, source);
            }
        }
    }
    
    /**
     * Swaps the page background to the selected card's image. Positions outside the adapter's list
     * return null and leave the background unchanged.
     */
    private OnChildSelectedListener childSelectedListener = new OnChildSelectedListener(){
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            LessonCard lesson = categoryAdapter.getLesson(position);
            if (lesson != null) {
                Glide.with(AllCategoriesActivity.this).load(lesson.image).crossFade().into(moreBackground);
            }
        }
    };

    /**
     * An empty list does nothing, so a load that returns no tags keeps any earlier tabs on screen.
     */
    private void showTabs(List<SubjectInfo> categories) {
        if (categories.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);

            try {
                tabLayout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            int position = 0;
            for (int i = 0; i < categories.size(); i++) {
                final int index = i;
                final View tabView = inflater.inflate(R.layout.all_categories_tab_item, tabLayout, false);
                TextView titleTextView = tabView.findViewById(R.id.tvTitle);
                SubjectInfo category = categories.get(i);
                titleTextView.setText(category.name);
                // Remembers the last tab whose id equals classId. For example, class_id 12
                // matching the category at index 3 focuses tab 3, while a missing or unmatched id
                // leaves position at 0.
                if (classId > 0 && classId == category.id) position = i;
                Log.i("xxnjdlys","name: "+ category.name + "  current cid :" + category.id + " , intent cid: " + classId);
                // Focus alone switches the category: moving across tabs with DPAD reloads the grid
                // without any click.
                tabView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            tabView.setBackgroundResource(R.drawable.category_tab_selected_bg);
                            selectedTab = index;
                            showSelectedCategory();
                        } else {
                            tabView.setBackgroundResource(R.drawable.category_tab_normal_bg);
                        }
                    }
                });
                tabLayout.addView(tabView);
            }

            selectTab(position);
        }
    }

    /**
     * If index is beyond the children, getChildAt returns null and the resulting exception is
     * caught, falling back to tab 0. For example, with 5 tabs an index of 7 focuses the first tab.
     */
    private void selectTab(int index) {
        if (tabLayout != null) {
            tabLayout.requestFocus();
            if (tabLayout.getChildCount() > 0) {
                try {
                    tabLayout.getChildAt(index).requestFocus();
                } catch (Exception e) {
                    tabLayout.getChildAt(0).requestFocus();
                }
            }
        }
    }

    /**
     * Does nothing when selectedTab is past the end of the list, leaving the grid showing its
     * previous lessons.
     */
    private void showSelectedCategory() {
        if (categories.size() > selectedTab) {
            SubjectInfo category = categories.get(selectedTab);
            categoryAdapter.setLessons(category.lessons);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onPageStart(this, "PAGE_SUBJECT_MORE");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this, "PAGE_SUBJECT_MORE");
    }

    /**
     * A failure is only logged and leaves the current tabs and grid as they are. A response
     * without "tags" is ignored the same way.
     */
    private void loadCategories() {
        ApiClient.getClassAll(this, new JsonApiCallback() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                Log.i("zyang", "statusCode : " + statusCode);
            }

            @Override
            public void onSuccess(JSONObject data) {
                JSONArray tags = data.optJSONArray("tags");
                if (tags != null) {
                    // A fresh list drops any lock flags cleared locally under request 273,
                    // replacing them with the server's values.
                    categories = new ArrayList<>();
                    for (int i = 0; i < tags.length(); i++) {
                        JSONObject tag = tags.optJSONObject(i);
                        SubjectInfo category = new SubjectInfo(tag);
                        categories.add(category);
                    }
                    // show tabs
                    showTabs(categories);
                    // update content
                    showSelectedCategory();
                }
            }
        });
    }

    @Override
    public void onPendingMessage(int reqCode, Object data) {
        Log.d("xxnjdlys", "onPendingMessage reqCode:" + reqCode);
        switch (reqCode) {
            case 513:
                // Request 513 comes from startLesson. On return, categories are reloaded only if
                // the device is now VIP, so lock badges reflect the purchase.
                if (DeviceUtil.isVip(this)) {
                    loadCategories();
                }
                break;
            case 273:
                // Unlocks every loaded lesson in memory instead of refetching. Each category's
                // lessons list must be non-null here. The adapter holds the same list objects, so
                // showSelectedCategory redraws the current tab with badges cleared.
                if (DeviceUtil.isLoggedIn(this) && DeviceUtil.isVip(this)) {
                    if (categories != null && categories.size() > 0) {
                        for (int i = 0; i < categories.size(); i++) {
                            List<LessonCard> _lessons = categories.get(i).lessons;
                            for (int j = 0; j < _lessons.size(); j++) {
                                LessonCard _lesson = _lessons.get(j);
                                _lesson.trysee = 0;
                                _lesson.locked = false;
                                _lesson.lockMode = 0;
                            }
                        }

                        showSelectedCategory();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

    }

    /**
     * DPAD up is consumed only from row 0, where focus jumps to the selected tab. From lower rows
     * it returns false and the grid moves up itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (currentRow == 0) {
                    // After a reload with fewer categories, selectedTab may be out of range, so
                    // focus falls back to the first tab.
                    if (categories.size() <= selectedTab) {
                        selectTab(0);
                    }
                    else {
                        selectTab(selectedTab);
                    }
                    isHandled = true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                break;
        }
        return isHandled;
    }
}
