// Stand-in for the umeng push SDK's message handler. Apps override getNotification to style the
// notification of a pushed message; this default builds a plain one with the message text.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);
        if (msg != null && msg.text != null) {
            builder.setContentText(msg.text);
        }
        return builder.build();
    }
}
