/*
 * Feeds a RecyclerView of subject cards and highlights one of three tab TextViews to match a
 * selected index. getItemViewType maps an item whose type is "more" to view type 1 and every other
 * item to type 0. createHolder and bindHolder build and fill SubjectViewHolder instances for both
 * types. Type 0 cards are styled as plan or non-plan cards, and they get a focus listener that
 * swaps images, sets the up-focus target and repaints the tabs based on selectedIndex. Both types
 * send clicks to one shared OnSubjectClickListener, with the item's SubjectInfo set as the root
 * view tag. Call setSelectedIndex before setTabBackgrounds, since that method reads the index.
 */
package com.seldetec.up.page.main;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldetec.common.util.DeviceUtil;
import com.seldetec.up.R;
import com.seldetec.up.common.model.SubjectInfo;
import com.seldetec.up.viewholder.SubjectViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter {
    private List<SubjectInfo> items;
    /**
     * Held weakly so the adapter does not keep the activity alive. getActivity() can therefore
     * return null, and that null then reaches SubjectViewHolder and DeviceUtil.isFreeDevice.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Shared by all items. bindHolder copies the current value onto each view, so setting a new
     * listener only reaches views bound after the change.
     */
    private OnSubjectClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * -1 until set. Values 0, 1 and 2 pick the lazy-plan, train-subject and categories tab. Any
     * other value is treated like 0 in setTabBackgrounds, but like no selection in the focus
     * handler.
     */
    private int selectedIndex = -1;
    /**
     * The three tab views stay null until setTabBackgrounds runs. The focus handler checks each
     * one for null, so cards can gain focus before the tabs are supplied.
     */
    private TextView tvLazyPlan;
    private TextView tvTrainSubject;
    private TextView tvAlCategories;

    public SubjectAdapter(Activity activity, LayoutInflater inflater){
        activityRef = new WeakReference<>(activity);
        this.inflater = inflater;
    }
    /**
     * Keeps the list as given and rebinds every row. Later edits to the list need another notify,
     * and null gives an empty adapter.
     */
    public void setItems(List<SubjectInfo> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Gives the selected tab plan_subject_selector and focus, and the other two
     * btn_lazy_plan_selector. The default branch, which includes -1, matches case 0. All three
     * views must be non-null, since they are used without checks.
     */
    public void setTabBackgrounds(TextView tvLazyPlan,TextView tvTrainSubject,TextView tvAlCategories){
        this.tvLazyPlan = tvLazyPlan;
        this.tvTrainSubject = tvTrainSubject;
        this.tvAlCategories = tvAlCategories;
        switch (selectedIndex){
            case 0:
                tvLazyPlan.setBackground(tvLazyPlan.getContext().getResources().getDrawable(R.drawable.plan_subject_selector));
                tvTrainSubject.setBackground(tvTrainSubject.getContext().getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                tvAlCategories.setBackground(tvTrainSubject.getContext().getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                tvLazyPlan.requestFocus();
                break;
            case 1:
                tvLazyPlan.setBackground(tvLazyPlan.getContext().getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                tvTrainSubject.setBackground(tvTrainSubject.getContext().getResources().getDrawable(R.drawable.plan_subject_selector));
                tvAlCategories.setBackground(tvTrainSubject.getContext().getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                tvTrainSubject.requestFocus();
                break;
            case 2:
                tvLazyPlan.setBackground(tvLazyPlan.getContext().getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                tvTrainSubject.setBackground(tvTrainSubject.getContext().getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                tvAlCategories.setBackground(tvTrainSubject.getContext().getResources().getDrawable(R.drawable.plan_subject_selector));
                tvAlCategories.requestFocus();
                break;
            default:
                tvLazyPlan.setBackground(tvLazyPlan.getContext().getResources().getDrawable(R.drawable.plan_subject_selector));
                tvTrainSubject.setBackground(tvTrainSubject.getContext().getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                tvAlCategories.setBackground(tvTrainSubject.getContext().getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                tvLazyPlan.requestFocus();
                break;
        }
    }

    /**
     * Refreshes nothing by itself. The new index takes effect on the next setTabBackgrounds call
     * or the next card focus.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Inflating with a null parent means the root layout_* attributes of the item XML are not
     * applied. A view type other than 0 or 1 returns null.
     */
    public SubjectViewHolder createHolder(ViewGroup parent, int viewType){
        SubjectViewHolder holder = null;
        Activity activity = getActivity();

        switch (viewType){
            case 0:
                View view = inflater.inflate(R.layout.layout_main_subject_item, null);
                holder = new SubjectViewHolder(activity,view);
                break;
            case 1:
                view = inflater.inflate(R.layout.layout_main_subject_more_item, null);
                holder = new SubjectViewHolder(activity,view);
                break;
        }

        return holder;
    }

    public void bindHolder(SubjectViewHolder holder, int position){
        // The type is worked out again from the item, so it always matches the layout chosen in
        // createHolder for that position.
        int viewType = getItemViewType(position);
        final SubjectInfo info = items.get(position);

        switch (viewType){
            case 0:
                holder.info = info;
                // Both images get the plain URL. Which one is visible is decided by the isPlan
                // branch below.
                holder.loadImage(R.id.main_subject_item_image, info.imageUrl);
                holder.loadImage(R.id.main_plan_item_image, info.imageUrl);
                // The tag is how the shared click listener learns which SubjectInfo was clicked.
                holder.getRootView().setTag(info);
                holder.getRootView().setOnClickListener(clickListener);
                final FrameLayout layout = (FrameLayout) holder.getView(R.id.plan_foreground);
                final TextView nameView = (TextView) holder.getView(R.id.plan_cardview_name);
                final TextView timeView = (TextView) holder.getView(R.id.plan_time);
                final View bgView = holder.getView(R.id.plan_subject_bg);

                // Holders are recycled, so the non-plan branch resets every element the plan
                // branch sets: name, time, mask, background, lock and info. Without that, a card
                // reused from a plan item would keep its plan styling.
                if(info.isPlan()){
                    holder.setVisible(R.id.plan_subject_bg,true);
                    holder.setVisible(R.id.main_subject_item_image,false);
                    nameView.setText(info.name);
                    timeView.setText(String.format(timeView.getContext().getResources().getString(R.string.txt_time_duration), info.duration));
                    layout.setForeground(layout.getContext().getResources().getDrawable(R.drawable.cardview_mask));
                    bgView.setBackground(bgView.getContext().getResources().getDrawable(R.drawable.plan_item_bg));
                    boolean locked = info.locked;
                    // On a device where isFreeDevice is true, the lock is hidden even for a locked
                    // item. For example, locked true with isFreeDevice true gives a hidden lock,
                    // and locked true with isFreeDevice false shows it.
                    boolean inTvHide = DeviceUtil.isFreeDevice(getActivity());
                    holder.setVisible(R.id.plan_cardview_lock, inTvHide ? false : locked);
                    holder.setVisible(R.id.plan_info,true);
                }else{
                    holder.setVisible(R.id.plan_subject_bg,false);
                    holder.setVisible(R.id.main_subject_item_image,true);
                    nameView.setText("");
                    timeView.setText("");
                    layout.setForeground(null);
                    bgView.setBackground(bgView.getContext().getResources().getDrawable(R.drawable.plan_item_transparent_bg));
                    holder.setVisible(R.id.plan_cardview_lock, false);
                    holder.setVisible(R.id.plan_info,false);
                }

                // A new listener replaces the old one on each bind. It reads selectedIndex when
                // focus arrives, not when the card was bound.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if(hasFocus){
                            Context context = v.getContext();
                            // The index decides which image changes, which tab focus moves up to,
                            // and which tab gets btn_lazy_plan_focus. Case 1 reloads the plain
                            // imageUrl into the subject image. Cases 0 and 2 load focusImageUrl
                            // into the plan image. The default case loads the focus image and
                            // points up to the lazy-plan tab, but leaves all three tabs in the
                            // plain background.
                            switch(selectedIndex){
                                case 0:
                                    holder.loadImage(R.id.main_plan_item_image, info.focusImageUrl);
                                    holder.itemView.setNextFocusUpId(R.id.tv_lazy_plan);
                                    if(tvLazyPlan != null){
                                        tvLazyPlan.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_focus));
                                    }
                                    if(tvTrainSubject != null){
                                        tvTrainSubject.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                                    }
                                    if(tvAlCategories != null){
                                        tvAlCategories.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                                    }
                                    break;
                                case 1:
                                    holder.loadImage(R.id.main_subject_item_image, info.imageUrl);
                                    holder.itemView.setNextFocusUpId(R.id.tv_train_subject);
                                    if(tvLazyPlan != null){
                                        tvLazyPlan.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                                    }
                                    if(tvTrainSubject != null){
                                        tvTrainSubject.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_focus));
                                    }
                                    if(tvAlCategories != null){
                                        tvAlCategories.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                                    }
                                    break;
                                case 2:
                                    holder.loadImage(R.id.main_plan_item_image, info.focusImageUrl);
                                    // Setting the up target here lets focus moving up from a card
                                    // return to the tab that matches the current selection.
                                    holder.itemView.setNextFocusUpId(R.id.tvAlCategories);
                                    if(tvLazyPlan != null){
                                        tvLazyPlan.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                                    }
                                    if(tvTrainSubject != null){
                                        tvTrainSubject.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                                    }
                                    if(tvAlCategories != null){
                                        tvAlCategories.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_focus));
                                    }
                                    break;
                                default:
                                    holder.loadImage(R.id.main_plan_item_image, info.focusImageUrl);
                                    holder.itemView.setNextFocusUpId(R.id.tv_lazy_plan);
                                    if(tvLazyPlan != null){
                                        tvLazyPlan.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                                    }
                                    if(tvTrainSubject != null){
                                        tvTrainSubject.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                                    }
                                    if(tvAlCategories != null){
                                        tvAlCategories.setBackground(context.getResources().getDrawable(R.drawable.btn_lazy_plan_selector));
                                    }
                                    break;
                            }
                        } else{

                                // Losing focus puts the plain imageUrl back into both image views,
                                // undoing any focus image. Tab backgrounds are left as they are.
                                holder.loadImage(R.id.main_subject_item_image, info.imageUrl);
                                holder.loadImage(R.id.main_plan_item_image, info.imageUrl);

                        }
                    }
                });
                break;
            // The "more" card only needs its tag and click listener, since it shows no per-item
            // image or plan info.
            case 1:
                holder.info = info;
                holder.getRootView().setTag(info);
                holder.getRootView().setOnClickListener(clickListener);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SubjectViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while items is null, so the RecyclerView asks for no rows before setItems
        // supplies a list.
        int count = 0;
        if(items != null){
            count = items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // "more".equals handles a null type by returning false, so an item without a type becomes
        // view type 0.
        SubjectInfo info = items.get(position);
        if("more".equals(info.type)){
            viewType = 1;
        }
        return viewType;
    }

    /**
     * Returns null once the activity has been collected, and callers receive that null as it is.
     */
    private Activity getActivity() {
        Activity activity = null;
        if(activityRef != null && activityRef.get() != null){
            activity = activityRef.get();
        }
        return activity;
    }

    /**
     * Replaces the listener only for views bound from now on. Cards that are already bound keep
     * the listener they were given.
     */
    public void setClickListener(OnSubjectClickListener clickListener){
        this.clickListener = clickListener;
    }
}
