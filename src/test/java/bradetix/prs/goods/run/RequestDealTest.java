/*
 * Follows a load request on both sides of ContactActivity, the transporter's and the shopkeeper's,
 * using the users, load and bid ids from DealTestBase. Each test starts with requestSent and moves
 * the deal on through the UI or directly through backend() calls. It then opens the screen from a
 * notification of a given type and checks which cards and buttons show, what notifications each
 * side got and the load's status. In the asserts, notification type "3" goes with a request, "6"
 * with an accept, "5" with a reject and "4" with a completed deal. shown, assertStarted and
 * assertNoCall are small checks on visibility and on the shadow's queue of started intents.
 */
package bradetix.prs.goods.run;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.ContactActivity;
import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.activity.SignInActivity;
import bradetix.prs.goods.run.retrofit.NotificationItemList.NotificationItem;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The transporter answers the request, completes the deal with the CRN, calls; the shopkeeper sees who accepted. */
public class RequestDealTest extends DealTestBase {

    /** The transporter's device opens its request from the notification list. */
    private ContactActivity transporterOpensRequest() throws Exception {
        signInAs("Tarun", trans, "T");
        // Type "3" is the request notification the transporter got, and the screen is opened from
        // a tap on it.
        return open(ContactActivity.class, tap(trans, "3"));
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertStarted(Class<?> type, Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call uses up one
        // started intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    @Test
    public void transporterAcceptsAndSeesTheNumbers() throws Exception {
        requestSent();
        ContactActivity request = transporterOpensRequest();
        // Before any answer, the number cards and the CRN button stay hidden.
        assertFalse(shown(request, R.id.primaryNoCard) || shown(request, R.id.requestCRN));

        click(request, R.id.accept);
        // The accept answer arrives later; the CRN button becomes visible once it has come.
        waitFor(() -> shown(request, R.id.requestCRN));
        assertFalse(shown(request, R.id.acceptView));
        assertTrue(shown(request, R.id.primaryNoCard) && shown(request, R.id.secondaryNoCard));
        assertEquals(shop, text(request, R.id.phoneNumberTextView));
        // The expected alternate number is built from the primary: a 9, characters 1 to 8 of the
        // primary, then a 1. For 9123456789 this gives 9123456781.
        assertEquals("9" + shop.substring(1, 9) + "1", text(request, R.id.altPhoneNumberTextView));
        assertEquals("Request CRN", text(request, R.id.requestCRN));
        // The shopkeeper's first notification has type "6" after an accept, and the load moves to
        // Processing.
        assertEquals("6", notes(shop)[0].getN_type());
        assertEquals("Processing", loadStatus());
    }

    @Test
    public void transporterRejectsAndTheNextPickGetsTheRequest() throws Exception {
        requestSent();
        String next = registerUser("Vikram", "T");
        String nextBid = bid(next);
        // A second transporter is picked for the same load, so a reject passes the request on to
        // that bid.
        pick(bId, nextBid);
        ContactActivity request = transporterOpensRequest();

        click(request, R.id.reject);
        waitFor(request::isFinishing);
        assertStarted(MainActivity.class, request);
        // The reject gives the shopkeeper a type "5" note and the next transporter a type "3"
        // request for nextBid.
        assertEquals("5", notes(shop)[0].getN_type());
        NotificationItem passedOn = notes(next)[0];
        assertEquals("3", passedOn.getN_type());
        assertEquals(nextBid, passedOn.getB_id());
    }

    @Test
    public void theShopkeepersCrnCompletesTheDeal() throws Exception {
        requestSent();
        ContactActivity request = transporterOpensRequest();
        click(request, R.id.accept);
        waitFor(() -> shown(request, R.id.requestCRN));

        click(request, R.id.requestCRN);
        waitFor(() -> shown(request, R.id.crnLayout));
        assertFalse(shown(request, R.id.requestCRN));
        assertEquals("Contact Shopkeeper and Get CRN!", ShadowToast.getTextOfLatestToast());
        // The CRN is the code in the last SMS sent to the shopkeeper's number, read with the
        // sign-in screen's extractOtp.
        String crn = SignInActivity.extractOtp(AppHost.lastSms(shop));

        TextInputLayout crnField = request.findViewById(R.id.crnTextInputLayout);
        // Picks a code that always differs from the real CRN: 111111 if the CRN is 000000,
        // otherwise 000000.
        crnField.getEditText().setText(crn.equals("000000") ? "111111" : "000000");
        click(request, R.id.proceed);
        // A mismatch keeps the screen open and the load at Processing until the right CRN is
        // entered.
        waitFor(() -> "Error,OTP Mismatch".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(request.isFinishing());
        assertEquals("Processing", loadStatus());

        crnField.getEditText().setText(crn);
        click(request, R.id.proceed);
        waitFor(request::isFinishing);
        assertStarted(MainActivity.class, request);
        assertEquals("Completed", loadStatus());
        assertEquals("4", notes(shop)[0].getN_type());
        assertNoPlainRequest("2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/" + shop);
        assertNoPlainRequest("api.example/clickproceed/");
    }

    @Test
    public void aCompletedRequestReopensWithTheNumbersAndNoAnswers() throws Exception {
        requestSent();
        // Accept and proceed go straight to the backend, so the screen opens on a request that is
        // already completed.
        backend().acceptRequest(pId, bId).execute();
        backend().clickProceed(shop, trans, bId, pId).execute();
        ContactActivity done = transporterOpensRequest();

        assertEquals("Completed", text(done, R.id.load_status));
        assertTrue(shown(done, R.id.primaryNoCard) && shown(done, R.id.secondaryNoCard));
        assertEquals(shop, text(done, R.id.phoneNumberTextView));
        // A completed request still shows both numbers but has no answer or CRN buttons.
        assertFalse(shown(done, R.id.accept) || shown(done, R.id.reject) || shown(done, R.id.requestCRN));
    }

    @Test
    public void callAndMessageTheShownNumbers() throws Exception {
        requestSent();
        backend().acceptRequest(pId, bId).execute();
        signInAs("Sita", shop, "S");
        // The shopkeeper opens the type "6" accept notification, so the numbers shown are the
        // transporter's.
        ContactActivity accepted = open(ContactActivity.class, tap(shop, "6"));
        ShadowActivity screen = shadowOf(accepted);
        // The same alternate-number rule as above, applied to the transporter's number.
        String alt = "9" + trans.substring(1, 9) + "1";

        click(accepted, R.id.messageButton);
        // Messaging needs no permission, so each message button starts an ACTION_VIEW on an sms:
        // URI right away.
        Intent sms = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:" + trans, sms.getDataString());
        click(accepted, R.id.altMessageButton);
        assertEquals("sms:" + alt, screen.getNextStartedActivity().getDataString());

        // no CALL_PHONE yet: the call is asked for first; denied, no call is made
        click(accepted, R.id.callButton);
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // The permission result is delivered by hand, because under Robolectric the request gets
        // no answer otherwise.
        accepted.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNoCall(screen);

        click(accepted, R.id.altCallButton);
        asked = screen.getLastRequestedPermission();
        // Without the permission, the alternate call button only asks again, and no call is
        // started.
        assertNoCall(screen);
        // The grant is set in the shadow application before the result comes, so a permission
        // check at call time also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        accepted.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted request makes the call that was asked for, to the alternate number.
        Intent call = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + alt, call.getDataString());

        // Now that the permission is held, the primary call button calls at once without asking.
        click(accepted, R.id.callButton);
        assertEquals("tel:" + trans, screen.getNextStartedActivity().getDataString());
    }

    /** Only the system's permission dialog was started. */
    private static void assertNoCall(ShadowActivity screen) {
        // Drains the queue, so no started intent is left over for the next assert.
        for (Intent i = screen.getNextStartedActivity(); i != null; i = screen.getNextStartedActivity()) {
            assertNotEquals(Intent.ACTION_CALL, i.getAction());
        }
    }

    @Test
    public void shopkeeperSeesTheAcceptingTransporterAndProceeds() throws Exception {
        requestSent();
        backend().acceptRequest(pId, bId).execute();
        signInAs("Sita", shop, "S");
        ContactActivity accepted = open(ContactActivity.class, tap(shop, "6"));

        // On the shopkeeper's side, the shopkeeper field shows the accepting transporter's name
        // and the phone field shows the transporter's number.
        assertEquals("Tarun", text(accepted, R.id.shopkeeper));
        assertEquals(trans, text(accepted, R.id.phoneNumberTextView));
        assertFalse(shown(accepted, R.id.accept) || shown(accepted, R.id.reject));
        assertFalse(shown(accepted, R.id.requestCRN) || shown(accepted, R.id.crnLayout));
        click(accepted, R.id.proceed);
        // Here proceed goes back to MainActivity.
        assertStarted(MainActivity.class, accepted);
    }
}
