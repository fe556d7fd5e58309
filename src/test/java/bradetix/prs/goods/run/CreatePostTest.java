/*
 * Checks the load form of CreatePostActivity. The shopkeeper is signed in, the form is opened from
 * MainActivity's menu, fields are typed, spinners set and date and time chosen through the app's
 * picker fragments, and then the post button is pressed. A complete form finishes the screen, and
 * the load shows in the next MainActivity's feed and in the server store read through backend().
 * An incomplete form keeps the screen open, shows the app's errors and stores nothing. BidTest
 * reuses answerPickers and answerTimeOnly, because its bid dialog uses the same pickers.
 */
package bradetix.prs.goods.run;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.CreatePostActivity;
import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.retrofit.GetPost;

import static bradetix.prs.goods.run.MainActivityTest.daysAhead;
import static bradetix.prs.goods.run.MainActivityTest.feed;
import static bradetix.prs.goods.run.MainActivityTest.next;
import static bradetix.prs.goods.run.MainActivityTest.pickup;
import static bradetix.prs.goods.run.MainActivityTest.row;
import static bradetix.prs.goods.run.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shopkeeper posts a load from MainActivity, and it shows in the feed. */
public class CreatePostTest extends AppTestBase {

    /** Answers the date picker the app shows on top, then the time picker under it, as a user does. */
    static void answerPickers(AppCompatActivity activity, Calendar when) {
        // Idling first lets the fragment transaction that shows the pickers run before they are
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) dialog(activity, "datePicker");
        // Calendar months are zero-based and DatePickerDialog uses the same numbering, so the
        // month passes through unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        // Confirming the date closes that dialog; the idle that follows comes before the time
        // picker is read.
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) dialog(activity, "timePicker");
        // HOUR_OF_DAY runs from 0 to 23, so midnight passes as 0, which the form shows as 12:00
        // AM.
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On a fresh start (no date chosen yet) the date dialog is closed unchosen and only a time set. */
    static void answerTimeOnly(AppCompatActivity activity) throws Exception {
        // Reflection puts a single space in the activity's static MONTH, the state this helper
        // describes as a fresh start; set(null, ...) works only because the field is static.
        Field month = activity.getClass().getDeclaredField("MONTH");
        month.setAccessible(true);
        month.set(null, " ");
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker is closed with its negative button, so no date is chosen and only the
        // time is answered.
        dialog(activity, "datePicker").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(activity, "timePicker").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(AppCompatActivity activity, String tag) {
        // Both pickers are DialogFragments found by their tags, and their dialogs are
        // AlertDialogs, so buttons can be fetched by constant.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static CreatePostActivity createPostScreen(String phone) {
        signInAs("Sunil", phone, "S");
        MainActivity main = start(MainActivity.class, null);
        // The form is opened from the menu as a user opens it; next(main) gives the intent
        // MainActivity started.
        shadowOf(main).clickMenuItem(R.id.action_create_post);
        return start(CreatePostActivity.class, next(main));
    }

    private static void choose(CreatePostActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shopkeeperPostsALoadThatShowsInTheFeed() throws Exception {
        String phone = registerUser("Sunil", "S");
        CreatePostActivity activity = createPostScreen(phone);
        String source = "Postpur" + phone;
        // A source that contains the phone number is unique across tests, so row finds only this
        // load.
        type(activity, R.id.fromTextInputLayout, source);
        type(activity, R.id.toTextInputLayout, "Indore");
        // Spinner positions 2 and 3 come back from the server below as Vegetables and Potato.
        choose(activity, R.id.materialTypeSpinner, 2);
        choose(activity, R.id.goodTypeSpinner, 3);
        type(activity, R.id.weightTextInputLayout, "1200");
        Calendar when = daysAhead(3, 15, 5);
        click(activity, R.id.dateTimeEditText);
        answerPickers(activity, when);
        // Flipping the packed switch changes its label to material_status_final and is stored as
        // package Yes, while insurance stays No.
        activity.findViewById(R.id.packedSwitch).performClick();
        assertEquals(activity.getString(R.string.material_status_final), text(activity.getWindow().getDecorView(), R.id.packedlabel));
        click(activity, R.id.postButton);
        // The test waits for the screen to finish, which is what the post button leads to on
        // success.
        waitFor(activity::isFinishing);

        // The next MainActivity starts from the intent the form launched.
        MainActivity main = start(MainActivity.class, next(activity));
        waitFor(() -> row(feed(main), source) != null);
        GetPost stored = backend().getPostUser(phone).execute().body().getPosts()[0];
        assertEquals("Vegetables/Potato/1200", stored.getLoad_material() + "/" + stored.getLoad_type() + "/" + stored.getLoad_weight());
        assertEquals(pickup(when), stored.getLoad_pickup_time());
        assertEquals("Yes/No", stored.getLoad_package() + "/" + stored.getLoad_insurance());
        // The form must not have been posted over plain http.
        assertNoPlainRequest("goods-api.example/addpostdata");
    }

    @Test
    public void incompleteFormIsRefusedWithTheAppsErrors() throws Exception {
        String phone = registerUser("Lata", "S");
        CreatePostActivity activity = createPostScreen(phone);
        click(activity, R.id.dateTimeEditText);
        answerTimeOnly(activity);
        // With no date chosen, the field stays empty even after a time is set.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.dateTimeEditText));
        click(activity, R.id.postButton);
        assertEquals(activity.getString(R.string.enter_source), error(activity, R.id.fromTextInputLayout));
        assertEquals(activity.getString(R.string.enter_destination), error(activity, R.id.toTextInputLayout));
        // The weight and date errors are compared as literal text, the others through string
        // resources.
        assertEquals("Enter weight...", error(activity, R.id.weightTextInputLayout));
        assertEquals("Select date time...", error(activity, R.id.dateTimeTextInputLayout));
        // A missing material type is reported as a toast rather than a field error.
        assertTrue(ShadowToast.showedToast("Select Material type"));

        // All but the goods type (a fruit picked, then the material changed): still refused, with a
        // toast naming it. Midnight reads "12:00 AM".
        type(activity, R.id.fromTextInputLayout, "Akola");
        type(activity, R.id.toTextInputLayout, "Indore");
        type(activity, R.id.weightTextInputLayout, "100");
        choose(activity, R.id.materialTypeSpinner, 1);
        choose(activity, R.id.goodTypeSpinner, 1);
        // Changing the material after choosing a fruit is what leaves the goods type unset here.
        choose(activity, R.id.materialTypeSpinner, 2);
        click(activity, R.id.dateTimeEditText);
        answerPickers(activity, daysAhead(1, 0, 0));
        // Only the end of the text is checked, since the date part depends on today.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.dateTimeEditText).endsWith("/12:00 AM"));
        // Reset so that showedToast sees only toasts from the second press.
        ShadowToast.reset();
        click(activity, R.id.postButton);
        assertTrue(ShadowToast.showedToast("Select Good type"));
        assertFalse(activity.isFinishing());
        // The server holds no post for this phone, so neither press sent the form.
        assertEquals(0, backend().getPostUser(phone).execute().body().getPosts().length);
    }
}
