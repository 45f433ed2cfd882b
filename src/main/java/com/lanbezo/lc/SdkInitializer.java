package com.lanbezo.lc;

/** The scaling entry point for code: design pixels (1920 wide) to screen pixels, the same scale as the Auto views. */
public class SdkInitializer {
    public static int toPixels(int designPx) {
        return AutoUtils.scaleInt(designPx);
    }
}
