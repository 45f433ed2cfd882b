/*
 * Groups a row of EditText boxes inflated from auto_next_focus_edit_text and registers itself as
 * the TextWatcher of each direct EditText child. Every text change then moves focus to the view
 * named by the focused child's next-focus-right id. getActivitionCode reads the boxes back in
 * child order and joins their text into one string.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lanbezo.lc.AutoLinearLayout;

import com.tvjianshen.tvfit.hz.R;

public class AutoNextFocusEditText extends AutoLinearLayout implements TextWatcher {

    /**
     * Reused by getActivitionCode and cleared at the start of each call, so results never carry
     * over between calls.
     */
    private StringBuilder codeBuilder;

    public AutoNextFocusEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoNextFocusEditText(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.auto_next_focus_edit_text, this);
        codeBuilder = new StringBuilder();
        // The boxes come from the layout inflated just above, so they are wired here, whether
        // this view is built in code or from XML.
        for(int i=0; i<getChildCount(); i++) {
            if(getChildAt(i) instanceof EditText) {
                ((EditText)getChildAt(i)).addTextChangedListener(AutoNextFocusEditText.this);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change moves focus on, deletion included; when no box has focus, or the focused box
        // has no right neighbour (View.NO_ID, -1), focus stays where it is.
        View focusView  = getFocusedChild();
        int nextFocusId = focusView != null ? focusView.getNextFocusRightId() : View.NO_ID;
        if(nextFocusId != View.NO_ID) {
            View noteView = findViewById(nextFocusId);
            noteView.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    public String getActivitionCode() {
        codeBuilder.delete(0,codeBuilder.length());
        // Stops at the first empty box, so boxes "AB", "CD", "", "EF" give "ABCD"; children that
        // are not EditText are skipped.
        for(int i=0; i<getChildCount(); i++) {
            if(getChildAt(i)!=null && getChildAt(i) instanceof EditText) {
                EditText editText = (EditText)getChildAt(i);
                if(editText.getText()!=null && !TextUtils.isEmpty(editText.getText().toString())) {
                    codeBuilder.append(editText.getText().toString());
                } else {
                    break;
                }
            }
        }
        return codeBuilder.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

}
