/*
 * Picks the player fragment for a lesson, hosts it, and passes activity results on to it. launch
 * packs the mode, the Lesson and the play data into the intent. onCreate chooses the streamed
 * coach player when the lesson type is 1 or the play data is empty, and the course player
 * otherwise. It keeps the chosen fragment in a field so onActivityResult can forward to it.
 */
package com.seldetec.up.page.player;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldetec.common.lesson.Lesson;

/**
 * Hosts the course player (PlayerFragment), or the streamed coach lesson (LessonPlayerFragment, lessonType 1,
 * started with empty play data).
 */
public class PlayerActivity extends Activity {
    public static final String EXTRA_PLAYER_MODEL = "EXTRA_PLAYER_MODEL";
    private Fragment fragment;

    public static void launch(Activity activity, int mode, Lesson lesson, String playData, int requestCode) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("model", lesson);
        intent.putExtra(EXTRA_PLAYER_MODEL, playData);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment by itself, so only a fresh
        // start adds one; adding here every time would stack a second player over the first.
        if (savedInstanceState == null) {
            Lesson lesson = getIntent().getParcelableExtra("model");
            // A null lesson with non-empty play data gets the course player; empty play data picks
            // the coach player whatever the lesson type.
            boolean coach = (lesson != null && lesson.lessonType == 1)
                    || TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_PLAYER_MODEL));
            fragment = coach ? new LessonPlayerFragment() : new PlayerFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            fragment = getFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /** android.app.Activity does not hand results of activity-started pages (login 519 → 771) to fragments. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
