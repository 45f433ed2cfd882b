package com.seldetec.up.page;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * The hidden device information page (MENU six times on the details page's training button).
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        StringBuilder info = new StringBuilder();
        try {
            PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
            info.append("App: ").append(getPackageName()).append(' ').append(pkg.versionName)
                    .append(" (").append(pkg.versionCode).append(")\n");
        } catch (Exception e) {
            info.append("App: ").append(getPackageName()).append('\n');
        }
        info.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
                .append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n")
                .append("Screen: ").append(metrics.widthPixels).append('x').append(metrics.heightPixels)
                .append(", ").append(metrics.densityDpi).append(" dpi\n");
        TextView textView = new TextView(this);
        textView.setPadding(48, 48, 48, 48);
        textView.setTextSize(20);
        textView.setText(info);
        setContentView(textView);
    }
}
