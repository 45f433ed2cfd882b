/*
 * Subclasses call the two-argument onCreate with a source label, then call show with a title and a
 * lesson list. Each card click goes to openLesson, which picks a page from the card's try-see and
 * lock state and the account's login, VIP and member flags. When the user must first log in or
 * follow, openLesson posts a pending message that carries the card. onPendingMessage then runs
 * openLesson again once the awaited state holds. onStateChanged rebinds every card whenever the
 * state changes.
 */
package com.seldetec.up.page.subject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.seldetec.common.lesson.LessonCard;
import com.seldetec.common.page.BaseActivity;
import com.seldetec.common.router.Navigator;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.up.R;
import com.seldetec.up.page.category.CategoryLessonAdapter;

import java.util.List;

/**
 * A titled grid of lesson cards whose clicks follow the home page's lesson rules: try-see, then by
 * lock mode login, buy, follow page or details; the lesson is retried after login (273) or
 * following (772).
 */
public abstract class LessonGridActivity extends BaseActivity {
    protected CategoryLessonAdapter adapter;
    private String source;

    /**
     * Subclasses must call this instead of the one-argument onCreate, because source is stored
     * here and passed as the origin label to each navigation call in openLesson.
     */
    protected void onCreate(Bundle savedInstanceState, String source) {
        super.onCreate(savedInstanceState);
        this.source = source;
        setContentView(R.layout.activity_lesson_grid);
        VerticalGridView grid = findViewById(R.id.grid_list);
        adapter = new CategoryLessonAdapter(this, LayoutInflater.from(this));
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is expected to tag each card view with its LessonCard. A view with
                // no tag gives null, which openLesson ignores.
                openLesson((LessonCard) v.getTag());
            }
        });
        grid.setAdapter(adapter);
    }

    protected void show(String title, List<LessonCard> lessons) {
        ((TextView) findViewById(R.id.grid_title)).setText(title);
        adapter.setLessons(lessons);
    }

    void openLesson(LessonCard item) {
        if (item == null || !isActive()) {
            return;
        }
        // paid needs both login and VIP, so a VIP flag left on a logged-out device counts as
        // unpaid.
        boolean paid = DeviceUtil.isLoggedIn(this) && DeviceUtil.isVip(this);
        // Try-see is checked before lockMode and locked. A card that allows try-see therefore
        // never reaches the lock branches, whatever its lock state.
        if (item.isTrySeeAllowed(this) && DeviceUtil.isLoggedIn(this)) {
            postPendingMessage(513, null);
            Navigator.toDetailsTrySee(this, item.lessonId, item.trysee, source);
        } else if (item.isTrySeeAllowed(this)) {
            // The card is posted with 273 so that onPendingMessage can reopen it after login. The
            // login page gets the literal "777" instead of source, and LoginTest expects that
            // value to show the try-see title.
            postPendingMessage(273, item);
            Navigator.toLogin(this, "777");
        } else if (item.lockMode == 2) {
            if (paid || DeviceUtil.isMember(this)) {
                Navigator.toDetails(this, item.lessonId, source);
            } else {
                Navigator.toFollowPub(this, source, 772);
                postPendingMessage(772, item);
            }
        } else if (!item.locked || paid) {
            Navigator.toDetails(this, item.lessonId, source);
        } else if (DeviceUtil.isLoggedIn(this)) {
            // No card is posted in this branch, so onPendingMessage never reopens this lesson
            // after a purchase. The buy page is started for a result with request code 273.
            Navigator.toBuyForResult(this, 273, source);
        } else {
            postPendingMessage(273, item);
            Navigator.toLogin(this, source);
        }
    }

    @Override
    public void onPendingMessage(int what, Object obj) {
        // Example: a logged-in user without VIP returns from login (273) on a card without
        // try-see, so the condition fails and nothing opens. With VIP, openLesson runs again and
        // now takes the paid branch. A 772 message retries only once the account is a member.
        if (obj instanceof LessonCard && (what == 273 && DeviceUtil.isLoggedIn(this)
                && (DeviceUtil.isVip(this) || ((LessonCard) obj).isTrySeeAllowed(this))
                || what == 772 && DeviceUtil.isMember(this))) {
            openLesson((LessonCard) obj);
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        // Any state change rebinds all cards, so whatever the adapter derives from account state
        // is drawn again.
        adapter.notifyDataSetChanged();
    }
}
