/*
 * Adds the seven routes of the "user" group to the caller's map, each keyed by its path. Each
 * value is a RouteMeta holding an activity class, with group "user". Only /user/buy and
 * /user/splash_buy declare named parameters; the other routes pass null in that position.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obsalia.channel.page.FollowPubAccountActivity;
import com.obsalia.channel.page.MyActivity;
import com.obsalia.channel.page.NewLoginActivity;
import com.obsalia.channel.page.PayFromSplashActivity;
import com.obsalia.channel.page.PayPackageActivity;
import com.obsalia.channel.page.RealPayActivity;
import com.obsalia.channel.page.WeChatLuckyMoneyActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This route declares only lesson_id, with the integer 8, the same value /user/splash_buy
    // gives it.
    atlas.put("/user/buy", RouteMeta.build(RouteType.ACTIVITY, PayPackageActivity.class, "/user/buy", "user", new HashMap<String, Integer>() {{put("lesson_id", 8); }}, -1, -2147483648));
    atlas.put("/user/center", RouteMeta.build(RouteType.ACTIVITY, MyActivity.class, "/user/center", "user", null, -1, -2147483648));
    atlas.put("/user/followpub", RouteMeta.build(RouteType.ACTIVITY, FollowPubAccountActivity.class, "/user/followpub", "user", null, -1, -2147483648));
    atlas.put("/user/login", RouteMeta.build(RouteType.ACTIVITY, NewLoginActivity.class, "/user/login", "user", null, -1, -2147483648));
    atlas.put("/user/real_pay", RouteMeta.build(RouteType.ACTIVITY, RealPayActivity.class, "/user/real_pay", "user", null, -1, -2147483648));
    atlas.put("/user/remind", RouteMeta.build(RouteType.ACTIVITY, WeChatLuckyMoneyActivity.class, "/user/remind", "user", null, -1, -2147483648));
    // Both from_page and lesson_id get 8 here, the same pair and values that /app/details declares
    // in the app group.
    atlas.put("/user/splash_buy", RouteMeta.build(RouteType.ACTIVITY, PayFromSplashActivity.class, "/user/splash_buy", "user", new HashMap<String, Integer>() {{put("from_page", 8); put("lesson_id", 8); }}, -1, -2147483648));
  }
}
