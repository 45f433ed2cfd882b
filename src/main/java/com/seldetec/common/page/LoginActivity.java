/*
 * Hosts the login screen as a fragment inside R.id.login_layout. Subclasses can change that
 * fragment through createLoginFragment. A result from request code 800 closes the page and tells
 * the caller to refresh. Resume and pause report the start and end of "PAGE_LOGIN", but only if
 * the concrete subclass also implements PageTracker.
 */
package com.seldetec.common.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.DrawableRes;

import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.pay.ImageTargets;
import com.tvjianshen.tvfit.hz.R;

public class LoginActivity extends Activity {
    LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A recreated page already has its restored fragment, so only a first start adds one.
        loginFragment = (LoginFragment) getFragmentManager().findFragmentById(R.id.login_layout);
        if (loginFragment == null) {
            loginFragment = createLoginFragment();
            getFragmentManager().beginTransaction().add(R.id.login_layout, loginFragment).commitAllowingStateLoss();
        }
    }

    public void showBanner(@DrawableRes int resId) {
        // The banner is loaded into the same container view that holds the login fragment.
        ImageTargets.load(this, resId, findViewById(R.id.login_layout));
    }

    /**
     * Subclasses override this to supply their own fragment; onCreate calls it when no restored
     * fragment is there.
     */
    public LoginFragment createLoginFragment(){
        return new LoginFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code of the finished activity is ignored. Any return from request 800 sets
        // RENEW_RESULT_CODE_NEED_REFRESH for this page's caller and closes the page.
        if (requestCode == 800) {

            setResult(DaProviderConts.RENEW_RESULT_CODE_NEED_REFRESH);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginActivity does not implement PageTracker itself, so tracking happens only when a
        // subclass adds the interface.
        if (this instanceof PageTracker) {
            ((PageTracker)this).onPageEvent("PAGE_LOGIN");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This closes the "PAGE_LOGIN" event opened in onResume, under the same PageTracker check.
        if (this instanceof PageTracker) {
            ((PageTracker)this).onPageEventEnd("PAGE_LOGIN");
        }
    }
}
