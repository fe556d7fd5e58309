/*
 * Drives SignInActivity through number entry, the confirm dialog and the OTP dialog, reading the
 * OTP from the last SMS that AppHost recorded for the number. requestOtp and signInScreen are
 * shared with SmsOtpTest. signIn uses both, types the extracted OTP, presses verify and returns
 * the intent that the finishing activity started. A new number is expected to land on
 * DetailsActivity and a registered one on MainActivity. A wrong OTP is expected to leave the
 * screen open with an error toast.
 */
package bradetix.prs.goods.run;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.DetailsActivity;
import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.activity.SignInActivity;
import bradetix.prs.goods.run.session.SessionManager;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new number signs in with the OTP that the SMS service sent, and goes on to DetailsActivity. */
public class SignInOtpTest extends AppTestBase {

    /** Types the number, confirms, and returns the OTP dialog once the OTP has been sent. */
    static Dialog requestOtp(SignInActivity activity, String phone) {
        ((TextInputLayout) activity.findViewById(R.id.phoneNumberTextInputLayout)).getEditText().setText(phone);
        click(activity, R.id.signInButton);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for two things, the OTP dialog on screen and the SMS recorded, so the caller can
        // read the OTP right away.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otpTextInputLayout) != null
                && AppHost.lastSms(phone) != null);
        return ShadowDialog.getLatestDialog();
    }

    static SignInActivity signInScreen() {
        // commit writes first_time=false to the MYJTSP preferences at once, so the value is in
        // place before SignInActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MYJTSP", 0).edit().putBoolean("first_time", false).commit();
        return start(SignInActivity.class, null);
    }

    /** Signs in with the OTP that the SMS service sent, and returns the screen started next. */
    static Intent signIn(String phone) {
        SignInActivity activity = signInScreen();
        Dialog otpDialog = requestOtp(activity, phone);

        ((TextInputLayout) otpDialog.findViewById(R.id.otpTextInputLayout)).getEditText()
                .setText(SignInActivity.extractOtp(AppHost.lastSms(phone)));
        // verify is a view in the dialog's own layout, so it is clicked directly and not through a
        // dialog button.
        otpDialog.findViewById(R.id.verify).performClick();
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newNumberSignsInWithTheSmsOtp() throws Exception {
        String phone = newPhone();
        Intent next = signIn(phone);
        assertNotNull(next);
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertNoPlainRequest("truck.example/login/" + phone);
        assertNoPlainRequest("2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/" + phone);

        // a registered user goes on to MainActivity, with the profile photo in the session
        String photo = "https://api.example/uploads/usha.png";
        // A second sign-in in the same test, on a new screen, for a number that registerUser has
        // already set up with a photo URL.
        next = signIn(registerUser("Usha", "T", photo));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After sign-in, the registered photo URL must be in the session preferences under
        // u_image_url.
        assertEquals(photo, new SessionManager(RuntimeEnvironment.getApplication()).pref.getString("u_image_url", null));
    }

    @Test
    public void wrongOtpShowsTheServiceError() {
        SignInActivity activity = signInScreen();
        String phone = newPhone();
        Dialog otpDialog = requestOtp(activity, phone);
        String otp = SignInActivity.extractOtp(AppHost.lastSms(phone));
        // Picks a code that always differs from the real one: 111111 if the OTP is 000000,
        // otherwise 000000.
        String wrong = otp.equals("000000") ? "111111" : "000000";

        ((TextInputLayout) otpDialog.findViewById(R.id.otpTextInputLayout)).getEditText().setText(wrong);
        otpDialog.findViewById(R.id.verify).performClick();
        // Any toast shows that the service answered; its text is then checked for the mismatch
        // message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("OTP Mismatch"));
        assertTrue(!activity.isFinishing());
    }
}
