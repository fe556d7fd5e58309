/*
 * Drives the intro pager and the sign-in screen under Robolectric. The intro test walks the seven
 * slides, checks each title, answers the permission that each forward move asks for, and then
 * expects done to start sign-in and finish the intro. The language tests set the spinner, idle the
 * main looper so the change is applied, and compare four joined texts. One test reopens the screen
 * to see that the choice is kept, then expects position 0 to block sign-in. A last test checks
 * that only a long swipe closes the keyboard. answerPermissions is also used by ProfileTest for
 * its photo permission.
 */
package bradetix.prs.goods.run;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.JioTruckIntro;
import bradetix.prs.goods.run.activity.SignInActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intro's slides in order, each asking its permission; the sign-in screen in Hindi and back. */
public class IntroAndLanguageTest extends AppTestBase {

    /** Answers the permission dialog that the activity opened, as the system does; returns the names asked. */
    static String[] answerPermissions(Activity activity, boolean grant) {
        // The permission request shows up on the shadow as a started activity, so this must run
        // after the click that asked. If nothing was started, there is no intent and the next line
        // throws.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        String[] names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every requested name gets the same answer, and results line up with names by index, so
        // names and results arrive in matching order.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting on the application shadow as well lets later permission checks see the
            // grant. Denied names are left as they were.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Hands the answer back the way the permission dialog would, with names and results in the
        // framework's permission extras rather than a plain result.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Idling runs whatever the permission callback posted before the caller makes its
        // assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return names;
    }

    @Test
    public void introSlidesAskTheirPermissionsInOrderAndDoneOpensSignIn() {
        JioTruckIntro intro = start(JioTruckIntro.class, null);
        // Title and permission for each slide, in order; row i is checked while the pager is
        // expected to sit on slide i.
        String[][] slides = {{"Allow the app to receive SMS", Manifest.permission.RECEIVE_SMS},
                {"Allow the app to read SMS", Manifest.permission.READ_SMS}, {"Allow the app to send a SMS", Manifest.permission.SEND_SMS},
                {"Allow the app to place a call", Manifest.permission.CALL_PHONE}, {"Allow the app to use your camera", Manifest.permission.CAMERA},
                {"Allow the app to read your storage", Manifest.permission.READ_EXTERNAL_STORAGE},
                {"Allow the app to write to your storage", Manifest.permission.WRITE_EXTERNAL_STORAGE}};
        for (int slide = 0; slide < slides.length; slide++) {
            assertEquals(slide, intro.getPager().getCurrentItem());
            TextView title = intro.getSlides().get(slide).getView().findViewById(com.github.paolorotolo.appintro.R.id.title);
            assertEquals(slides[slide][0], title.getText().toString());
            // Only slides 0 to 5 press next, so six permissions are answered here. The seventh
            // slide is left by done after the loop, and its permission is not answered by this
            // test.
            if (slide < slides.length - 1) {
                click(intro, com.github.paolorotolo.appintro.R.id.next);
                // Moving on from slide i must ask for exactly that slide's one permission; the
                // next pass then expects the pager on slide i + 1.
                assertArrayEquals(new String[]{slides[slide][1]}, answerPermissions(intro, true));
            }
        }
        click(intro, com.github.paolorotolo.appintro.R.id.done);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /**
     * In these tests position 0 means no language chosen, 1 means English and 2 means Hindi.
     * Idling lets the selection listener, and any text update it posts, run before texts() is
     * read.
     */
    static void chooseLanguage(SignInActivity activity, int position) {
        Spinner spinner = activity.findViewById(R.id.selectLanguageSpinner);
        spinner.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Joins four visible texts with "|" so that one assertEquals covers the message, the button,
     * the phone field's hint (taken from the layout, not its edit text) and the app name.
     */
    static String texts(SignInActivity activity) {
        return ((TextView) activity.findViewById(R.id.textMessage)).getText() + "|"
                + ((Button) activity.findViewById(R.id.signInButton)).getText() + "|"
                + ((TextInputLayout) activity.findViewById(R.id.phoneNumberTextInputLayout)).getHint() + "|"
                + ((TextView) activity.findViewById(R.id.appName)).getText();
    }

    @Test
    public void hindiChangesTheSignInTextsAndEnglishChangesThemBack() {
        SignInActivity activity = SignInOtpTest.signInScreen();
        String english = "Sign in with your mobile number. We will send you an OTP by SMS.|Sign In|Phone Number|Goods Transport";
        assertEquals(english, texts(activity));
        chooseLanguage(activity, 2);
        assertEquals("अपने मोबाइल नंबर से साइन इन करें। हम आपको एसएमएस से ओटीपी भेजेंगे।|साइन इन करें|फ़ोन नंबर|माल परिवहन",
                texts(activity));
        chooseLanguage(activity, 1);
        assertEquals(english, texts(activity));
    }

    @Test
    public void chosenLanguageIsKeptAndSignInNeedsOne() {
        chooseLanguage(SignInOtpTest.signInScreen(), 2);
        // A fresh activity must come back on position 2 with the Hindi button text, so the choice
        // outlives the screen that made it.
        SignInActivity reopened = start(SignInActivity.class, null);
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.selectLanguageSpinner)).getSelectedItemPosition());
        assertEquals("साइन इन करें", ((Button) reopened.findViewById(R.id.signInButton)).getText().toString());

        // With a number typed but no language chosen, sign-in stops on the phone field's error and
        // opens no dialog.
        chooseLanguage(reopened, 0);
        TextInputLayout phone = reopened.findViewById(R.id.phoneNumberTextInputLayout);
        phone.getEditText().setText(newPhone());
        click(reopened, R.id.signInButton);
        assertEquals("Please select a language", String.valueOf(phone.getError()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Moves a finger from y = 600 by dy pixels in 20 ms over the whole screen. */
    static void swipe(Activity activity, float dy) {
        // All three events share down time 0 and x = 200, and the move sits halfway. For example,
        // dy = -300 gives y 600, 450 and 300 at 0, 10 and 20 ms.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 600, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 600 + dy / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 600 + dy, 0));
    }

    @Test
    public void onlyALongSwipeHidesTheKeyboard() {
        SignInActivity activity = SignInOtpTest.signInScreen();
        EditText phone = ((TextInputLayout) activity.findViewById(R.id.phoneNumberTextInputLayout)).getEditText();
        phone.requestFocus();
        // Focus is also set on the shadow so that getCurrentFocus reports the field, as a real
        // focus change would.
        shadowOf(activity).setCurrentFocus(phone);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(phone, 0);
        // A 60 px upward swipe keeps the keyboard and a 300 px one hides it, so the screen's
        // threshold lies between the two.
        swipe(activity, -60);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        swipe(activity, -300);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
