package bradetix.prs.goods.run;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.NotificationActivity;
import bradetix.prs.goods.run.retrofit.Bid;
import bradetix.prs.goods.run.retrofit.NotificationItemList.NotificationItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A deal on the server, built as the other users' devices build it: a shopkeeper's load, bids,
 * the picks and the answers; and the notification list as the user taps it.
 */
public abstract class DealTestBase extends AppTestBase {

    protected String shop, trans, pId, bId;

    /** A shopkeeper's load with one transporter's bid, picked first: the transporter holds the request. */
    protected void requestSent() throws Exception {
        shop = registerUser("Sita", "S");
        trans = registerUser("Tarun", "T");
        pId = postLoad(shop);
        bId = bid(trans);
        pick(bId);
    }

    /** The shopkeeper's ordered picks, as PreviousBidsRecyclerAdapter sends them. */
    protected void pick(String... bids) throws Exception {
        String[] o = {"n", "n", "n", "n", "n"};
        System.arraycopy(bids, 0, o, 0, bids.length);
        assertTrue(backend().setPriority(pId, o[0], o[1], o[2], o[3], o[4]).execute().isSuccessful());
    }

    protected static String postLoad(String shop) throws Exception {
        backend().postPostData("Pune", "Nashik", "Fruits", "Mango", "500 kg", "5 Mar 30/9:05 AM", "Packed", "Yes", shop).execute();
        return backend().getPostUser(shop).execute().body().getPosts()[0].getLoad_post_detail_id();
    }

    /** That transporter's bid on the load, as its "bid now" dialog sends it; returns the bid id. */
    protected String bid(String transporter) throws Exception {
        backend().setNewBid(pId, transporter, "4500", "6 Mar 30/10:00 AM", "Covered truck").execute();
        for (Bid b : backend().getBids(pId).execute().body().getBids()) {
            if (b.getU_mobile_number().equals(transporter)) {
                return b.getB_id();
            }
        }
        throw new AssertionError("no bid");
    }

    protected String loadStatus() throws Exception {
        return backend().getPostDataById(pId, "0").execute().body().getPosts()[0].getLoad_status();
    }

    /** The user's notifications on the server, newest first. */
    protected static NotificationItem[] notes(String mobile) throws Exception {
        return backend().getNotification(mobile).execute().body().getNotification();
    }

    /** The signed-in user's notification list, shown once its rows are laid out. */
    protected static NotificationActivity notificationList(int rows) {
        NotificationActivity list = start(NotificationActivity.class, null);
        RecyclerView view = list.findViewById(R.id.notificationRecyclerView);
        waitFor(() -> view.getAdapter().getItemCount() == rows && view.getChildCount() > 0);
        return list;
    }

    /** The row at that position, scrolled into view. */
    protected static View row(Activity list, int position) {
        RecyclerView view = list.findViewById(R.id.notificationRecyclerView);
        view.scrollToPosition(position);
        waitFor(() -> view.getLayoutManager().findViewByPosition(position) != null);
        return view.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the newest notification of that type and returns the screen it starts. */
    protected static Intent tap(String mobile, String type) throws Exception {
        NotificationItem[] items = notes(mobile);
        NotificationActivity list = notificationList(items.length);
        int i = 0;
        while (!items[i].getN_type().equals(type)) {
            i++;
        }
        assertTrue(row(list, i).performClick());
        waitFor(list::isFinishing);
        return shadowOf(list).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the started screen as the system does, once it is the one expected. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return openScreen(type, intent).get();
    }

    /** The same, with the screen's controller, to close it as the system does. */
    protected static <T extends Activity> ActivityController<T> openScreen(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
