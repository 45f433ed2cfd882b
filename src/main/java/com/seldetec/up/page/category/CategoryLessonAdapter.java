/*
 * Binds a list of LessonCard objects into grid cells built from layout_category_lesson_item
 * through SubjectViewHolder. setLessons swaps in a whole list and redraws. Each bind loads the
 * card image with rounded corners, fills the title, the calorie and duration text, the badges and
 * the corner, and tags the cell with its lesson so the shared click listener can read it back. The
 * activity is held through a WeakReference, so getActivity returns null once that activity is no
 * longer reachable.
 */
package com.seldetec.up.page.category;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.lesson.LessonCard;
import com.seldetec.up.R;
import com.seldetec.up.viewholder.SubjectViewHolder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CategoryLessonAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by reference in setLessons. getItemCount treats a null list as empty.
     */
    private List<LessonCard> lessons = new ArrayList<>();
    private LayoutInflater inflater;
    private WeakReference<Activity> activityRef;
    private View.OnClickListener itemClickListener;

    public CategoryLessonAdapter(Activity activity, LayoutInflater inflater) {
        activityRef = new WeakReference<Activity>(activity);
        this.inflater = inflater;
    }

    /**
     * The list is stored by reference rather than copied, so edits the caller makes to these
     * lesson objects show up on the next notifyDataSetChanged.
     */
    public void setLessons(List<LessonCard> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    @Nullable
    public LessonCard getLesson(int position) {
        // Returns null for a negative position, as with no selection, or for one past the end, so
        // callers must check before using the result.
        if (position >= 0 && lessons.size() > position) {
            return lessons.get(position);
        }

        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLessonHolder(parent, viewType);
    }

    @NonNull
    public SubjectViewHolder createLessonHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_category_lesson_item, null);
        return new SubjectViewHolder(getActivity(), view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLesson((SubjectViewHolder) holder, position);
    }

    public void bindLesson(@NonNull SubjectViewHolder holder, final int position) {
        LessonCard lesson = lessons.get(position);
        holder.lesson = lesson;
        holder.getRootView().setTag(lesson);

        // Badge rules: try-see hides the lock, and VIP hides both. For example, a locked lesson
        // that allows try-see on a non-VIP device shows only the try-see badge; on a VIP device it
        // shows neither.
        boolean lock = lesson.locked;
        boolean trysee = lesson.isTrySeeAllowed(getActivity());
        if (trysee) {
            lock = false;
        }

        // 如果是付费还是去掉角标显示
        if (DeviceUtil.isVip(getActivity())) {
            trysee = false;
            lock = false;
        }

        ImageView imageView = (ImageView) holder.getView(R.id.main_cardview_image);
        // Placeholder, error and fallback all use the same holder icon, so a loading, failed or
        // missing image looks the same. Corners are rounded with radius 3 and margin 0.
        Glide.with(imageView.getContext())
                .load(lesson.image)
                .crossFade()
                .centerCrop()
                .placeholder(R.drawable.icon_lesson_holder)
                .error(R.drawable.icon_lesson_holder)
                .fallback(R.drawable.icon_lesson_holder)
                .bitmapTransform(new Transformation[]{
                        new RoundedCornersTransformation(getActivity(), 3, 0)
                })
                .into(imageView);
        holder.setText(R.id.main_cardview_name, lesson.title)
                .setText(R.id.main_cardview_time, lesson.calorie + " | " + lesson.duration)
                .setVisible(R.id.main_cardview_lock, lock)
                .setVisible(R.id.main_cardview_trysee, trysee)
                .setCorner(R.id.main_cardview_corner, lesson.corner);

        holder.getRootView().setTag(lesson);
        // The click listener is set on main_lesson_item_layout, which is also tagged with the
        // lesson, because the listener reads the tag from the view it was attached to.
        holder.setClickListener(R.id.main_lesson_item_layout, itemClickListener)
                .setTag(R.id.main_lesson_item_layout, lesson);
    }

    @Override
    public int getItemCount() {
        return lessons != null ? lessons.size() : 0;
    }

    /**
     * Returns null once the activity has been collected. The result is passed to the holder, to
     * isTrySeeAllowed, to isVip and to the Glide transformation.
     */
    private Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
