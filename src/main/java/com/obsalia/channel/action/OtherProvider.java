/*
 * Registers a single UpdateAction under both the update and the update-check action names, so both
 * actions go to the same instance.
 */
package com.obsalia.channel.action;

import com.seldetec.common.core.DaProvider;
import com.seldetec.common.core.Provider;

/**
 * 其它功能模块: the update actions.
 */
public class OtherProvider extends Provider {

    @Override
    public void registerActions() {
        UpdateAction update = new UpdateAction();
        registerActions(DaProvider.other.ACTION_UPDATE, update);
        registerActions(DaProvider.other.ACTION_UPDATE_CHECK, update);
    }
}
