/*
 * Registers one new action object per DaProvider.third action name on this provider. Login,
 * personal centre, splash login, stats and the three pay actions each get their own instance.
 */
package com.obsalia.channel.action;

import com.seldetec.common.core.DaProvider;
import com.seldetec.common.core.Provider;

/**
 * 第三方模块: the actions named by DaProvider.third.
 */
public class ThirdProvider extends Provider {

    @Override
    public void registerActions() {
        registerActions(DaProvider.third.ACTION_LOGON, new LoginAction());
        registerActions(DaProvider.third.ACTION_PERSONAL_CENTER, new PersonalAction());
        registerActions(DaProvider.third.ACTION_SPLASH, new SplashLoginAction());
        registerActions(DaProvider.third.ACTION_STAT, new StatAction());
        // The pay action goes to RenewAction, and the VIP package action to QrPayAction.
        registerActions(DaProvider.third.ACTION_PAY, new RenewAction());
        registerActions(DaProvider.third.ACTION_VIP_MEAL, new QrPayAction());
        registerActions(DaProvider.third.ACTION_UPGRDE_PAY, new UpgradePayAction());
    }
}
