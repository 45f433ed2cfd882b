package com.seldetec.common.api.callback;

import okhttp3.Callback;

/** OkHttp's own callback for a raw call; runs on OkHttp's thread. */
public interface RawCallback extends Callback {
}
