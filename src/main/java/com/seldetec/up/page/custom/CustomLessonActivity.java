package com.seldetec.up.page.custom;

import android.os.Bundle;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.lesson.LessonCard;
import com.seldetec.up.R;
import com.seldetec.up.page.subject.LessonGridActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's custom (定制) lessons from api/lesson/dingzhi. */
public class CustomLessonActivity extends LessonGridActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "定制课程点击");
        ApiClient.getDingzhiLesson(this, new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                List<LessonCard> lessons = new ArrayList<>();
                JSONArray array = result.optJSONArray("lessons");
                for (int i = 0; array != null && i < array.length(); i++) {
                    lessons.add(new LessonCard(array.optJSONObject(i)));
                }
                show(getString(R.string.custom_lesson_title), lessons);
            }
        });
    }
}
