package com.obsalia.channel.page;

import android.app.Activity;

public class FollowPubAccountActivity extends Activity {
}
