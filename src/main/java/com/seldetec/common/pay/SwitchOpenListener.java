/*
 * Reacts to an open switch by showing a reminder 1200 ms later, but only if the lottery has not
 * been marked open. The reminder shows only if the current page in the monitor is then a main
 * page. remindType and monitor are set directly, since there is no constructor, and both must be
 * set before onOpen runs.
 */
package com.seldetec.common.pay;

import android.util.Log;

import com.seldetec.common.router.Navigator;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

class SwitchOpenListener implements SwitchChecker.SwitchListener {

    int remindType;
    PayStatusMonitor monitor;

    @Override
    public void onOpen() {
        Log.i("devlog", "switch Open ：" + monitor.lotteryOn );
        // When checkLottery has already set lotteryOn, no reminder is scheduled.
        if (!monitor.lotteryOn) {
            Observable.timer(1200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    Log.i("devlog", "去弹窗");
                    // The check runs after the delay, so a change of page within the 1200 ms
                    // suppresses the reminder.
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
