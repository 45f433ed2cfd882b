/*
 * The Application's onCreate sets up shared services in order. First come ARouter and the API
 * client, with scheme, host and port read from resources. Then come the pay server URL, the three
 * local router providers and the pay status monitor, and AppInitializer loads last. The class also
 * implements AppHooks.Hook, which sends payment events to analytics.
 */
package com.tvjianshen.tvfit.hz;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvevio.pay.PaySettings;
import com.obsalia.channel.action.OtherProvider;
import com.obsalia.channel.action.ThirdProvider;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.core.DaProvider;
import com.seldetec.common.core.LocalRouter;
import com.seldetec.common.pay.AppHooks;
import com.seldetec.common.pay.AppInitializer;
import com.seldetec.common.pay.PayStatusMonitor;
import com.seldetec.up.analytics.AnalyticsManager;
import com.seldetec.up.verrouter.MainProvider;
import com.spinytech.macore.MaApplication;

/**
 * The app's Application: starts the routers, the API client and the pay monitor.
 */
public class App extends MaApplication implements AppHooks.Hook {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);

        ApiClient.init(this, "shafa");
        // The endpoint parts are read from string and integer resources, so pointing the app at
        // another server needs only resource changes.
        ApiClient.ClientConfig config = new ApiClient.ClientConfig();
        config.setScheme(getString(R.string.api_scheme));
        config.setHost(getString(R.string.api_host));
        config.setPort(getResources().getInteger(R.integer.api_port));
        ApiClient.configure(config);
        PaySettings.setServerUrl(getString(R.string.pay_server));

        // Providers are registered under DaProvider keys. MainProvider, for example, answers the
        // main page, details and lucky wheel actions.
        LocalRouter router = LocalRouter.getInstance();
        router.registerProvider(DaProvider.PROVIDER_THIRD, new ThirdProvider());
        router.registerProvider(DaProvider.PROVIDER_MAIN, new MainProvider());
        router.registerProvider(DaProvider.PROVIDER_OTHER, new OtherProvider());

        // One monitor receives both activity lifecycle callbacks and component callbacks. PayTest
        // relies on the component side by sending TRIM_MEMORY_UI_HIDDEN after each test.
        PayStatusMonitor monitor = new PayStatusMonitor();
        registerActivityLifecycleCallbacks(monitor);
        registerComponentCallbacks(monitor);
        // AppInitializer loads after the API client, pay server and routers are set up.
        AppInitializer.getInstance().load(this);
    }

    /** A payment seen by the pay monitor is reported. */
    @Override
    public void onHookEvent(AppHooks.HookEvent event) {
        // Only the price is sent, as a parameter of the pay_success event.
        AnalyticsManager.getInstance().trackWithParams("pay_success", AppHooks.param("price", event.price));
    }
}
