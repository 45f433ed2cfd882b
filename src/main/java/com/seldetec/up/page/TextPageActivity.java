package com.seldetec.up.page;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldetec.up.R;

/** A plain page of an image, a title, a text and one button. */
public abstract class TextPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
    }

    protected void show(String title, String content, String image) {
        ((TextView) findViewById(R.id.page_title)).setText(title);
        ((TextView) findViewById(R.id.page_content)).setText(content);
        ImageView imageView = findViewById(R.id.page_image);
        if (!TextUtils.isEmpty(image)) {
            Glide.with(this).load(image).into(imageView);
        }
    }

    /** The button with its word; without an action it closes the page. */
    protected void button(int text, final Runnable action) {
        TextView button = findViewById(R.id.page_button);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.run();
                } else {
                    finish();
                }
            }
        });
        button.requestFocus();
    }
}
