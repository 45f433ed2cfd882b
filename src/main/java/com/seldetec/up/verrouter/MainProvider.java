package com.seldetec.up.verrouter;

import com.seldetec.common.core.DaProvider;
import com.seldetec.common.core.Provider;

/**
 * 主页模块: the main page, the details page and the lucky wheel.
 */
public class MainProvider extends Provider {

    @Override
    public void registerActions() {
        registerActions(DaProvider.main.ACTION_MAIN, new MainPageAction());
        registerActions(DaProvider.main.ACTION_DETAILS, new DetailsAction());
        registerActions(DaProvider.main.ACTION_ZP_GAME, new ZpGameAction());
    }
}
