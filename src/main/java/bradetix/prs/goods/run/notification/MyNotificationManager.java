/*
 * Posts two kinds of system notifications. showNewLoadNotification keeps one notification under a
 * fixed id whose count grows with each call; the count lives in session prefs, and a builder
 * shared by all instances is reused after the first call. showSmallNotification builds a fresh
 * high-priority notification each time, optionally in inbox style, under its own fixed id so each
 * one replaces the last.
 */
package bradetix.prs.goods.run.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.session.SessionManager;

@SuppressWarnings("deprecation")
public class MyNotificationManager {
    /**
     * Fixed ids: posting again with the same id replaces the notification on screen instead of
     * adding one.
     */
    private static final int ID_LOAD_NOTIFICATION=101;
    private static final int ID_SMALL_NOTIFICATION = 102;
    private Context mCtx;
    /**
     * Static, so every instance and call shares it; title, icon and sound come from the first call
     * in the process.
     */
    private static NotificationCompat.Builder builder=null;
    private static int numLoads;
    private SessionManager sessionManager;


    public MyNotificationManager(Context mCtx){
        this.mCtx=mCtx;
        sessionManager=new SessionManager(mCtx);
    }
    //the method will show a notification counting the new loads received so far
    //parameters are title for message title, message for initial message text and the intent to open
    public void showNewLoadNotification(String title, String message, Intent intent) {

        // With the fixed request code and FLAG_UPDATE_CURRENT, a matching intent on a later call
        // updates the extras of the PendingIntent the shared builder already holds.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_LOAD_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (builder == null) {
            builder = new NotificationCompat.Builder(mCtx);
            builder.setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher));
            numLoads=0;
        }
        // The stored count decides the number: a stored 2 becomes 3, the text ends in "s." and the
        // badge shows 3, while none stored gives 1 and ".".
        numLoads=sessionManager.pref.getInt(SessionManager.NUM_LOADS,0);
        numLoads++;
        StringBuilder contentText=new StringBuilder();
        contentText.append(mCtx.getString(R.string.new_load_message));
        contentText.append(numLoads==1?".":"s.");
        builder.setContentText(contentText.toString()).setNumber(numLoads);
        sessionManager.editor.putInt(SessionManager.NUM_LOADS,numLoads);
        // Committed before posting so the next call, from any instance, starts from this count.
        sessionManager.editor.commit();
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_LOAD_NOTIFICATION, builder.build());

    }

    //the method will show a small notification
    //parameters are title for message title, message for message text, style 1 for inbox style and the intent to open
    public void showSmallNotification(String title, String message,int style, Intent intent,int type) {

        // Same request code each time, so FLAG_UPDATE_CURRENT refreshes one PendingIntent rather
        // than making a new one per call.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);
        mBuilder.setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setContentText(message);
        // Only style 1 expands into inbox lines; any other value keeps the single-line text.
        if(style == 1){
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(title);
            inboxStyle.addLine(title+":");
            inboxStyle.addLine(message);
            mBuilder.setStyle(inboxStyle);
        }
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }
}
