package com.seldetec.up.page.main;

import android.app.Activity;
import android.view.LayoutInflater;

import com.seldetec.common.lesson.LessonCard;
import com.seldetec.up.page.category.CategoryLessonAdapter;

import java.util.List;

/** The cards of one home lesson row: the category grid's cards, each tagged with its LessonCard. */
public class LessonAdapter extends CategoryLessonAdapter {

    public LessonAdapter(Activity activity, LayoutInflater inflater) {
        super(activity, inflater);
    }

    public void setClickListener(OnSubjectClickListener listener) {
        setItemClickListener(listener);
    }

    public void setItems(List<LessonCard> items) {
        setLessons(items);
    }
}
