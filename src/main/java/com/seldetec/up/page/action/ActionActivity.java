/*
 * Runs a lesson action page that keeps the device awake and guards against leaving by accident.
 * launch packs an ActionItem and the origin page into the intent. onCreate sets window flags to
 * light the screen and show over the lock screen, and creates a full wake lock that is held only
 * between onResume and onPause. Back must be pressed twice within two seconds to leave, and the
 * first press shows a toast whose wording depends on the origin page.
 */
package com.seldetec.up.page.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.seldetec.common.lesson.ActionItem;
import com.seldetec.up.R;

public class ActionActivity extends Activity {

    /**
     * Created once in onCreate, then acquired in every onResume and released in every onPause, so
     * each acquire is paired with one release.
     */
    private PowerManager.WakeLock wakeLock;

    // 返回两次退出，记录上次返回时间
    private long lastBackPressTime;

    /**
     * Intent 启动Activity
     */
    public static void launch(Context context, ActionItem item, String fromPage){
        // Readers of this intent look up the keys "action_model" and "from_page" by these exact
        // strings, so renaming either side breaks the other.
        Intent intent = new Intent(context, ActionActivity.class);
        intent.putExtra("action_model", item);
        intent.putExtra("from_page", fromPage);
        context.startActivity(intent);
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);

        // 点亮屏幕、锁屏时显示、解除锁屏、保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen at full brightness. The SuppressLint on onCreate covers
        // the lint check on this plain tag string.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "actionlock");

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            // The lock is acquired with no timeout, so it stays held until onPause releases it.
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always lands here. For example, a
        // press at 10000 ms shows the toast and stores 10000. A second press at 11500 ms gives a
        // 1500 ms gap, so the else branch leaves the page. A press at 12500 ms instead gives a
        // 2500 ms gap and shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) { // 2s
            // A missing intent or a missing or empty extra becomes "", which falls through to the
            // generic exit message.
            String fromPage = (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from_page"))) ? getIntent().getStringExtra("from_page") : "";
            if ("from_page_course".equals(fromPage)) {
                Toast.makeText(this, getString(R.string.exit_action_to_course), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.exit_action), Toast.LENGTH_SHORT).show();
            }
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }
}
