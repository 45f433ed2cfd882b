package com.seldetec.common.pay;

import android.util.Log;

import com.seldetec.common.router.Navigator;

import java.util.concurrent.TimeUnit;

/**
 * Opens the remind page when the switch is on, unless the monitor has already opened the lottery
 * page.
 */
class SwitchOpenListener implements SwitchChecker.SwitchListener {

    int remindType;
    PayStatusMonitor monitor;

    @Override
    public void onOpen() {
        Log.i("devlog", "switch Open ：" + monitor.lotteryOn );
        if (!monitor.lotteryOn) {
            b.b_2.b(1200, TimeUnit.MILLISECONDS).a(b.a.b.a_2.a()).a(new b.c.b_2<Long>() {
                @Override
                public void a(Long aLong) {
                    Log.i("devlog", "去弹窗");
                    // Checked inside the callback, so the remind page appears only if a main page
                    // is current when it runs.
                    if (monitor.isMainPage()) {
                        Navigator.toRemind(remindType);
                    }
                }
            });
            monitor.lotteryOn = false;
        }
    }

    @Override
    public void onClose() {
    }
}
