/*
 * Runs the app from its splash screen with native graphics, starting the local HTTP server first
 * so the app's requests get answers. For a fixed number of looper steps, it builds each Activity
 * the application starts. It then prints the visible texts of the last one, which collect gathers
 * and the sort orders for reading, and saves that window as a PNG.
 */
package com.tvjianshen.tvfit.hz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.up.page.my.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches the app as a user
 * does, follows the Activities that get started, then prints the screen that shows and writes it to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started " + current.getClass().getName());
        // About four seconds of the app's clock, in steps that let the network answers in.
        for (int step = 0; step < 200; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are dropped. Each built Activity replaces current, so
            // the report is about the last one started.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("started " + type.getName());
            }
            // This real sleep gives the server threads time to post their responses before the
            // next idle, since looper time alone does not wait for them.
            Thread.sleep(20);
        }
        View root = current.getWindow().getDecorView();
        System.out.println("---- screen: " + current.getClass().getSimpleName());
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        texts.sort((a, b) -> {
            Rect ra = new Rect(), rb = new Rect();
            a.getGlobalVisibleRect(ra);
            b.getGlobalVisibleRect(rb);
            // Orders by the top edge on screen, then by the left edge. A text at top 40, left 300
            // prints before one at top 80, left 0.
            return ra.top != rb.top ? Integer.compare(ra.top, rb.top) : Integer.compare(ra.left, rb.left);
        });
        for (TextView text : texts) {
            System.out.println(text.getText());
        }
        // max(1, ...) keeps createBitmap from throwing on a zero width or height when the window
        // was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property start.png overrides the output path, and the result is made absolute
        // for the printout.
        File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + png);
    }

    private static void collect(View view, List<TextView> texts) {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
