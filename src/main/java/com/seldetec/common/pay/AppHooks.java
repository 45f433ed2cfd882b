package com.seldetec.common.pay;

/** Hooks the Application may implement, and the key/value params of analytics events. */
public class AppHooks {
    public interface Hook {
        void onHookEvent(HookEvent event);
    }

    /** A paid period: start and end in ms, price in whole units. */
    public static class HookEvent {
        public long startTime;
        public long endTime;
        public int price;
    }

    public static class Param {
        public final String key;
        public final Object value;

        public Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    public static Param param(String key, Object value) {
        return new Param(key, value);
    }

    public static Param textParam(String key, String value) {
        return new Param(key, value == null ? "" : value);
    }
}
