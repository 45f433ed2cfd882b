/*
 * Router action that ignores its parameters and opens the game screen through Navigator.toZpGame,
 * passing null as the second argument.
 */
package com.seldetec.up.verrouter;

import android.content.Context;

import com.seldetec.common.core.Action;
import com.seldetec.common.router.Navigator;

import java.util.HashMap;

/**
 * 转盘游戏
 */

public class ZpGameAction extends Action {

    @Override
    public void invoke(Context context, HashMap<String, String> parameters) {
        Navigator.toZpGame(context, null);
    }
}
