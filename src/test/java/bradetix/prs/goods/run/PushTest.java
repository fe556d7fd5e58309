/*
 * Drives the messaging service under Robolectric with push data as intent extras, then checks what
 * reached the shadow NotificationManager. push builds and starts the service once per call and
 * returns the shadow manager, so several calls in one test add to the same manager. opens reads
 * which activity a posted notification's content intent would start. The tests expect type "1"
 * pushes to fold into one counting notification that opens MainActivity, and a type "3" push to
 * post an inbox-style notification that opens NotificationActivity.
 */
package bradetix.prs.goods.run;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.activity.NotificationActivity;
import bradetix.prs.goods.run.firebase.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push handed to the messaging service is posted to the NotificationManager. */
public class PushTest extends AppTestBase {

    /** The system starts the messaging service with the push's data as the intent's extras. */
    private static ShadowNotificationManager push(String title, String message, String type) {
        Context app = RuntimeEnvironment.getApplication();
        Intent data = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("title", title).putExtra("message", message).putExtra("type", type);
        // create() and then startCommand(0, 1) run the service's start with these extras, using
        // flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, data).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String opens(Notification n) {
        // Robolectric's shadow PendingIntent keeps the Intent it was built from, and its component
        // class name tells which screen a tap would open.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void newLoadsPostARunningCount() {
        push("New load", "Pune - Nashik", "1");
        ShadowNotificationManager posted = push("New load", "Pune - Surat", "1");

        // Two type "1" pushes must update one notification instead of posting two, so the size
        // stays 1 and number counts the pushes: 2.
        assertEquals(1, posted.size());
        Notification count = posted.getAllNotifications().get(0);
        assertEquals(2, count.number);
        assertEquals("Tap to see the new loads.", String.valueOf(count.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(MainActivity.class.getName(), opens(count));
    }

    @Test
    public void otherTypesPostTheInboxStyleNotification() {
        ShadowNotificationManager posted = push("New request", "Sita requests you to carry the load Pune - Nashik", "3");

        assertEquals(1, posted.size());
        Notification n = posted.getAllNotifications().get(0);
        assertEquals("New request", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // EXTRA_TEXT_LINES holds CharSequences, so each one becomes a String before the
        // comparison; the first line is the title with a colon after it.
        assertEquals(Arrays.asList("New request:", "Sita requests you to carry the load Pune - Nashik"),
                Arrays.asList(Arrays.stream(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).map(String::valueOf).toArray()));
        assertEquals(NotificationActivity.class.getName(), opens(n));
    }
}
