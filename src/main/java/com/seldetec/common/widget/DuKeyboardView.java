/*
 * Implements an on-screen keyboard whose keys are leaf views of du_keyboard_view, each carrying a
 * String tag that onClick turns into an edit of the EditText given to setTargetEditText. Tags
 * CAPITAL and SYMBOL switch among the letter, capital and symbol panels through switchKeyboard,
 * which keeps keyboardMode, panel visibility and the key highlights in step. DELETE removes the
 * character before the cursor, and any other tag is inserted at the cursor. setTargetEditText must
 * be called before keys do anything; it also labels the action key NEXT or DONE from the target's
 * focus chain.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbezo.lc.AutoRelativeLayout;

import com.tvjianshen.tvfit.hz.R;

public class DuKeyboardView extends AutoRelativeLayout implements View.OnClickListener, View.OnKeyListener {

    /**
     * Receives every edit; while it is null, clicks are ignored.
     */
    private EditText targetEditText;

    private TextView actionButton;

    private View letterKeyboard, capitalKeyboard, symbolKeyboard;

    /**
     * One of the KEYBOARD_MODE_ values; switchKeyboard keeps it matching the one panel it leaves
     * visible.
     */
    private int keyboardMode = KEYBOARD_MODE_LETTER;

    /**
     * One of the ANIM_STATE_ values, moved by the two animation listeners: WORKING while an
     * animation runs, then SHOWN or HIDDEN when it ends.
     */
    private int animationState = ANIM_STATE_HIDDEN;

    private static final int KEYBOARD_MODE_LETTER = 0;

    private static final int KEYBOARD_MODE_CAPITAL = 1;

    private static final int KEYBOARD_MODE_SYMBOL = 2;

    private static final int ANIM_STATE_HIDDEN = 0;

    private static final int ANIM_STATE_SHOWN = 1;

    private static final int ANIM_STATE_WORKING = 2;

    // Tracks the animation state while the keyboard is being shown
    private Animation.AnimationListener showAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            animationState = ANIM_STATE_SHOWN;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationState = ANIM_STATE_WORKING;
            setVisibility(View.VISIBLE);
        }
    };

    // Tracks the animation state while the keyboard is being hidden
    private Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            animationState = ANIM_STATE_HIDDEN;
            // GONE is applied only after the hide animation has finished, so the view stays
            // visible while it animates; the show listener makes the view visible as its animation
            // starts.
            setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationState = ANIM_STATE_WORKING;
        }
    };

    public interface KeyboardDoneListener {

    }

    public interface KeyboardActionListener {

    }

    public interface KeyboardAnimListener {

    }

    public DuKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.du_keyboard_view, this);
        setVisibility(VISIBLE);

        letterKeyboard = findViewById(R.id.letter_keyboard);
        capitalKeyboard = findViewById(R.id.capital_keyboard);
        symbolKeyboard = findViewById(R.id.symbol_keyboard);
        actionButton = findViewById(R.id.keyboard_action);

        setOnClickListenerForChildView(this);
    }

    /**
     * Walks the tree depth-first and attaches the click and key listeners only to leaf views, so a
     * key built as a ViewGroup never gets clicks itself.
     */
    private void setOnClickListenerForChildView(ViewGroup group) {
        int childNum = group.getChildCount();
        for (int i = 0; i < childNum; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setOnClickListenerForChildView((ViewGroup) child);
            } else {
                child.setOnClickListener(this);
                child.setOnKeyListener(this);
            }
        }
    }

    private void refreshKeyStates() {
        // Both lookups expect the layout to hold an ImageView tagged CAPITAL and a view tagged
        // SYMBOL; without them this method throws.
        ImageView capsView = findViewWithTag("CAPITAL");
        capsView.setImageResource(keyboardMode == KEYBOARD_MODE_CAPITAL ? R.drawable.capital_key_selected : R.drawable.capital_key_normal);
        capsView.setSelected(keyboardMode == KEYBOARD_MODE_CAPITAL);

        View symbolView = findViewWithTag("SYMBOL");
        symbolView.setSelected(keyboardMode == KEYBOARD_MODE_SYMBOL);
    }

    private void switchKeyboard(String tag) {
        // All panels are hidden first, and exactly one is shown again below; pressing the key of
        // the current mode returns to letters. Starting from LETTER, SYMBOL gives SYMBOL, then
        // CAPITAL gives CAPITAL, then CAPITAL again gives LETTER.
        letterKeyboard.setVisibility(View.GONE);
        capitalKeyboard.setVisibility(View.GONE);
        symbolKeyboard.setVisibility(View.GONE);

        if ("CAPITAL".equals(tag)) {
            if (keyboardMode != KEYBOARD_MODE_CAPITAL) {
                keyboardMode = KEYBOARD_MODE_CAPITAL;
                capitalKeyboard.setVisibility(View.VISIBLE);
            } else {
                keyboardMode = KEYBOARD_MODE_LETTER;
                letterKeyboard.setVisibility(View.VISIBLE);
            }
        } else if ("SYMBOL".equals(tag)) {
            if (keyboardMode != KEYBOARD_MODE_SYMBOL) {
                keyboardMode = KEYBOARD_MODE_SYMBOL;
                symbolKeyboard.setVisibility(View.VISIBLE);
            } else {
                keyboardMode = KEYBOARD_MODE_LETTER;
                letterKeyboard.setVisibility(View.VISIBLE);
            }
        }

        refreshKeyStates();
    }

    @Override
    public void onClick(View v) {
        if (targetEditText == null || targetEditText.getText() == null) {
            return;
        }
        Editable editable = targetEditText.getText();
        // Edits happen at the selection start, so with a range selected a key inserts before the
        // range rather than replacing it.
        int position = targetEditText.getSelectionStart();
        Object object = v.getTag();
        if (object instanceof String) {
            String keyCode = (String) object;
            switch (keyCode) {
                case "CAPITAL":
                case "SYMBOL":
                    switchKeyboard(keyCode);
                    break;
                case "DELETE":
                    // At the start of the text there is nothing before the cursor, so DELETE does
                    // nothing.
                    if (position > 0) {
                        editable.delete(position - 1, position);
                    }
                    break;
                case "NEXT":
                    break;
                case "DONE":
                    break;
                default:
                    // Any other tag is the text the key types; SPACE is the only tag that is
                    // mapped, to a single space.
                    if ("SPACE".equals(keyCode)) {
                        keyCode = " ";
                    }
                    editable.insert(position, keyCode);
                    break;
            }
        }
    }

    public void setKeyboardDoneActionListener(KeyboardDoneListener doneListener) {

    }

    public void setKeyboardActionListener(KeyboardActionListener actionListener) {

    }

    public void setKeyboardAnimListener(KeyboardAnimListener animListener) {

    }

    /**
     * Requires a non-null EditText. The previous target loses its selected state, so only the
     * current one is highlighted.
     */
    public void setTargetEditText(EditText editText) {
        if (targetEditText != null) {
            targetEditText.setSelected(false);
        }
        targetEditText = editText;
        targetEditText.setSelected(true);
        targetEditText.setTextIsSelectable(true);
        // A next-focus-down id of -1 (View.NO_ID) means no field follows, so the action key shows
        // DONE; otherwise it shows NEXT.
        if(targetEditText.getNextFocusDownId() == View.NO_ID) {
            actionButton.setText("DONE");
            actionButton.setTag("DONE");
        }else {
            actionButton.setText("NEXT");
            actionButton.setTag("NEXT");
        }
    }

    public abstract static class KeyboardCallback {


    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    public void setCallBack(KeyboardCallback keyboardCallBack) {

    }
}
