/*
 * Routes each click on the home page to one of the callbacks a subclass fills in. onClick checks
 * the view's tag before its id, so a card tagged with a SubjectInfo or LessonCard goes to its data
 * callback whatever its id. The resume button gets the latest history entry. The bind-phone row
 * opens the bind page here, with no callback, and any other view is ignored.
 */
package com.seldetec.up.page.main;

import android.view.View;

import com.seldetec.common.db.LessonHistoryStore;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.LessonCard;
import com.seldetec.common.router.Navigator;
import com.seldetec.up.R;
import com.seldetec.up.common.model.SubjectInfo;

/** One click listener for the home page: cards by their tag, the top and login rows by id. */
public abstract class OnSubjectClickListener implements View.OnClickListener {

    public abstract void onCustomClick();

    public abstract void onSubjectClick(SubjectInfo subjectInfo);

    public abstract void onLessonClick(LessonCard lesson);

    public abstract void onHistoryClick(LessonHistoryModel model);

    public abstract void onProfileClick();

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof SubjectInfo) {
            onSubjectClick((SubjectInfo) tag);
        } else if (tag instanceof LessonCard) {
            onLessonClick((LessonCard) tag);
        } else if (v.getId() == R.id.user_custom) {
            onCustomClick();
        } else if (v.getId() == R.id.layout_login_item_layout) {
            onProfileClick();
        } else if (v.getId() == R.id.main_go) {
            // The model is read from LessonHistoryStore at click time, not taken from the view.
            onHistoryClick(LessonHistoryStore.latest(v.getContext()));
        } else if (v.getId() == R.id.bind_phone) {
            Navigator.toBindPhone(v.getContext(), "main");
        }
    }
}
