/*
 * Robolectric tests of buying. PayPackageActivity lists packages and starts RealPayActivity, which
 * starts the pay library's PayActivity. Choosing a pay method row there loads a pay page into a
 * WebView and saves an order in OrderDao. Each test gets a fresh OrderDao singleton and user 1001,
 * and the pay monitor gets a trim signal afterwards. Static helpers walk the view tree to collect
 * texts, find a TextView by exact text, or find the first view of a class.
 */
package com.obsalia.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.pay.db.OrderDao;
import com.ixvevio.pay.dialog.PayActivity;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.core.DaProviderHelper;
import com.seldetec.common.pay.ProductModel;
import com.seldetec.common.util.DeviceUtil;
import com.tvjianshen.tvfit.hz.R;
import com.tvjianshen.tvfit.hz.TestSupport;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Buying: package choice, QR pay page with the stand-in's pay page, order history, upgrade offer. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The application is shared by setUp, the tests and stopPayMonitor, and it is the context
     * every OrderDao lookup uses.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // OrderDao keeps the first test's context; each test gets its own database.
        Field instance = OrderDao.class.getDeclaredField("instance");
        // Setting the static singleton to null makes the next getInstance build a new one with
        // this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        DeviceUtil.saveUserInfo(app, new JSONObject("{\"uid\":1001,\"token\":\"tok-1001\",\"nickname\":\"Demo User\"}"));
    }

    @After
    public void stopPayMonitor() {
        // App registers PayStatusMonitor for component callbacks, so this trim call reaches the
        // monitor after every test.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    @Test
    public void choosingAPackageRequestsThePaymentAndShowsThePayPage() {
        PayPackageActivity buy = Robolectric.buildActivity(PayPackageActivity.class,
                new Intent(app, PayPackageActivity.class).putExtra("from_page", "lesson")).setup().get();
        LinearLayout list = buy.findViewById(R.id.pay_model_select_layout);
        // The test waits until the three packages from the server are drawn, then clicks the
        // first. The started intent must carry from_page through unchanged.
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        Intent toReal = shadowOf(buy).getNextStartedActivity();
        assertEquals("lesson", toReal.getStringExtra("from_page"));
        RealPayActivity real = Robolectric.buildActivity(RealPayActivity.class, toReal).setup().get();
        // Robolectric records started intents but does not launch them, so each next activity is
        // built by hand from the recorded intent.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(real).getNextStartedActivity()).setup().get();
        List<String> texts = texts(pay.getWindow().getDecorView());
        assertTrue(texts.contains("Monthly membership"));
        assertTrue(texts.contains("19.90元"));

        ((View) textView(pay.getWindow().getDecorView(), "支付宝").getParent()).performClick();
        WebView page = find(pay.getWindow().getDecorView(), WebView.class);
        // The pay page is given as HTML through loadDataWithBaseURL, so the test reads that HTML
        // and checks that it names the product.
        TestSupport.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Monthly membership"));
        // Choosing a pay method saved exactly one order.
        assertEquals(1, OrderDao.getInstance(app).queryOrders().size());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // uptime starts at 0 here
        // After 3 s of looper time, the first back press leaves PayActivity open. The second press
        // finishes both PayActivity and RealPayActivity.
        pay.onBackPressed();
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertTrue(real.isFinishing());
    }

    @Test
    public void orderHistoryListsSavedOrdersWithTheirStatusAndAPaidOrderClosesThePayScreen() throws Exception {
        ProductModel model = new ProductModel(new JSONObject("{\"product_id\":\"p_month\",\"name\":\"Monthly membership\",\"price\":\"19.90\"}"));
        Activity real = Robolectric.buildActivity(RealPayActivity.class, RealPayActivity.intent(app, false, model)).setup().get();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(real).getNextStartedActivity()).setup().get();
        View root = pay.getWindow().getDecorView();
        textView(root, "查看历史订单").performClick();
        // Before any pay method is chosen, the history dialog reports 0 orders.
        assertNotNull(textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "共计 0 笔订单"));

        ((View) textView(root, "微信").getParent()).performClick();
        // The test treats a non-null result from queryOrders as the sign that the order has been
        // saved.
        TestSupport.waitFor(() -> OrderDao.getInstance(app).queryOrders() != null);
        textView(root, "查看历史订单").performClick();
        Dialog history = ShadowDialog.getLatestDialog();
        View dialogRoot = history.getWindow().getDecorView();
        assertNotNull(textView(dialogRoot, "共计 1 笔订单"));
        // The row's status is filled in after the dialog opens, so the test waits for Unpaid to
        // appear.
        TestSupport.waitFor(() -> textView(dialogRoot, "Unpaid") != null);
        assertNotNull(textView(dialogRoot, "金额：19.90 元"));

        // Paid (only test code marks an order so): the history says so, and the next poll closes the pay screen.
        TestSupport.setOrderPaid(OrderDao.getInstance(app).queryOrders().get(0));
        // The dialog is closed and opened again, so its rows fetch the order's new status.
        history.dismiss();
        textView(root, "查看历史订单").performClick();
        View paidRoot = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestSupport.waitFor(() -> textView(paidRoot, "Paid") != null);
        WebView page = find(root, WebView.class);
        TestSupport.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        shadowOf(page).getWebViewClient().onPageFinished(page, null); // the WebView has shown the pay page
        // Advancing 3 s lets the next status poll run. It finds the paid order and closes
        // PayActivity, and RealPayActivity then ends with RESULT_OK.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(real).getResultCode());
        assertTrue(real.isFinishing());
    }

    @Test
    public void aReusedHistoryRowDropsTheOldAmountAndAFailedPayPageEndsThePayScreen() throws Exception {
        ProductModel model = new ProductModel(new JSONObject("{\"product_id\":\"p_month\",\"name\":\"Monthly membership\",\"price\":\"19.90\"}"));
        Activity real = Robolectric.buildActivity(RealPayActivity.class, RealPayActivity.intent(app, false, model)).setup().get();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(real).getNextStartedActivity()).setup().get();
        ((View) textView(pay.getWindow().getDecorView(), "微信").getParent()).performClick();
        TestSupport.waitFor(() -> OrderDao.getInstance(app).queryOrders() != null);
        OrderDao.getInstance(app).insertOrder("no-such-order"); // its detail never loads
        textView(pay.getWindow().getDecorView(), "查看历史订单").performClick();
        View dialogRoot = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestSupport.waitFor(() -> textView(dialogRoot, "金额：19.90 元") != null);
        ListView list = find(dialogRoot, ListView.class);
        // The unknown order can be at row 0 or row 1. known is its index, and 1 - known is the
        // loaded order's index.
        int known = "no-such-order".equals(list.getItemAtPosition(0)) ? 1 : 0;
        View reused = list.getAdapter().getView(1 - known, list.getChildAt(known), list); // scrolled: the loaded row's view is reused
        // Binding the unknown order into the view that showed the loaded order must drop the old
        // amount and show the new order number.
        assertFalse(texts(reused).contains("金额：19.90 元"));
        assertTrue(texts(reused).contains("订单号：no-such-order"));

        pay.updateOverlay(app.getString(R.string.pay_server) + "stub/pay?order_id=no-such-order"); // a pay page that fails to load ends the pay screen
        TestSupport.waitFor(pay::isFinishing);
    }

    @Test
    public void upgradeOpensThePayScreenForTheUpgradeProductOnlyForAKnownUser() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceUtil.clearUserInfo(app); // logged out: the server answers status 401, so nothing opens
        DaProviderHelper.goUpdatePay(host);
        // No event marks a page that never opens, so the test waits a fixed 2 s before checking
        // that nothing was started.
        long until = System.currentTimeMillis() + 2000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(app).getNextStartedActivity());

        DeviceUtil.saveUserInfo(app, new JSONObject("{\"uid\":1001,\"token\":\"tok-1001\",\"nickname\":\"Demo User\"}"));
        DaProviderHelper.goUpdatePay(host);
        Intent toReal = TestSupport.nextStarted();
        assertEquals(RealPayActivity.class.getName(), toReal.getComponent().getClassName());
        // The upgrade path sets IS_UPDATE_VIP on the intent, and the pay screen built from it must
        // offer Yearly membership.
        assertTrue(toReal.getBooleanExtra(DaProviderConts.IS_UPDATE_VIP, false));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                shadowOf(Robolectric.buildActivity(RealPayActivity.class, toReal).setup().get()).getNextStartedActivity()).setup().get();
        assertTrue(texts(pay.getWindow().getDecorView()).contains("Yearly membership"));

        DaProviderHelper.startRealPayActivity(host, null, false); // no product model: the pay screen opens, then closes
        assertEquals(RealPayActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    /**
     * Collects the text of every TextView under view, in depth-first order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView t : all(view, TextView.class, new ArrayList<>())) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /**
     * Returns the first TextView whose whole text equals text, or null when none does. The tests
     * rely on that null with assertNotNull and waitFor.
     */
    private static TextView textView(View root, String text) {
        for (TextView t : all(root, TextView.class, new ArrayList<>())) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the first view of the given type in depth-first order, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = all(root, type, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Fills out and returns it. A view is added before its children, and a ViewGroup of the wanted
     * type is both added and searched.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }
}
