/*
 * Posts status-bar notifications whose tap starts the service class named by
 * PushClientService.serviceClassName. The three public methods build the same explicit Intent with
 * msgId and a trigger_operation of display_notice, open_app or open_url, plus a package name or
 * URL where needed. All three share postNotification. If the class name cannot be loaded, the
 * exception is printed and nothing is shown.
 */
package com.welvaren.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper
{
    /**
     * Incremented after each post, so each notification gets a new id and does not replace an
     * earlier one while the process lives; it starts again at 1 after a restart.
     */
    public static int notificationId = 1;

    public static void showNotification(Context context, String msgId, int icon, String title, String content)
    {
        Intent intent = new Intent();
        try
        {
            // The service class is resolved by name at run time, which is why
            // ClassNotFoundException is caught.
            Class<?> serviceClass = Class.forName(PushClientService.serviceClassName);
            intent.setClass(context, serviceClass);
            intent.putExtra("msgId", msgId);
            intent.putExtra("trigger_operation", "display_notice");
            postNotification(context, msgId, icon, title, content, intent);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The notification is cleared when tapped and plays the default sound; its ticker reads
     * "title:content" and its timestamp is the post time.
     */
    private static void postNotification(Context context, String msgId, int icon, String title, String content, Intent intent)
    {
        Notification notification = new Notification();
        notification.icon = icon;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.tickerText = title + ":" + content;
        notification.when = System.currentTimeMillis();
        // msgId must be a decimal integer string, because it becomes the PendingIntent request
        // code, so different messages get distinct PendingIntents. FLAG_ONE_SHOT lets each one be
        // sent only once.
        notification.setLatestEventInfo(context, title, content.replace("", "\n"), PendingIntent.getService(context, Integer.parseInt(msgId), intent, PendingIntent.FLAG_ONE_SHOT));
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId++, notification);
    }

    /**
     * Same as showNotification, but the intent also carries package_name with the open_app
     * operation.
     */
    public static void showOpenAppNotification(Context context, String msgId, int icon, String title, String content, String packageName)
    {
        Intent intent = new Intent();
        try
        {
            Class<?> serviceClass = Class.forName(PushClientService.serviceClassName);
            intent.setClass(context, serviceClass);
            intent.putExtra("msgId", msgId);
            intent.putExtra("trigger_operation", "open_app");
            intent.putExtra("package_name", packageName);
            postNotification(context, msgId, icon, title, content, intent);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as showNotification, but the intent also carries url with the open_url operation.
     */
    public static void showOpenUrlNotification(Context context, String msgId, int icon, String title, String content, String url)
    {
        Intent intent = new Intent();
        try
        {
            Class<?> serviceClass = Class.forName(PushClientService.serviceClassName);
            intent.setClass(context, serviceClass);
            intent.putExtra("msgId", msgId);
            intent.putExtra("trigger_operation", "open_url");
            intent.putExtra("url", url);
            postNotification(context, msgId, icon, title, content, intent);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
