/*
 * Robolectric tests of NewLoginActivity against TestSupport's server. Static helpers open the page
 * with a from_page extra, click on-screen keypad keys found by their text, and run the SMS code
 * flow, which AccountPagesTest also uses. The tests cover QR login by confirmed scan and that
 * pausing and resuming schedules no new timer. They also check that a recreated page holds one
 * login screen, SMS login, and the result code or next page chosen by from_page, VIP and a carried
 * pay model.
 */
package com.obsalia.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetec.common.pay.ProductModel;
import com.seldetec.common.util.DeviceUtil;
import com.tvjianshen.tvfit.hz.R;
import com.tvjianshen.tvfit.hz.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;
import stub.server.StubServer;

/** The /user/login page: WeChat and app-scan QR codes, SMS login, and the answer by from_page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * setup runs create, start and resume, so the page's startup work, such as its QR requests,
     * has already begun when it returns.
     */
    static NewLoginActivity open(String fromPage) {
        return Robolectric.buildActivity(NewLoginActivity.class,
                new Intent().putExtra("from_page", fromPage)).setup().get();
    }

    /** Clicks the keypad keys that show these characters. */
    static void type(View root, String keys) {
        // Each character must appear on a clickable TextView under root. Otherwise find returns
        // null and performClick throws NullPointerException.
        for (char c : keys.toCharArray()) {
            find(root, String.valueOf(c)).performClick();
        }
    }

    /**
     * The search is depth-first. A view is checked before its children, and the first match in
     * child order wins, so a repeated label resolves to the earliest one.
     */
    static View find(View v, String text) {
        // contentEquals compares characters whatever CharSequence type getText returns, so spanned
        // text also matches.
        if (v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Because the loop condition includes the ViewGroup check, the loop runs zero times for a
        // plain view.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Asks for a code, enters a wrong one (tip shown), then the issued one. */
    static void enterPhoneAndCodes(Activity page, String phone) {
        // Typing starts from the root view, because the keypad is not a child of the phone field.
        type(page.findViewById(R.id.phone_num).getRootView(), phone);
        TextView tip = page.findViewById(R.id.phone_tip);
        page.findViewById(R.id.get_sms_code).performClick();
        // The "code sent" answer is shown first, so it cannot overwrite the wrong-code tip later.
        TestSupport.waitFor(() -> StubServer.issuedSmsCode(phone) != null && tip.getVisibility() == View.VISIBLE);
        String code = StubServer.issuedSmsCode(phone);
        // Only the first digit is changed, which always gives a wrong code of the same length. A
        // code starting with 1 gets 2, and any other gets 1. Example: 482913 becomes 182913.
        type(tip.getRootView(), (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        page.findViewById(R.id.num_ok).performClick();
        // The tip must change to the re-input text before the correction starts, which proves the
        // wrong code was refused.
        TestSupport.waitFor(() -> page.getString(R.string.pls_re_input_sms_code).contentEquals(tip.getText()));
        // The loop deletes one character per digit of the wrong code, clearing it before the
        // issued code is typed.
        for (int i = 0; i < code.length(); i++) {
            page.findViewById(R.id.num_del).performClick();
        }
        type(tip.getRootView(), code);
        // The helper does not wait for the result. Callers wait for the page to finish and then
        // check the saved state.
        page.findViewById(R.id.num_ok).performClick();
    }

    @Test
    public void qrCodesShowAndAConfirmedScanLogsInAndAnswers771() {
        // from_page 519 is the case that answers 771 after login, as answersByFromPage also shows.
        NewLoginActivity page = open("519");
        ImageView wx = page.findViewById(R.id.qrcode), scan = page.findViewById(R.id.app_scan_code);
        // Waiting for both QR images ensures both requests were answered before the scan is
        // confirmed.
        TestSupport.waitFor(() -> wx.getDrawable() != null && scan.getDrawable() != null);
        assertTrue(StubServer.confirmLogin(DeviceUtil.getDeviceId(page)));
        TestSupport.waitFor(page::isFinishing);
        assertEquals(771, shadowOf(page).getResultCode());
        assertTrue(DeviceUtil.isLoggedIn(page));
    }

    /**
     * Counts every RxJava scheduling made during pause and resume while polling is running. The
     * assertion requires zero, so resume must not schedule a second polling round.
     */
    @Test
    public void aPauseDuringAPollingRoundStartsNoSecondRoundOnResume() {
        ActivityController<NewLoginActivity> page = Robolectric.buildActivity(NewLoginActivity.class,
                new Intent().putExtra("from_page", "519")).setup();
        ImageView wx = page.get().findViewById(R.id.qrcode);
        TestSupport.waitFor(() -> wx.getDrawable() != null); // the QR code is drawn once polling runs
        AtomicInteger timers = new AtomicInteger();
        // The hook only counts, and it returns the action unchanged so scheduling still works.
        RxJavaHooks.setOnScheduleAction(action -> {
            timers.incrementAndGet();
            return action;
        });
        try {
            page.pause().resume();
        } finally {
            // The hook is removed in finally, so it cannot count in later tests even if pause or
            // resume throws.
            RxJavaHooks.setOnScheduleAction(null);
        }
        assertEquals(0, timers.get());
    }

    @Test
    public void aRecreatedPageShowsOneLoginScreen() {
        // recreate destroys the activity and builds a new one. The check below requires the new
        // login_layout to hold exactly one child.
        ActivityController<NewLoginActivity> page = Robolectric.buildActivity(NewLoginActivity.class,
                new Intent().putExtra("from_page", "517")).setup().recreate();
        // Waits for the QR code's icon, so no image load is left running for the next test.
        TestSupport.waitFor(() -> ((ImageView) page.get().findViewById(R.id.qrcode)).getDrawable() != null);
        assertEquals(1, ((ViewGroup) page.get().findViewById(R.id.login_layout)).getChildCount());
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndTakesTheIssuedOne() {
        // from_page 517 is the case that finishes with RESULT_CANCELED once a user arrives, as in
        // answersByFromPage.
        NewLoginActivity page = open("517");
        enterPhoneAndCodes(page, "13900000017");
        TestSupport.waitFor(page::isFinishing);
        assertTrue(DeviceUtil.isLoggedIn(page));
    }

    @Test
    public void answersByFromPage() throws Exception {
        // onJsonEvent is called directly with this user object, skipping the network login.
        JSONObject user = new JSONObject("{\"uid\":1001,\"token\":\"tok-1001\"}");
        String[] from = {"518", "519", "517"};
        // Expected results by index: 518 gives 770, 519 gives 771, and 517 gives RESULT_CANCELED.
        int[] result = {770, 771, Activity.RESULT_CANCELED};
        for (int i = 0; i < from.length; i++) {
            NewLoginActivity page = open(from[i]);
            page.onJsonEvent(user);
            assertTrue(page.isFinishing());
            assertEquals(result[i], shadowOf(page).getResultCode());
        }
        NewLoginActivity vip = open("main");
        // A copy is made, so adding vip does not change the shared user object the loop below
        // still uses.
        vip.onJsonEvent(new JSONObject(user.toString()).put("vip", 1));
        assertEquals(769, shadowOf(vip).getResultCode());

        // Without VIP, both 516 and main open PayPackageActivity with request code 800. A
        // cancelled purchase then ends the login page with 101. With VIP, main gives 769 instead.
        for (String fromPage : new String[] {"516", "main"}) {
            NewLoginActivity page = open(fromPage);
            page.onJsonEvent(user);
            ShadowActivity.IntentForResult buy = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(PayPackageActivity.class.getName(), buy.intent.getComponent().getClassName());
            assertEquals(800, buy.requestCode);
            // receiveResult delivers the purchase result to the page's onActivityResult, as if the
            // pay page had returned.
            shadowOf(page).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
            assertEquals(101, shadowOf(page).getResultCode());
            assertTrue(page.isFinishing());
        }

        NewLoginActivity trySee = open("777");
        // "777" is the value LessonGridActivity passes when a try-see card needs login, and it
        // must show the try-see title.
        assertEquals(trySee.getString(R.string.login_trysee_title), ((TextView) trySee.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aCarriedPayModelGoesOnToTheRealPayPage() throws Exception {
        // A ProductModel carried in OBJ_PAY_MODEL sends the logged-in user straight to
        // RealPayActivity, which receives the same model.
        Intent login = new Intent().putExtra("from_page", "splash")
                .putExtra("OBJ_PAY_MODEL", new ProductModel(new JSONObject("{\"product_id\":\"p1\"}")));
        NewLoginActivity page = Robolectric.buildActivity(NewLoginActivity.class, login).setup().get();
        page.onJsonEvent(new JSONObject("{\"uid\":1001,\"token\":\"tok-1001\",\"vip\":1}"));
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(RealPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getParcelableExtra("OBJ_PAY_MODEL") instanceof ProductModel);
    }
}
