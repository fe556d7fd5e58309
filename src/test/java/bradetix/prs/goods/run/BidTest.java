/*
 * Drives PostDetailsActivity end to end against the running stub servers. Other users are
 * registered, and loads and bids are created, through backend() as synchronous calls; this device
 * is then signed in and the load is opened from MainActivity's feed the way a user taps it. The
 * helpers are used in that order: openLoad needs a registered phone and a load whose source text
 * is unique, loadWithBids makes bids whose charges mark their transporter, and column reads the
 * bid list back as strings. Tests press rows, fill the bid dialog and check both the screen and
 * what the server stored, including answers that arrive after a screen has been destroyed.
 */
package bradetix.prs.goods.run;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.FilterPostDetailsActivity;
import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.activity.PostDetailsActivity;
import bradetix.prs.goods.run.retrofit.Bid;
import bradetix.prs.goods.run.retrofit.NotificationItemList.NotificationItem;

import static bradetix.prs.goods.run.CreatePostTest.answerPickers;
import static bradetix.prs.goods.run.CreatePostTest.answerTimeOnly;
import static bradetix.prs.goods.run.MainActivityTest.choose;
import static bradetix.prs.goods.run.MainActivityTest.daysAhead;
import static bradetix.prs.goods.run.MainActivityTest.feed;
import static bradetix.prs.goods.run.MainActivityTest.pickup;
import static bradetix.prs.goods.run.MainActivityTest.postLoad;
import static bradetix.prs.goods.run.MainActivityTest.row;
import static bradetix.prs.goods.run.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A transporter opens a load and bids; the bids re-sorted; the owner picks bids and sends the request. */
public class BidTest extends AppTestBase {

    /** Signs in, finds the load in the feed (or in "my loads") and opens it as a user taps its card. */
    private static PostDetailsActivity openLoad(String phone, String type, String source, boolean myLoads) {
        // The session is written before MainActivity starts, so the feed is loaded for this user.
        signInAs("Name", phone, type);
        MainActivity main = start(MainActivity.class, null);
        if (myLoads) {
            // Owners reach their own loads through this menu item rather than the general feed.
            shadowOf(main).clickMenuItem(R.id.action_my_loads);
        }
        // The feed fills asynchronously, so the test polls for the row by its source text before
        // clicking it.
        waitFor(() -> row(feed(main), source) != null);
        row(feed(main), source).performClick();
        // The click only records an intent on the application; the details screen is built from
        // that intent here.
        PostDetailsActivity activity = start(PostDetailsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Waiting for the swipe refresh indicator to stop lets the screen's first load finish
        // before the caller reads rows.
        waitFor(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh)).isRefreshing());
        return activity;
    }

    private static View bid(PostDetailsActivity activity, int i) {
        // getChildAt returns null past the last attached row, and column relies on that null to
        // end its loop.
        return ((RecyclerView) activity.findViewById(R.id.previousBidsRecyclerView)).getChildAt(i);
    }

    /** What each bid row shows in the view with that id ("" when hidden), top to bottom. */
    private static List<String> column(PostDetailsActivity activity, int id) {
        List<String> out = new ArrayList<>();
        // Rows are read for as long as getChildAt returns a view, so only rows the RecyclerView
        // has laid out are counted.
        for (int i = 0; bid(activity, i) != null; i++) {
            // A hidden view gives an empty string instead of its leftover text, so the list
            // matches what the user sees; three rows where only the first and third are picked
            // read as "1", "", "2".
            out.add(bid(activity, i).findViewById(id).isShown() ? text(bid(activity, i), id) : "");
        }
        return out;
    }

    private static TextInputLayout field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** Opens the "bid now" dialog, fills what is given (null leaves a field as it is) and sends it. */
    private static Dialog bidNow(PostDetailsActivity activity, String charge, Calendar when, String conditions) {
        // The dialog opened by this click is the latest one ShadowDialog has seen.
        click(activity, R.id.bidNowButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (charge != null) {
            field(dialog, R.id.chargeTextInputLayout).getEditText().setText(charge);
        }
        if (when != null) {
            // Tapping the time field opens the app's date and time pickers, which answerPickers
            // fills with the given moment.
            dialog.findViewById(R.id.preferredTimeEditText).performClick();
            answerPickers(activity, when);
        }
        if (conditions != null) {
            field(dialog, R.id.conditionsTextInputLayout).getEditText().setText(conditions);
        }
        // The dialog's send button has the same id as the screen's button, so it is looked up in
        // the dialog; idling then runs validation and starts any request.
        dialog.findViewById(R.id.bidNowButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** A load of the shopkeeper with one bid from each transporter, charges 1000, 1001, ... */
    private static String loadWithBids(String owner, String source, String... transporters) throws Exception {
        // The load's pickup is two days ahead at 07:00, earlier than every bid's pickup.
        String pId = postLoad(owner, source, pickup(daysAhead(2, 7, 0)));
        for (int i = 0; i < transporters.length; i++) {
            // Bid i has charge 1000 + i and a pickup 9 - i % 3 days ahead at 08:00. With three
            // bids the charges rise 1000, 1001, 1002 while the pickups fall 9, 8, 7 days ahead, so
            // sorting by pickup time descending gives the same order as ascending charge.
            backend().setNewBid(pId, transporters[i], String.valueOf(1000 + i), pickup(daysAhead(9 - i % 3, 8, 0)), "Open").execute();
        }
        return pId;
    }

    private static void press(PostDetailsActivity activity, boolean longPress, int... rows) {
        for (int i : rows) {
            // Each press must be handled, which means performClick or performLongClick returns
            // true. The looper is idled after each one so toasts and row updates land before the
            // next press.
            assertTrue(longPress ? bid(activity, i).performLongClick() : bid(activity, i).performClick());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static NotificationItem latestNote(String mobile) throws Exception {
        // The first entry of the server's notification list for that mobile is taken as its newest
        // one.
        return backend().getNotification(mobile).execute().body().getNotification()[0];
    }

    @Test
    public void transporterBidsAndThenUpdatesTheBid() throws Exception {
        String owner = registerUser("Gopal", "S");
        String source = "Bidpur" + owner;
        String pId = postLoad(owner, source, pickup(daysAhead(2, 7, 0)));
        PostDetailsActivity activity = openLoad(registerUser("Imran", "T"), "T", source, false);
        // A load with no bids shows Posted; once a bid exists the owner's view below shows
        // Bidding.
        assertEquals("Posted", text(activity.getWindow().getDecorView(), R.id.load_status));
        assertEquals(source + " - Nagpur", activity.getSupportActionBar().getTitle().toString());

        Calendar when = daysAhead(3, 17, 45);
        Dialog dialog = bidNow(activity, "1500", when, "Covered truck");
        // The list refreshes asynchronously after the send, so the test polls until the charge
        // column holds exactly the one new bid.
        waitFor(() -> column(activity, R.id.charge).equals(Arrays.asList("1500")));
        assertEquals("Bid Added!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(pickup(when)), column(activity, R.id.pickuptime));
        assertEquals(View.GONE, bid(activity, 0).findViewById(R.id.bookmark).getVisibility());

        // The dialog comes back with the bid filled in; a new price updates it.
        Dialog again = bidNow(activity, "1400", null, null);
        // The same transporter on the same load gets an update instead of a second row, so the
        // column still has a single entry.
        waitFor(() -> column(activity, R.id.charge).equals(Arrays.asList("1400")));
        assertEquals("Bid Updated!", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isShowing());
        // The conditions were left as they were in the second dialog, so the stored bid keeping
        // the first text shows that the dialog came back prefilled.
        assertEquals("Covered truck", backend().getBids(pId).execute().body().getBids()[0].getB_details_condition());

        // Another price, then the screen goes before the answer: the bid is still updated.
        ActivityController<PostDetailsActivity> closed = Robolectric.buildActivity(PostDetailsActivity.class, activity.getIntent()).setup();
        // This second screen is built on the same intent; waiting for its one bid means the dialog
        // opens prefilled with this transporter's bid.
        waitFor(() -> closed.get().getBidList().size() == 1);
        click(closed.get(), R.id.bidNowButton);
        Dialog last = ShadowDialog.getLatestDialog();
        field(last, R.id.chargeTextInputLayout).getEditText().setText("1300");
        // Reset so that the toast checked below can only come from this third send.
        ShadowToast.reset();
        last.findViewById(R.id.bidNowButton).performClick();
        // The screen is destroyed before the looper runs the reply; the toast that still follows
        // shows the answer is handled after destroy.
        closed.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "Bid Updated!".equals(ShadowToast.getTextOfLatestToast()));

        // The owner reaches the load through my loads and sees only the last charge, 1300, with no
        // bid button.
        PostDetailsActivity ownerView = openLoad(owner, "S", source, true);
        assertEquals("Bidding", text(ownerView.getWindow().getDecorView(), R.id.load_status));
        assertEquals(View.GONE, ownerView.findViewById(R.id.bidNowButton).getVisibility());
        assertEquals(Arrays.asList("1300"), column(ownerView, R.id.charge));
    }

    @Test
    public void emptyBidFieldsAreRefused() throws Exception {
        String owner = registerUser("Hari", "S");
        String source = "Emptypur" + owner;
        String pId = postLoad(owner, source, pickup(daysAhead(2, 7, 0)));
        PostDetailsActivity activity = openLoad(registerUser("Joseph", "T"), "T", source, false);
        click(activity, R.id.bidNowButton);
        Dialog timeOnly = ShadowDialog.getLatestDialog();
        // Choosing a time without a date leaves the field empty, because answerTimeOnly cancels
        // the date picker.
        timeOnly.findViewById(R.id.preferredTimeEditText).performClick();
        answerTimeOnly(activity);
        assertEquals("", text(timeOnly.getWindow().getDecorView(), R.id.preferredTimeEditText));
        timeOnly.findViewById(R.id.cancelButton).performClick();
        // With all three arguments null the dialog is sent untouched, and each of the three fields
        // shows its own error.
        Dialog dialog = bidNow(activity, null, null, null);
        assertEquals(activity.getString(R.string.enter_bid_price), String.valueOf(field(dialog, R.id.chargeTextInputLayout).getError()));
        assertEquals(activity.getString(R.string.select_pickup_time), String.valueOf(field(dialog, R.id.preferredTimeTextInputLayout).getError()));
        assertEquals(activity.getString(R.string.enter_conditions), String.valueOf(field(dialog, R.id.conditionsTextInputLayout).getError()));
        dialog.findViewById(R.id.cancelButton).performClick();

        // Only the conditions missing: still refused.
        Dialog partly = bidNow(activity, "900", daysAhead(4, 12, 0), null);
        // Charge and time are given and only the conditions are missing: the dialog stays open and
        // the charge error is cleared.
        assertTrue(partly.isShowing());
        assertNull(field(partly, R.id.chargeTextInputLayout).getError());
        assertEquals(activity.getString(R.string.enter_conditions), String.valueOf(field(partly, R.id.conditionsTextInputLayout).getError()));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The server holds no bid for the load, so none of the refused sends reached it.
        assertEquals(0, backend().getBids(pId).execute().body().getBids().length);
    }

    @Test
    public void sortChoiceReordersTheBids() throws Exception {
        String owner = registerUser("Kamal", "S");
        String source = "Sortbid" + owner;
        // Three transporters bid 1000, 1001 and 1002 in that order.
        loadWithBids(owner, source, registerUser("T0", "T"), registerUser("T1", "T"), registerUser("T2", "T"));
        PostDetailsActivity activity = openLoad(owner, "S", source, true);
        // Before any sort the rows show the charges in the order the bids were made.
        assertEquals(Arrays.asList("1000", "1001", "1002"), column(activity, R.id.charge));
        click(activity, R.id.filter);
        // Rating is pressed before price and the rows end up ordered by price descending, so the
        // later choice decides the sort.
        choose(activity, FilterPostDetailsActivity.class, R.id.ratingButton, R.id.priceButton, R.id.descendingRadioButton);
        waitFor(() -> column(activity, R.id.charge).equals(Arrays.asList("1002", "1001", "1000")));
        // The pickup time button hands itself to its handler.
        click(activity, R.id.filter);
        // Descending pickup time restores 1000, 1001, 1002, because loadWithBids gave the earlier
        // bids later pickups.
        choose(activity, FilterPostDetailsActivity.class, R.id.pickUpTimeButton, R.id.descendingRadioButton);
        waitFor(() -> column(activity, R.id.charge).equals(Arrays.asList("1000", "1001", "1002")));

        // Sorted once more, then Back before the answer: it comes to a closed screen.
        ActivityController<PostDetailsActivity> closed = Robolectric.buildActivity(PostDetailsActivity.class, activity.getIntent()).setup();
        // All three bids must be loaded before sorting, or the reply could race the first load.
        waitFor(() -> closed.get().getBidList().size() == 3);
        click(closed.get(), R.id.filter);
        choose(closed.get(), FilterPostDetailsActivity.class, R.id.priceButton, R.id.descendingRadioButton);
        // leave presses Back and destroys the screen while the sort request is still in flight.
        leave(closed);
        // The late reply still replaces the destroyed screen's bid list, which getBidList exposes.
        waitFor(() -> closed.get().getBidList().get(0).getCharge().equals("1002"));
        // The sort request must not have gone out over plain http.
        assertNoPlainRequest("api.example/getfilterbid/");
    }

    @Test
    public void ownerPicksUpToFiveBidsInOrderAndSendsTheRequest() throws Exception {
        String owner = registerUser("Deepa", "S");
        String source = "Pickpur" + owner;
        // Six transporters, one more than the number of picks allowed.
        String[] t = new String[6];
        for (int i = 0; i < t.length; i++) {
            t[i] = registerUser("T" + i, "T");
        }
        String pId = loadWithBids(owner, source, t);
        // The test takes stored[i] to be the bid on row i, made by t[i]; the final checks depend
        // on that pairing.
        Bid[] stored = backend().getBids(pId).execute().body().getBids();
        PostDetailsActivity activity = openLoad(owner, "S", source, true);

        // A long press starts the selection with row 3 as pick 1 and shows the select_max_bids
        // toast.
        press(activity, true, 3);
        assertEquals(activity.getString(R.string.select_max_bids), ShadowToast.getTextOfLatestToast());
        // Short taps then add rows 0, 5, 1 and 4 as picks 2 to 5, and the send button shows the
        // count 5.
        press(activity, false, 0, 5, 1, 4);
        assertEquals("5", text(activity.getWindow().getDecorView(), R.id.sendRequest));
        // rows bound again, as when they scroll back into view, keep the picks, their numbers and the controls
        ((RecyclerView) activity.findViewById(R.id.previousBidsRecyclerView)).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.sendRequest).isShown());
        // A sixth pick, row 2, is refused with the max_selected toast and gets no number.
        press(activity, false, 2);
        assertEquals(activity.getString(R.string.max_selected), ShadowToast.getTextOfLatestToast());
        // The numbers follow the order of picking: row 3 is 1, row 0 is 2, row 5 is 3, row 1 is 4
        // and row 4 is 5.
        assertEquals(Arrays.asList("2", "4", "", "1", "5", "3"), column(activity, R.id.order));

        // Cancel clears every number and hides the send button.
        click(activity, R.id.cancelRequest);
        waitFor(() -> column(activity, R.id.order).equals(Arrays.asList("", "", "", "", "", "")));
        assertFalse(activity.findViewById(R.id.sendRequest).isShown());

        // A new selection is made with row 2 first and row 0 second.
        press(activity, true, 2);
        press(activity, false, 0);
        click(activity, R.id.sendRequest);
        // After sending, both the send and cancel controls are hidden.
        waitFor(() -> !activity.findViewById(R.id.sendRequest).isShown() && !activity.findViewById(R.id.cancelRequest).isShown());
        NotificationItem request = latestNote(t[2]);
        // Only the first pick, t[2], gets the request straight away: a type 3 notification naming
        // the load and its bid.
        assertEquals("3 " + pId + " " + stored[2].getB_id(), request.getN_type() + " " + request.getPost_load_id() + " " + request.getB_id());
        // The picks were stored in order: when the first rejects, the second gets the request.
        backend().rejectRequest(pId, stored[2].getB_id()).execute();
        // Type 3 with stored[0]'s bid id in t[0]'s newest note shows the request passed to row 0.
        assertEquals("3 " + stored[0].getB_id(), latestNote(t[0]).getN_type() + " " + latestNote(t[0]).getB_id());
    }

    @Test
    public void picksAreRefusedOnAClosedDealAndToOtherUsers() throws Exception {
        String owner = registerUser("Farah", "S");
        String source = "Closedpur" + owner;
        String[] t = {registerUser("T0", "T"), registerUser("T1", "T")};
        String pId = loadWithBids(owner, source, t);
        PostDetailsActivity activity = openLoad(owner, "S", source, true);
        // A short tap does not start a selection; only a long press does.
        press(activity, false, 0);
        // Neither row has a number and no send button appears.
        assertEquals(Arrays.asList("", ""), column(activity, R.id.order));
        assertFalse(activity.findViewById(R.id.sendRequest).isShown());

        // Another shopkeeper and a bidding transporter only look.
        assertFalse(bid(openLoad(registerUser("Uma", "S"), "S", source, false), 0).performLongClick());
        // It is also not handled for t[1], who bid on the load.
        assertFalse(bid(openLoad(t[1], "T", source, false), 1).performLongClick());

        Bid first = backend().getBids(pId).execute().body().getBids()[0];
        // clickProceed accepts the first bid through the backend, which moves the load to
        // Completed.
        backend().clickProceed(owner, first.getU_mobile_number(), first.getB_id(), pId).execute();
        PostDetailsActivity closed = openLoad(owner, "S", source, true);
        assertEquals("Completed", text(closed.getWindow().getDecorView(), R.id.load_status));
        // On a completed load a long press only shows the Deal is closed toast and starts no
        // selection.
        press(closed, true, 0);
        assertEquals("Deal is closed!", ShadowToast.getTextOfLatestToast());
        assertFalse(closed.findViewById(R.id.sendRequest).isShown());
    }
}
