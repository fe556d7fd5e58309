/*
 * Drives MyFirebaseInstanceIDService and SignInActivity under Robolectric and checks the values
 * that SessionManager reads back. The token tests start the service once for each refresh, then
 * use waitFor until either a logged-in session appears or a line is logged under the tag
 * MyFirebaseIIDService. The sign-in tests type a phone number, decline the OTP prompt and call
 * loginWithoutOTP(), then enter codes in the dialog that holds otpTextInputLayout. session() makes
 * a new SessionManager on every call, so no test keeps one across the waits.
 */
package bradetix.prs.goods.run;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.DetailsActivity;
import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.activity.SignInActivity;
import bradetix.prs.goods.run.firebase.MyFirebaseInstanceIDService;
import bradetix.prs.goods.run.session.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A token refresh keeps the token and rebuilds a registered user's session; sign in with the fixed code. */
public class TokenTest extends AppTestBase {

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    private static void refreshToken() {
        // Robolectric's startCommand(flags 0, start id 1) calls onStartCommand. The stubbed
        // FirebaseInstanceIdService turns that into onTokenRefresh().
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
    }

    private static boolean logged(String text) {
        // Matches by prefix. The two waits in the second test use different prefixes, so the first
        // log line cannot end the second wait.
        return ShadowLog.getLogsForTag("MyFirebaseIIDService").stream().anyMatch(log -> log.msg.startsWith(text));
    }

    @Test
    public void tokenRefreshKeepsTheTokenAndRebuildsARegisteredUsersSession() throws Exception {
        String phone = registerUser("Asha", "T");
        // Only the mobile number is stored before the refresh, so the name, type, city and status
        // asserted below can only come from the refresh.
        session().editor.putString("u_mobile_number", phone).commit();

        refreshToken();
        waitFor(() -> session().isLoggedIn());

        // The stubbed FirebaseInstanceId keeps one token for the whole process, so getToken() here
        // equals what the service stored.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), session().pref.getString("token", null));
        HashMap<String, String> user = session().getUserDetails();
        assertEquals("Asha", user.get(SessionManager.NAME));
        assertEquals(phone, user.get(SessionManager.MOBILE_NUMBER));
        assertEquals("T", user.get(SessionManager.TYPE));
        assertEquals("Pune", user.get(SessionManager.CITY_NAME));
        assertEquals("true", user.get(SessionManager.STATUS));
    }

    @Test
    public void tokenRefreshForNoOrAnUnregisteredNumberOnlyKeepsTheToken() {
        // No u_mobile_number is stored yet, and "Refreshed failure" marks the end of the refresh
        // in that case.
        refreshToken();
        waitFor(() -> logged("Refreshed failure"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), session().pref.getString("token", null));

        // newPhone() is used without registerUser, so the refresh logs status false and the
        // session stays logged out.
        session().editor.putString("u_mobile_number", newPhone()).commit();
        refreshToken();
        waitFor(() -> logged("Refreshed status: false"));
        assertFalse(session().isLoggedIn());
    }

    /** The sign-in screen with a number typed and the OTP declined, then loginWithoutOTP() called; returns its dialog. */
    private static Dialog fixedCodeDialog(SignInActivity activity, String phone) {
        ((TextInputLayout) activity.findViewById(R.id.phoneNumberTextInputLayout)).getEditText().setText(phone);
        click(activity, R.id.signInButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        activity.loginWithoutOTP();
        // Before the code dialog opens, getLatestDialog() is still the declined AlertDialog, so
        // the test waits until the latest dialog has the code field.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otpTextInputLayout) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void enterCode(Dialog dialog, String code) {
        ((TextInputLayout) dialog.findViewById(R.id.otpTextInputLayout)).getEditText().setText(code);
        // The code is set before verify is clicked, so the click handler reads it from the field.
        dialog.findViewById(R.id.verify).performClick();
    }

    @Test
    public void loginWithoutOtpAcceptsTheFixedCode() throws Exception {
        // The third argument is the photo URL, which the sign-in must copy into u_image_url.
        String phone = registerUser("Ravi", "S", "https://api.example/uploads/ravi.png");
        SignInActivity activity = SignInOtpTest.signInScreen();
        Dialog dialog = fixedCodeDialog(activity, phone);
        // fixedCodeDialog has already made the app show a "true" toast and store the token before
        // any code is typed.
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), session().pref.getString("token", null));

        // For a registered number, 1234 finishes the sign-in screen, starts MainActivity and fills
        // the session.
        enterCode(dialog, "1234");

        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(session().isLoggedIn());
        assertEquals("Ravi", session().getUserDetails().get(SessionManager.NAME));
        assertEquals("https://api.example/uploads/ravi.png", session().pref.getString("u_image_url", null));
    }

    @Test
    public void fixedCodeDialogRejectsOtherCodesAndSendsANewNumberToDetails() {
        SignInActivity activity = SignInOtpTest.signInScreen();
        String phone = newPhone();
        Dialog dialog = fixedCodeDialog(activity, phone);
        TextInputLayout code = dialog.findViewById(R.id.otpTextInputLayout);

        // An empty code sets the field error and still toasts "Invalid OTP".
        enterCode(dialog, "");
        assertEquals("Enter otp", String.valueOf(code.getError()));
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // Any code other than 1234 is refused, the field is cleared and the sign-in screen stays
        // open.
        enterCode(dialog, "123456");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getEditText().getText().toString());
        assertFalse(activity.isFinishing());

        // For a number with no account, 1234 starts DetailsActivity instead of MainActivity,
        // without logging in. The number is still kept in u_mobile_number.
        enterCode(dialog, "1234");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(session().isLoggedIn());
        assertEquals(phone, session().pref.getString("u_mobile_number", null));
    }
}
