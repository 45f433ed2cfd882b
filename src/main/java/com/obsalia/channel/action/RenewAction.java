/*
 * Opens PayPackageActivity from any Context and forwards only the source page from the args.
 */
package com.obsalia.channel.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsalia.channel.page.PayPackageActivity;
import com.seldetec.common.core.Action;
import com.seldetec.common.core.DaProviderConts;

import java.util.HashMap;

/**
 * 跳转到套餐选择
 * com.obsalia.channel.action
 */

public class RenewAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> args) {
        Intent intent=new Intent(context,PayPackageActivity.class);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The literal "FROM_PAGE" matches the value of DaProviderConts.RENEW_FROM_PAGE, so readers
        // using either form find it. Other args, such as OVER_TIME, are not copied.
        intent.putExtra("FROM_PAGE",args.get(DaProviderConts.RENEW_FROM_PAGE));
        context.startActivity(intent);
    }
}
