/*
 * Shows one reminder screen whose text depends on the pay_method extra: 2 selects the WeChat
 * message, and any other value, or no extra at all (read as 0), selects the other message.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tvjianshen.tvfit.hz.R;

/** The after-payment lucky-money reminder (/user/remind) for pay_method (2 = WeChat); Back closes it. */
public class WeChatLuckyMoneyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_money);
        ((TextView) findViewById(R.id.lucky_money_msg)).setText(getIntent().getIntExtra("pay_method", 0) == 2
                ? R.string.lucky_money_wx : R.string.lucky_money_other);
    }
}
