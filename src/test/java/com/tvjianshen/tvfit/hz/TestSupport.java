package com.tvjianshen.tvfit.hz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * What the tests share: the stand-in server on this machine, and waiting for answers that arrive on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server at the app's api_port once per JVM. */
    public static StubServer server() {
        return StubServer.start(18080);
    }

    /**
     * The one way a user becomes paid (the billing stand-in never does it): the user is paid until expiry (ms since
     * epoch), as if a payment had gone through, in the stand-in server's state.
     */
    @SuppressWarnings("unchecked")
    public static void setPaid(String uid, long expiry) {
        server();
        Map<String, Object> state = (Map<String, Object>) System.getProperties().get("stub.server.state");
        synchronized (state) {
            state.put("paid:" + uid, expiry);
            state.merge("paycount:" + uid, 1L, (a, b) -> (Long) a + (Long) b);
        }
    }

    /** As if the payment of this order had gone through: the stand-in answers its status as paid. */
    @SuppressWarnings("unchecked")
    public static void setOrderPaid(String orderId) {
        server();
        ((Map<String, Object>) System.getProperties().get("stub.server.state")).put("paidorder:" + orderId, true);
    }

    /** The next Activity that the application starts, once it has. */
    public static Intent nextStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Counted in real sleeps: under Robolectric the clock is the looper's, which tests move on.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
