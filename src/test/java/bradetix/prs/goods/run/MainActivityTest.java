/*
 * Checks the main screen against the shared backend. Loads are posted as other devices would post
 * them, a user is signed in, MainActivity is started, and rows are found by a source text made
 * unique per test. Helpers scroll to one position at a time because a RecyclerView only binds rows
 * that are laid out. assertOpens checks both the intent's target and that the package manager
 * resolves it. The second test follows one shopkeeper through the feed, "my loads", the unread
 * count and logout, then a transporter whose "my loads" lists the load it bid on.
 */
package bradetix.prs.goods.run;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.CreatePostActivity;
import bradetix.prs.goods.run.activity.DetailsActivity;
import bradetix.prs.goods.run.activity.FeedbackActivity;
import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.activity.NotificationActivity;
import bradetix.prs.goods.run.activity.SignInActivity;
import bradetix.prs.goods.run.session.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed and the way to every screen (search and sort: SearchSortTest); its backend calls. */
public class MainActivityTest extends AppTestBase {

    /** A pickup time in the app's "d MMM yy/h:mm AM" form. */
    static String pickup(Calendar when) {
        // Locale.US keeps month names and AM/PM in English whatever the default locale is; hour
        // 20, minute 5 prints as 8:05 PM after the date part.
        return new SimpleDateFormat("d MMM yy/h:mm a", Locale.US).format(when.getTime());
    }

    static Calendar daysAhead(int days, int hour, int minute) {
        // Counts from now, so the pickup is later than the test run. Seconds and milliseconds keep
        // their current values, which the minute-level format drops anyway.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    /** Another device's shopkeeper posts a load; returns its id. */
    static String postLoad(String owner, String source, String pickup) throws Exception {
        // Destination, goods and the other fields are fixed. Only owner, source and pickup vary,
        // and the tests find rows by source.
        backend().postPostData(source, "Nagpur", "Fruits", "Apple", "700", pickup, "Yes", "No", owner).execute();
        // Takes the owner's first post; each owner here posts once, so that is the load just
        // posted.
        return backend().getPostUser(owner).execute().body().getPosts()[0].getLoad_post_detail_id();
    }

    static RecyclerView feed(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The list's row at that place, scrolled to as a user scrolls (null while the list changes). */
    static View rowAt(RecyclerView list, int position) {
        // Scroll and idle first: findViewHolderForAdapterPosition only finds rows that are bound,
        // and a row far down has no holder until it is laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the row is not bound, for example when the adapter changed during the scroll.
        // Callers treat null as "not there yet" and retry inside waitFor.
        return holder == null ? null : holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row of a list of loads that shows this source, or null. */
    static View row(RecyclerView list, String source) {
        // Walks every adapter position with one scroll each, and the first row whose source
        // matches wins. This is why sources carry a phone number to keep them unique.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (row != null && text(row, R.id.src).equals(source)) {
                return row;
            }
        }
        return null;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the screen the caller started for a result: the given buttons, then its filter button. */
    static void choose(Activity caller, Class<? extends Activity> type, int... buttons) {
        // Takes the pending for-result intent and starts the chooser with it, so the chooser sees
        // the extras the caller sent.
        Intent sort = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity chooser = start(type, sort);
        for (int button : buttons) {
            click(chooser, button);
        }
        click(chooser, R.id.filterButton);
        assertTrue(chooser.isFinishing());
        // Feeds the chooser's result code and intent back to the caller, completing the round trip
        // that onActivityResult receives.
        shadowOf(caller).receiveResult(sort, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static void assertOpens(Class<? extends Activity> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Resolving through the package manager also proves that the target is declared, not
        // merely named in the intent.
        assertEquals(expected.getName(), intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
    }

    @Test
    public void mainScreenShowsTheFeedAndReachesEveryScreen() throws Exception {
        // Appending a new phone number keeps this source apart from loads that other tests leave
        // on the shared backend.
        String source = "Feedpur" + newPhone();
        postLoad(registerUser("Kiran", "S"), source, pickup(daysAhead(2, 9, 30)));
        signInAs("Asha", registerUser("Asha", "S"), "S");
        MainActivity main = start(MainActivity.class, null);
        // The feed fills asynchronously. Waiting for this row, rather than for a count, keeps
        // other tests' loads from passing the check.
        waitFor(() -> row(feed(main), source) != null);
        assertEquals("Posted", text(row(feed(main), source), R.id.load_status));

        // Each menu item starts one activity and next() pops it, so every click must be followed
        // by its own check.
        shadowOf(main).clickMenuItem(R.id.action_create_post);
        assertOpens(CreatePostActivity.class, next(main));
        shadowOf(main).clickMenuItem(R.id.action_notifications);
        assertOpens(NotificationActivity.class, next(main));
        shadowOf(main).clickMenuItem(R.id.action_profile);
        assertOpens(DetailsActivity.class, next(main));
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        assertOpens(FeedbackActivity.class, next(main));

        // Back before the feed answers: the answer comes to a closed screen.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // The list is taken before leaving. The wait then sees the late answer fill this adapter
        // after the screen is gone.
        RecyclerView list = feed(closed.get());
        leave(closed);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void myLoadsUnreadCountAndLogoutGoThroughTheBackend() throws Exception {
        String shopkeeper = registerUser("Meena", "S");
        String transporter = registerUser("Vijay", "T");
        String mine = "Ownpur" + shopkeeper;
        String theirs = "Otherpur" + shopkeeper;
        String pId = postLoad(shopkeeper, mine, pickup(daysAhead(1, 8, 0)));
        postLoad(registerUser("Ravi", "S"), theirs, pickup(daysAhead(1, 8, 0)));
        // The transporter's bid on the shopkeeper's load is what makes the one unread notification
        // and the "Bidding" status checked below.
        backend().setNewBid(pId, transporter, "900", pickup(daysAhead(1, 9, 0)), "Cash").execute();

        // The shopkeeper: the feed holds both loads, "my loads" only the own one; one unread notification.
        signInAs("Meena", shopkeeper, "S");
        // Stores a token in the session and registers the same value with the backend, so the two
        // agree when the screen calls in.
        new SessionManager(RuntimeEnvironment.getApplication()).editor.putString(SessionManager.TOKEN, "t" + shopkeeper).commit();
        backend().authenticate(shopkeeper, "t" + shopkeeper).execute();
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> row(feed(main), mine) != null && row(feed(main), theirs) != null);
        RoboMenu menu = new RoboMenu(main);
        // The menu is rebuilt on a RoboMenu at each try until the title shows the unread count in
        // parentheses, here 1.
        waitFor(() -> main.onCreateOptionsMenu(menu) && menu.findItem(R.id.action_notifications).getTitle().toString().equals("Notifications (1)"));
        shadowOf(main).clickMenuItem(R.id.action_my_loads);
        // "My loads" keeps the shopkeeper's own load and drops the other owner's.
        waitFor(() -> row(feed(main), mine) != null && row(feed(main), theirs) == null);
        assertEquals("Bidding", text(row(feed(main), mine), R.id.load_status));
        // Back from "my loads" returns to the full feed instead of closing the screen.
        main.onBackPressed();
        waitFor(() -> row(feed(main), theirs) != null);
        // Another owner's row shows an empty shopkeeper field.
        assertEquals("", text(row(feed(main), theirs), R.id.shopkeeper));

        shadowOf(main).clickMenuItem(R.id.action_logout);
        waitFor(main::isFinishing);
        assertOpens(SignInActivity.class, next(main));
        // After logout the session no longer counts as logged in.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());

        // The transporter: "my loads" lists the loads it bid on.
        signInAs("Vijay", transporter, "T");
        MainActivity tMain = start(MainActivity.class, null);
        shadowOf(tMain).clickMenuItem(R.id.action_my_loads);
        waitFor(() -> row(feed(tMain), mine) != null && row(feed(tMain), theirs) == null);
        // The transporter's "my loads" lists only the load it bid on and sets the action bar title
        // to the "my loads" string.
        assertEquals(tMain.getString(R.string.main_my_loads), tMain.getSupportActionBar().getTitle().toString());
    }
}
