/*
 * Covers two flows. In the first, the shopkeeper rates the transporter through
 * ContactRatingActivity after a completed deal built on DealTestBase's users, load and bid. rate
 * moves the backend through accept and proceed, opens the rating screen from a type "4" tap,
 * checks that the average starts at "0", submits, and waits for the screen to finish and start
 * MainActivity. In the second, a user sends the feedback form: feedbackForm fills
 * FeedbackActivity's spinner and two text fields and presses send. Each test then checks the
 * toast, the dialog and whether the form finished.
 */
package bradetix.prs.goods.run;

import android.support.design.widget.TextInputLayout;
import android.widget.RatingBar;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.ContactRatingActivity;
import bradetix.prs.goods.run.activity.FeedbackActivity;
import bradetix.prs.goods.run.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The shopkeeper rates the transporter; a user sends feedback. */
public class RatingFeedbackTest extends DealTestBase {

    /** After the deal completes, the shopkeeper opens the rating request, rates and submits (and leaves at once). */
    private void rate(int stars, String feedback, boolean leave) throws Exception {
        requestSent();
        // Accepting and then proceeding on the backend gives the deal that the rating screen is
        // opened for.
        backend().acceptRequest(pId, bId).execute();
        backend().clickProceed(shop, trans, bId, pId).execute();
        signInAs("Sita", shop, "S");
        ActivityController<ContactRatingActivity> screen = openScreen(ContactRatingActivity.class, tap(shop, "4"));
        ContactRatingActivity rating = screen.get();
        // Baseline: before any rating the transporter's average reads "0", so later asserts show
        // that the submitted stars were stored.
        assertEquals("0", backend().getBids(pId).execute().body().getBids()[0].getR_avg_rating());

        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(stars);
        ((TextInputLayout) rating.findViewById(R.id.feedbackTextInputLayout)).getEditText().setText(feedback);
        click(rating, R.id.submitButton);
        if (leave) {
            // the screen goes before the answer, and its progress dialog with it
            screen.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        waitFor(rating::isFinishing);
        // The shadow still reports the next started activity after the screen is destroyed, so the
        // hand-off to MainActivity is checked whether or not the screen was left.
        assertEquals(MainActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingChangesTheTransportersAverage() throws Exception {
        rate(4, "Careful driver, on time", false);
        // One rating of 4 makes the average "4".
        assertEquals("4", backend().getBids(pId).execute().body().getBids()[0].getR_avg_rating());
        assertNoPlainRequest("api.example/addrating/");
    }

    @Test
    public void emptyFeedbackStillStoresTheRating() throws Exception {
        // Empty feedback, with the screen destroyed before the answer comes, still stores 2 stars,
        // so the average becomes "2".
        rate(2, "", true);
        assertEquals("2", backend().getBids(pId).execute().body().getBids()[0].getR_avg_rating());
    }

    private static FeedbackActivity feedbackForm(int type, String subject, String message) {
        // Each form signs in a fresh number, so the two forms in incompleteFeedbackIsRefused
        // belong to different users.
        signInAs("Ravi", newPhone(), "T");
        FeedbackActivity form = start(FeedbackActivity.class, null);
        ((Spinner) form.findViewById(R.id.feedbackTypeSpinner)).setSelection(type);
        ((TextInputLayout) form.findViewById(R.id.subjectTextInputLayout)).getEditText().setText(subject);
        ((TextInputLayout) form.findViewById(R.id.messageTextInputLayout)).getEditText().setText(message);
        click(form, R.id.sendFeedbackButton);
        return form;
    }

    @Test
    public void completeFeedbackIsReceived() {
        // Spinner index 1 is a real feedback type; index 0 counts as no type, as
        // incompleteFeedbackIsRefused shows.
        FeedbackActivity form = feedbackForm(1, "Login", "The OTP came late");
        waitFor(form::isFinishing);
        assertEquals("Feedback Received", ShadowToast.getTextOfLatestToast());
        assertNoPlainRequest("api.example/feedback");
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incompleteFeedbackIsRefused() {
        FeedbackActivity noType = feedbackForm(0, "Login", "The OTP came late");
        assertEquals("Please! Select Feedback Type", ShadowToast.getTextOfLatestToast());
        // No progress dialog appears when the form is refused, so nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());

        FeedbackActivity noMessage = feedbackForm(2, "Login", "");
        assertEquals("Enter your message", String.valueOf(((TextInputLayout) noMessage.findViewById(R.id.messageTextInputLayout)).getError()));
        // Two toasts in all: the no-type one and one more from the missing-message case, shown
        // together with the field error.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        // Neither refused form finishes, so the user can correct the input.
        assertFalse(noType.isFinishing() || noMessage.isFinishing());
    }
}
