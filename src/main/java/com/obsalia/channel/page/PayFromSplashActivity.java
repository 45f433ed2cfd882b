package com.obsalia.channel.page;

/**
 * The package choice opened from the splash screen (/user/splash_buy).
 */
public class PayFromSplashActivity extends PayPackageActivity {
}
