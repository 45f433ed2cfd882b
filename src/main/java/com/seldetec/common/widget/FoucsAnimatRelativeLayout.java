/*
 * Hosts focusable child tiles that animate through FocusAnimatorHelper when they gain or lose
 * focus. addView wires every child with a shared focus handler and this layout's click listener.
 * requestChildFocus records the current and previous focused indexes, and getChildDrawingOrder
 * uses them to draw the focused child on top with the one just left beneath it. Clipping is off so
 * animated children can draw past the bounds, and the focus handler widens the invalidated area to
 * cover them.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.FocusHighlight;

import com.lanbezo.lc.AutoRelativeLayout;

import com.tvjianshen.tvfit.hz.R;

public class FoucsAnimatRelativeLayout extends AutoRelativeLayout implements View.OnClickListener {

    /**
     * Read from the animStyle attribute (default 2) and passed to every FocusAnimatorHelper.getFocusAnimator
     * call.
     */
    private int animStyle = FocusHighlight.ZOOM_FACTOR_MEDIUM;

    /**
     * Index of the focused child, and below it the one focused before; both are -1 when none and
     * are updated by requestChildFocus.
     */
    private int focusedIndex = -1;

    private int previousFocusedIndex = -1;

    private ChildFocusChangeListener childFocusListener;

    private ChildClickListener childClickListener;

    public interface ChildClickListener {

        void onClick(View view);

    }

    private Rect paddingRect = new Rect();

    private Rect invalidateRect = new Rect();

    public interface ChildFocusChangeListener {

        void onFocusChange(View view, boolean hasFocus);
    }

    private void animateFocusIn(View view) {
        final FocusAnimatorHelper animator = FocusAnimatorHelper.getFocusAnimator(view, animStyle);
        animator.animateFocus(true, false);
    }

    private void animateFocusOut(View view) {
        final FocusAnimatorHelper animator = FocusAnimatorHelper.getFocusAnimator(view, animStyle);
        animator.animateFocus(false, false);
    }

    /**
     * 开启子控件绘制时排序功能
     */
    private void enableCustomDrawingOrder() {
        setChildrenDrawingOrderEnabled(true);
    }

    private int computeDrawingOrder(int childCount, int drawingPosition) {
        // Without a focused child, or when the stored index is past the current child count, the
        // default order is used.
        if (this.focusedIndex == -1 || this.focusedIndex >= childCount) {
            return super.getChildDrawingOrder(childCount, drawingPosition);
        }

        int order = drawingPosition;
        // With a different previous child, the focused child draws last and the previous one just
        // before it, while the others keep their order. With five children, focused 1 and previous
        // 3, positions 0 to 4 draw children 0, 2, 4, 3, 1. A previous index past the current child
        // count (that child was removed) is ignored.
        if (previousFocusedIndex != -1 && previousFocusedIndex != focusedIndex
                && previousFocusedIndex < childCount) {
            final int start = Math.min(focusedIndex, previousFocusedIndex);
            final int end = Math.max(focusedIndex, previousFocusedIndex);
            if (drawingPosition == (childCount - 1)) {
                order = this.focusedIndex;
            } else if (drawingPosition == (childCount - 2)) {
                order = this.previousFocusedIndex;
            } else if (drawingPosition >= end - 1) {
                order = drawingPosition + 2;
            } else if (drawingPosition >= start) {
                order = drawingPosition + 1;
            }
        } else {
            // Only the focused child moves to the end: with five children and focused 3 the order
            // is 0, 1, 2, 4, 3.
            if (drawingPosition == (childCount - 1)) {
                order = this.focusedIndex;
            } else if (drawingPosition >= this.focusedIndex) {
                order = drawingPosition + 1;
            }
        }

        return order;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return computeDrawingOrder(childCount, drawingPosition);
    }


    private OnFocusChangeListener focusChangeHandler = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (childFocusListener != null) {
                childFocusListener.onFocusChange(v, hasFocus);
            }

            final int tagId = R.id.focus_anim_state;
            // The focus_anim_state tag records whether the child was last animated in, so repeated
            // events for the same state do not restart the animation; a missing tag counts as not
            // focused.
            Boolean isFocused = (Boolean) v.getTag(tagId);
            if (isFocused == null) {
                isFocused = false;
            }

            if (hasFocus) {
                if (!isFocused) {
                    animateFocusIn(v);

                    // 计算重绘区域
                    v.getDrawingRect(invalidateRect);
                    // The child's drawing rect is mapped into this layout's coordinates and grown
                    // by paddingRect, so the area around the child is redrawn too.
                    offsetDescendantRectToMyCoords(v, invalidateRect);
                    invalidateRect.top -= paddingRect.top;
                    invalidateRect.bottom += paddingRect.bottom;
                    invalidateRect.left -= paddingRect.left;
                    invalidateRect.right += paddingRect.right;
                    invalidate(invalidateRect);
                }
                v.setTag(tagId, true);
            } else {
                if (isFocused) {
                    animateFocusOut(v);

                    // 计算重绘区域
                    v.getDrawingRect(invalidateRect);
                    offsetDescendantRectToMyCoords(v, invalidateRect);
                    // On focus loss the area grows by a further 300 on every side beyond
                    // paddingRect.
                    invalidateRect.top -= paddingRect.top + 300;
                    invalidateRect.bottom += paddingRect.bottom + 300;
                    invalidateRect.left -= paddingRect.left + 300;
                    invalidateRect.right += paddingRect.right + 300;
                    invalidate(invalidateRect);
                }
                v.setTag(tagId, false);
            }
        }
    };

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup routes its other addView overloads here, so children added from XML are wired
        // too; any focus or click listener a child already had is replaced.
        super.addView(child, index, params);

        child.setFocusable(true);
        child.setFocusableInTouchMode(true);
        child.setClickable(true);
        child.setOnFocusChangeListener(focusChangeHandler);
        child.setOnClickListener(this);
        // Each new child gets the unfocused animateFocus call with the second flag set to true,
        // unlike the focus handler, which passes false.
        FocusAnimatorHelper.getFocusAnimator(child, animStyle).animateFocus(false, true);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        // Keeping the old index lets computeDrawingOrder draw the child that just lost focus above
        // its other siblings.
        this.previousFocusedIndex = this.focusedIndex;
        this.focusedIndex = indexOfChild(child);
    }

    @Override
    public void onClick(View v) {
        if (childClickListener != null) {
            childClickListener.onClick(v);
        }
    }

    public void setChildClickListener(ChildClickListener listener) {
        childClickListener = listener;
    }

    public FoucsAnimatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoucsAnimatRelativeLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);

        // Clipping is turned off so children animated past their own or this layout's bounds are
        // still drawn.
        setClipChildren(false);
        setClipToPadding(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FoucsAnimatRelativeLayout);
        animStyle = typedArray.getInt(R.styleable.FoucsAnimatRelativeLayout_animStyle, FocusHighlight.ZOOM_FACTOR_MEDIUM);
        typedArray.recycle();

        // Custom drawing order must be enabled for getChildDrawingOrder to be consulted.
        enableCustomDrawingOrder();
        // 子控件优先于容器获取焦点
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setChildFocusChangeListener(ChildFocusChangeListener listener) {
        this.childFocusListener = listener;
    }

}
