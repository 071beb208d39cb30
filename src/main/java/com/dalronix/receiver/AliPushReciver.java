/*
 * Reacts to taps on notifications from the Alibaba push SDK. It opens the login screen when no
 * user is logged in and the order input screen otherwise.
 */
package com.dalronix.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.dalronix.ui.LoginActivity;
import com.dalronix.ui.OrderInputActivity;
import com.dalronix.util.UserUtil;

import java.util.Map;

public class AliPushReciver extends MessageReceiver {



    /**
     * title, summary and extraMap are ignored, so every tap goes to one of the two screens.
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        if(!UserUtil.isUserLogin()){
            Intent intent=new Intent(context, LoginActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
            // finishes any activities above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            Intent intent=new Intent(context, OrderInputActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        super.onNotification(context, title, summary, extraMap);
    }
}
