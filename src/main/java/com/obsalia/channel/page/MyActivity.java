/*
 * Shows the saved user from DeviceUtil, or a logged-out state with a login button. The views are
 * looked up once in onCreate and refilled in onResume, so the page reflects whatever login or VIP
 * state was saved while it was away. The login button opens the login page with the user centre
 * page code as its source.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.router.Navigator;
import com.seldetec.common.util.DeviceUtil;
import com.tvjianshen.tvfit.hz.R;

/** The user centre (/user/center): the saved user, or the way to the login page when signed out. */
public class MyActivity extends Activity {
    private ImageView avatar;
    private TextView name, vip;
    private View login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        avatar = findViewById(R.id.my_avatar);
        name = findViewById(R.id.my_name);
        vip = findViewById(R.id.my_vip);
        login = findViewById(R.id.my_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page code is passed as a string source, which the login page reads as
                // from_page.
                Navigator.toLogin(MyActivity.this, String.valueOf(DaProviderConts.ACT_PAGE_PERCENTER));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a login made from here shows on return.
        boolean loggedIn = DeviceUtil.isLoggedIn(this);
        // Shown only when logged out, and hidden again on the resume that follows a login.
        login.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        if (loggedIn) {
            name.setText(DeviceUtil.getUserInfo(this).optString("nickname"));
            // A VIP sees the expiry date formatted into my_vip_until; anyone else sees my_not_vip.
            vip.setText(DeviceUtil.isVip(this) ? getString(R.string.my_vip_until, DeviceUtil.getVipExpireDate(this))
                    : getString(R.string.my_not_vip));
            // Glide shows the placeholder until the avatar url loads, and keeps it when the load
            // fails.
            Glide.with(this).load(DeviceUtil.getAvatarUrl(this)).placeholder(R.drawable.wechat_logo_icn).into(avatar);
        } else {
            name.setText(R.string.my_logged_out);
            vip.setText("");
            // Clears the avatar that a previous logged-in resume may have loaded.
            avatar.setImageResource(R.drawable.wechat_logo_icn);
            // Focus moves to the login button, since it is the only action left on the page.
            login.requestFocus();
        }
    }
}
