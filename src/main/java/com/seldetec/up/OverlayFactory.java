package com.seldetec.up;

import android.content.Context;

import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.ShadowOverlayHelper;

/** Builds leanback shadow wrappers that are ready for wrap(); null where the device draws no shadow. */
public class OverlayFactory {
    public static ShadowOverlayContainer createContainer(Context context, ShadowOverlayHelper.Options options) {
        ShadowOverlayHelper helper = new ShadowOverlayHelper.Builder().needsShadow(true)
                .needsRoundedCorner(true).preferZOrder(false).options(options).build(context);
        return helper.needsWrapper() ? helper.createShadowOverlayContainer(context) : null;
    }
}
