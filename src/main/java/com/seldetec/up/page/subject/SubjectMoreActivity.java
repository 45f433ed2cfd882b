/*
 * Lists every subject in the same grid layout the lesson pages use. A SubjectAdapter is attached
 * first, and getClassMore then fills it with the parsed subject list. Clicking a subject routes to
 * its detail page by id. Every other callback of the listener does nothing, so those click kinds
 * have no effect on this page.
 */
package com.seldetec.up.page.subject;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.LessonCard;
import com.seldetec.common.router.Navigator;
import com.seldetec.up.R;
import com.seldetec.up.common.model.SubjectInfo;
import com.seldetec.up.page.main.OnSubjectClickListener;
import com.seldetec.up.page.main.SubjectAdapter;

import org.json.JSONObject;

/** All subjects (/app/subjectmore, the home page's "more" card); one opens its subject page. */
public class SubjectMoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This page reuses the lesson grid layout, so it relies on the same grid_title and
        // grid_list ids that LessonGridActivity uses.
        setContentView(R.layout.activity_lesson_grid);
        ((TextView) findViewById(R.id.grid_title)).setText(R.string.subject_more_title);
        // final so the API callback below can fill the adapter once the answer arrives, after
        // onCreate has returned.
        final SubjectAdapter adapter = new SubjectAdapter(this, LayoutInflater.from(this));
        adapter.setClickListener(new OnSubjectClickListener() {
            public void onSubjectClick(SubjectInfo subject) {
                // Only the subject id is passed on. The detail page reads it back from its
                // lesson_id extra, and unlike the lesson grid, this call takes no context or
                // source label.
                Navigator.toSubject(subject.id);
            }

            // OnSubjectClickListener requires these callbacks, and here they are empty. A custom,
            // lesson, history or profile item shown by the adapter does nothing when clicked.
            public void onCustomClick() {
            }

            public void onLessonClick(LessonCard lesson) {
            }

            public void onHistoryClick(LessonHistoryModel model) {
            }

            public void onProfileClick() {
            }
        });
        ((VerticalGridView) findViewById(R.id.grid_list)).setAdapter(adapter);
        ApiClient.getClassMore(this, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Each successful answer replaces the adapter's items with the whole parsed list
                // in one call.
                adapter.setItems(SubjectInfo.list(result.optJSONArray("subjects")));
            }
        });
    }
}
