package com.seldetec.common.widget;

import com.google.common.eventbus.EventBus;

/** The app-wide event bus (Guava): subscribers use com.google.common.eventbus.Subscribe. */
public class Bus {
    private static final EventBus BUS = new EventBus();

    public static EventBus getOttoBus() {
        return BUS;
    }
}
