package bradetix.prs.goods.run.firebase;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.activity.NotificationActivity;
import bradetix.prs.goods.run.notification.MyNotificationManager;

import java.util.Map;

/**
 * Receives the pushes and shows them: type "1" (a new load) updates the running count of new
 * loads and opens the feed; any other type is shown on its own and opens the notification list.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        String type = data.get("type");
        MyNotificationManager myNotificationManager = new MyNotificationManager(getApplicationContext());
        try {
            if ("1".equals(type)) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                myNotificationManager.showNewLoadNotification(title, message, intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                myNotificationManager.showSmallNotification(title, message, 1, intent, Integer.parseInt(type));
            }
        } catch (NumberFormatException e) {
            FirebaseCrash.logcat(Log.ERROR, TAG, "Unknown notification type: " + type);
        }
    }
}
