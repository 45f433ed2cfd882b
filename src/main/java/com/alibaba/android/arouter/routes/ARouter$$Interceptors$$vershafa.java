/*
 * Registers LoginInterceptor under priority 1 in the map that the router passes to loadInto. The
 * interceptor itself is defined elsewhere; this class only adds the one entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.seldetec.common.router.LoginInterceptor;

import java.util.Map;

/**
 * Maps each interceptor's priority to its class.
 */
public class ARouter$$Interceptors$$vershafa implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(1, LoginInterceptor.class);
  }
}
