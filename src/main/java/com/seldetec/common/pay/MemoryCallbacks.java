package com.seldetec.common.pay;

/** Decode sizes for large images: halved when the VM heap is small. */
public class MemoryCallbacks {
    public static int scale(int size) {
        return Runtime.getRuntime().maxMemory() < 128L * 1024 * 1024 ? size / 2 : size;
    }
}
