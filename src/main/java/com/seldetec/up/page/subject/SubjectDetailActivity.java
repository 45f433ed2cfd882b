/*
 * Shows one subject's lessons in the shared lesson grid. The subject id comes from the lesson_id
 * extra, getClassMore fetches the whole subject list, and the subject whose id matches supplies
 * the title and lessons.
 */
package com.seldetec.up.page.subject;

import android.os.Bundle;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback;
import com.seldetec.up.common.model.SubjectInfo;

import org.json.JSONObject;

/** One subject (/app/subject, int lesson_id = the subject's id) and its lessons. */
public class SubjectDetailActivity extends LessonGridActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "专题课程点击");
        // A missing extra gives 0, so only a subject with id 0 could match. With no match, show is
        // never called and the grid stays empty.
        final int id = getIntent().getIntExtra("lesson_id", 0);
        ApiClient.getClassMore(this, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                for (SubjectInfo subject : SubjectInfo.list(result.optJSONArray("subjects"))) {
                    // Each match calls show, so if ids repeat, the last matching subject is the
                    // one left on screen.
                    if (subject.id == id) {
                        show(subject.title, subject.lessons);
                    }
                }
            }
        });
    }
}
