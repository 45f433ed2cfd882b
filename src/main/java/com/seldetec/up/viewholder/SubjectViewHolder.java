/*
 * Wraps one item view for the home rows and cards. Each setter looks up its child by id on every
 * call and returns the holder, so calls can be chained. The public adapter, info and lesson fields
 * are slots for the binding adapter to fill, and nothing in this class reads them.
 */
package com.seldetec.up.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seldetec.common.lesson.LessonCard;
import com.seldetec.up.common.model.SubjectInfo;

/** The holder of the home rows and cards: finds views by id and sets them in chains. */
public class SubjectViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView.Adapter adapter;
    public SubjectInfo info;
    public LessonCard lesson;

    /**
     * The activity argument is not kept. Image loads use the item view's context instead.
     */
    public SubjectViewHolder(Activity activity, View itemView) {
        super(itemView);
    }

    /**
     * The lookup is repeated on every call with no cache. The id must exist under this item view,
     * or findViewById returns null and the setters below throw NullPointerException.
     */
    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public View getRootView() {
        return itemView;
    }

    public SubjectViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public SubjectViewHolder setVisible(int id, boolean visible) {
        // Hidden views use GONE, so they take no layout space, unlike INVISIBLE.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SubjectViewHolder setClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public SubjectViewHolder setTag(int id, Object tag) {
        getView(id).setTag(tag);
        return this;
    }

    /** The corner badge: loaded from the url, hidden when there is none. */
    public SubjectViewHolder setCorner(int id, String url) {
        // A null or empty url hides the badge and skips loading. When the holder is rebound to a
        // card without a badge, the view is hidden again.
        setVisible(id, !TextUtils.isEmpty(url));
        if (!TextUtils.isEmpty(url)) {
            loadImage(id, url);
        }
        return this;
    }

    public SubjectViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public SubjectViewHolder setAdapter(int id, RecyclerView.Adapter adapter) {
        ((RecyclerView) getView(id)).setAdapter(adapter);
        return this;
    }

    public SubjectViewHolder loadImage(int id, String url) {
        // Glide ties the load to the item view's context and replaces any earlier request on this
        // ImageView, which matters when holders are recycled.
        Glide.with(itemView.getContext()).load(url).into((ImageView) getView(id));
        return this;
    }
}
