/*
 * Fills the map it is given with the routes of the "app" group, one entry per screen. Each key is
 * a path string. Each value is a RouteMeta built from an activity class, that same path, the group
 * name "app", an optional map of named parameters and two trailing integers. loadInto only adds
 * entries; it does not create or clear the map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.seldetec.up.page.VipBindPhoneActivity;
import com.seldetec.up.page.category.AllCategoriesActivity;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.game.GameGuideActivity;
import com.seldetec.up.page.game.GameZhuanpanActivity;
import com.seldetec.up.page.main.MainActivityNew;
import com.seldetec.up.page.my.SplashActivity;
import com.seldetec.up.page.subject.SubjectDetailActivity;
import com.seldetec.up.page.subject.SubjectMoreActivity;
import com.seldetec.up.page.web.PrivacyAndServicesActivity;
import com.seldetec.up.page.web.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry in this method uses RouteType.ACTIVITY and passes -1 and -2147483648
    // (Integer.MIN_VALUE) as the last two arguments. The key and the path argument are the same
    // string each time.
    atlas.put("/app/allcategories", RouteMeta.build(RouteType.ACTIVITY, AllCategoriesActivity.class, "/app/allcategories", "app", null, -1, -2147483648));
    atlas.put("/app/bindphone", RouteMeta.build(RouteType.ACTIVITY, VipBindPhoneActivity.class, "/app/bindphone", "app", null, -1, -2147483648));
    // The double-brace initializer makes an anonymous HashMap subclass whose instance block fills
    // it. Here it gives from_page and lesson_id the integer 8 each.
    atlas.put("/app/details", RouteMeta.build(RouteType.ACTIVITY, DetailsActivity.class, "/app/details", "app", new HashMap<String, Integer>() {{put("from_page", 8); put("lesson_id", 8); }}, -1, -2147483648));
    atlas.put("/app/gameguide", RouteMeta.build(RouteType.ACTIVITY, GameGuideActivity.class, "/app/gameguide", "app", null, -1, -2147483648));
    atlas.put("/app/mainv16", RouteMeta.build(RouteType.ACTIVITY, MainActivityNew.class, "/app/mainv16", "app", null, -1, -2147483648));
    atlas.put("/app/servicesprivacy", RouteMeta.build(RouteType.ACTIVITY, PrivacyAndServicesActivity.class, "/app/servicesprivacy", "app", null, -1, -2147483648));
    atlas.put("/app/splash", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/app/splash", "app", null, -1, -2147483648));
    // In this route lesson_id maps to 3, while /app/details maps it to 8, so the same parameter
    // name carries a different integer per route.
    atlas.put("/app/subject", RouteMeta.build(RouteType.ACTIVITY, SubjectDetailActivity.class, "/app/subject", "app", new HashMap<String, Integer>() {{put("open_from", 8); put("lesson_id", 3); }}, -1, -2147483648));
    atlas.put("/app/subjectmore", RouteMeta.build(RouteType.ACTIVITY, SubjectMoreActivity.class, "/app/subjectmore", "app", null, -1, -2147483648));
    atlas.put("/app/webview", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/app/webview", "app", null, -1, -2147483648));
    // Map.put replaces an existing value, so a new line repeating a path above would silently drop
    // the earlier screen.
    atlas.put("/app/zpgame", RouteMeta.build(RouteType.ACTIVITY, GameZhuanpanActivity.class, "/app/zpgame", "app", null, -1, -2147483648));
  }
}
