package com.lanbezo.lc;

import m4.c_2;

/** The scaling entry point for code: design pixels (1920 wide) to screen pixels, the same scale as the Auto views. */
public class SdkInitializer {
    public static int toPixels(int designPx) {
        return c_2.b(designPx);
    }
}
