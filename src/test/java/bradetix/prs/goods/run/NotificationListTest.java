/*
 * Builds a whole deal on the backend through DealTestBase, then checks the signed-in user's
 * notification list: the icon per type, the unread styling, and which screen a tap starts with
 * what extras. The types met here are 2 for a bid, 3 for a request, 4 for completed, 5 for
 * rejected and 6 for accepted. The offline test starts the list with no active network, expects a
 * snackbar with a retry, and then refreshes and leaves before the answer arrives.
 */
package bradetix.prs.goods.run;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.ContactActivity;
import bradetix.prs.goods.run.activity.ContactRatingActivity;
import bradetix.prs.goods.run.activity.NotificationActivity;
import bradetix.prs.goods.run.activity.PostDetailsActivity;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification list shows each type with its icon, unread rows stand out, and a tap opens the type's screen. */
public class NotificationListTest extends DealTestBase {

    @Test
    public void eachTypeShowsItsIconAndOpensItsScreen() throws Exception {
        // The shopkeeper's load has a first transporter's bid, picked first.
        requestSent();
        String second = registerUser("Vikram", "T");
        String secondBid = bid(second);
        // Both bids are ranked. Rejecting the first and accepting the second hands the deal to the
        // second transporter, and clickProceed completes it.
        pick(bId, secondBid);
        backend().rejectRequest(pId, bId).execute();
        backend().acceptRequest(pId, secondBid).execute();
        backend().clickProceed(shop, second, secondBid, pId).execute();
        signInAs("Sita", shop, "S");

        // newest first: completed (4), accepted (6), rejected (5), two bids (2)
        NotificationActivity list = notificationList(5);
        // Expected icons by list position, newest first.
        int[] icons = {R.drawable.ic_star, R.drawable.ic_product, R.drawable.ic_cancel_request,
                R.drawable.ic_hammer_black, R.drawable.ic_hammer_black};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = row(list, i).findViewById(R.id.notificationIcon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertUnread(row(list, i), true);
        }

        // Type 2 opens the newest bid, at position 3. The older bid at position 4 stays unopened,
        // which the read check below relies on.
        for (String type : new String[]{"2", "5"}) {
            PostDetailsActivity details = open(PostDetailsActivity.class, tap(shop, type));
            assertEquals("Pune - Nashik", details.getSupportActionBar().getTitle());
            assertTrue(AppHost.screen(details).contains("Completed"));
        }
        ContactActivity accepted = open(ContactActivity.class, tap(shop, "6"));
        assertEquals("6", accepted.getIntent().getStringExtra("n_type"));
        assertEquals("Vikram", text(accepted, R.id.shopkeeper));
        assertEquals(second, text(accepted, R.id.phoneNumberTextView));
        // The newest notification is the completed one, and its id must reach the rating screen as
        // n_id.
        String rateId = notes(shop)[0].getN_id();
        ContactRatingActivity rating = open(ContactRatingActivity.class, tap(shop, "4"));
        assertEquals(rateId, rating.getIntent().getStringExtra("n_id"));
        assertEquals("Vikram", text(rating, R.id.nameTextView));

        // what was opened is read now; the older bid was not opened
        list = notificationList(5);
        // Every opened row is read now; only position 4, the older bid, is still unread.
        for (int i = 0; i < 5; i++) {
            assertUnread(row(list, i), i == 4);
        }
        // a new bid arrives and the list is refreshed: reused rows look as on a fresh list
        backend().setNewBid(postLoad(shop), trans, "4000", "6 Mar 30/10:00 AM", "Open truck").execute();
        list.onRefresh();
        RecyclerView rows = list.findViewById(R.id.notificationRecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertUnread(row(list, i), i == 0 || i == 5);
        }

        signInAs("Vikram", second, "T");
        ContactActivity request = open(ContactActivity.class, tap(second, "3"));
        assertEquals("3", request.getIntent().getStringExtra("n_type"));
        assertEquals("Sita", text(request, R.id.shopkeeper));
        assertEquals("Pune - Nashik", request.getSupportActionBar().getTitle());
    }

    @Test
    public void offlineListOffersARetry() throws Exception {
        requestSent();
        signInAs("Tarun", trans, "T");
        // Created but not started, so the network can be switched off before the screen comes up.
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).create();
        ConnectivityManager manager = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // The online network info is kept so it can be restored for the retry.
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        NotificationActivity list = controller.start().resume().visible().get();
        waitFor(() -> list.findViewById(android.support.design.R.id.snackbar_action) != null);
        assertEquals("Please check your internet connection!", text(list, android.support.design.R.id.snackbar_text));
        // Offline, the list stays empty.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.notificationRecyclerView)).getAdapter().getItemCount());

        network.setActiveNetworkInfo(online);
        // The network is back, and the snackbar's action reloads the list.
        click(list, android.support.design.R.id.snackbar_action);
        RecyclerView rows = list.findViewById(R.id.notificationRecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("New request", text(list, R.id.notificationTitle));

        // A refresh tells the list at once that its rows are gone; Back before the answer: it comes to a closed screen.
        list.onRefresh();
        // onRefresh clears the rows at once: the adapter has an update pending before any answer
        // comes.
        assertTrue(rows.hasPendingAdapterUpdates());
        leave(controller);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertNoPlainRequest("api.example/notification/" + trans);
    }

    private static void assertUnread(View row, boolean unread) {
        // Unread rows have a light tint (alpha 25 of 255) and read rows are plain white. A bold
        // title and a black message also mark an unread row.
        assertEquals(unread ? Color.argb(25, 0, 150, 136) : Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
        Typeface face = ((TextView) row.findViewById(R.id.notificationTitle)).getTypeface();
        // A null typeface counts as not bold.
        assertEquals(unread, face != null && (face.getStyle() & Typeface.BOLD) != 0);
        assertEquals(unread, ((TextView) row.findViewById(R.id.notificationMessage)).getCurrentTextColor() == Color.BLACK);
    }
}
