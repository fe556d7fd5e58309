/*
 * Drives DetailsActivity both as a new user's registration form and as a registered user's
 * profile. A content provider defined here stands for the gallery and answers a picked image's
 * content URI with a file path from a static field, so tests set that field before registering the
 * provider. Registration is checked on the backend by authenticating the number and downloading
 * the stored photo. Form errors, the pincode lookup's failure answer and a refused photo
 * permission are checked as field errors and toasts.
 */
package bradetix.prs.goods.run;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.DetailsActivity;
import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.retrofit.Login;
import bradetix.prs.goods.run.session.SessionManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A new user fills the profile, picks a photo and registers; a registered user sees the form filled. */
public class ProfileTest extends AppTestBase {

    /** The gallery: answers a picked image's content URI with its file path (MediaStore's DATA column). */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by all provider instances. A test sets it before setupContentProvider, and null
         * makes query return a row with no path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever projection is asked for, query returns one row holding only the DATA
            // column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Image bytes written to a file for the picker and later compared byte for byte with the
     * uploaded photo.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", Base64.DEFAULT);

    private static TextInputLayout field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return field(activity, id).getEditText().getText().toString();
    }

    /** DetailsActivity as SignInActivity opens it for a number that is not registered yet. */
    private static DetailsActivity newUserForm(String phone) {
        // A "false" status together with the stored number is the session state that makes the
        // screen a new-user form, with the phone field filled from it.
        new SessionManager(RuntimeEnvironment.getApplication()).editor
                .putString("u_status", "false").putString("u_mobile_number", phone).commit();
        return start(DetailsActivity.class, null);
    }

    @Test
    public void newUserRegistersWithAPhotoAndSeesTheProfileFilledLater() throws Exception {
        String phone = newPhone();
        DetailsActivity form = newUserForm(phone);
        assertEquals(phone, text(form, R.id.phoneNumberTextInputLayout));
        type(form, R.id.nameTextInputLayout, "Meena");
        type(form, R.id.alternatePhoneNumberTextInputLayout, "9123456780");
        type(form, R.id.addressTextInputLayout, "7 Mill Road");
        type(form, R.id.landmarkTextInputLayout, "Bus Stand");
        type(form, R.id.pincodeTextInputLayout, "560001");
        // City and state are filled by a pincode lookup that answers later, so the test waits for
        // the city first.
        waitFor(() -> text(form, R.id.cityTextInputLayout).equals("Bengaluru"));
        assertEquals("Karnataka", text(form, R.id.stateTextInputLayout));
        ((Spinner) form.findViewById(R.id.selectUserTypeSpinner)).setSelection(2);

        // The file must exist and the path must be set before the provider is set up, because
        // query reads the static path.
        File photo = new File(form.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), PNG);
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "bradetix.prs.goods.test.gallery");
        // Tapping the photo first asks for storage permission; the chooser starts only after the
        // grant.
        click(form, R.id.profileImage);
        IntroAndLanguageTest.answerPermissions(form, true);
        IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The result's data is a content URI under the test provider's authority, so the form
        // resolves it through Gallery.query.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://bradetix.prs.goods.test.gallery/images/1")));

        click(form, R.id.proceedButton);
        // Proceed registers the user, then starts MainActivity and finishes the form.
        waitFor(form::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        String url = session.pref.getString("u_image_url", null);
        // Authenticating the number reads back what the form stored; spinner position 2 was saved
        // as type "T".
        Login stored = backend().authenticate(phone, "token").execute().body();
        assertEquals("Meena", stored.getU_name());
        assertEquals("T", stored.getU_type());
        assertEquals("Bengaluru", stored.getU_city_name());
        assertEquals(url, stored.getU_image_url());
        // The photo URL kept in the session must serve exactly the bytes that were picked.
        assertArrayEquals(PNG, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());

        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_profile);
        // The profile is opened with the intent the menu started, as a registered user would open
        // it.
        DetailsActivity profile = start(DetailsActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Meena", text(profile, R.id.nameTextInputLayout));
        assertEquals("9123456780", text(profile, R.id.alternatePhoneNumberTextInputLayout));
        assertEquals("560001", text(profile, R.id.pincodeTextInputLayout));
        assertEquals("Karnataka", text(profile, R.id.stateTextInputLayout));
        Spinner type = profile.findViewById(R.id.selectUserTypeSpinner);
        assertEquals(2, type.getSelectedItemPosition());
        // For a registered user the user type is shown but locked.
        assertFalse(type.isEnabled());
    }

    @Test
    public void formErrorsStopTheRegistration() throws Exception {
        String phone = newPhone();
        DetailsActivity form = newUserForm(phone);
        // Nine digits and five digits, each one short, with no name and no user type, so every
        // error is raised at once.
        type(form, R.id.alternatePhoneNumberTextInputLayout, "912345678");
        type(form, R.id.addressTextInputLayout, "7 Mill Road");
        type(form, R.id.landmarkTextInputLayout, "Bus Stand");
        type(form, R.id.pincodeTextInputLayout, "56000");
        type(form, R.id.cityTextInputLayout, "Bengaluru");
        type(form, R.id.stateTextInputLayout, "Karnataka");
        click(form, R.id.proceedButton);
        assertEquals("Enter your name", error(form, R.id.nameTextInputLayout));
        assertEquals("Enter a valid 10 digit number", error(form, R.id.alternatePhoneNumberTextInputLayout));
        assertEquals("Enter a valid 6 digit pincode", error(form, R.id.pincodeTextInputLayout));
        // A missing user type is reported as a toast, not as a field error.
        assertEquals("Please select a user type", ShadowToast.getTextOfLatestToast());

        type(form, R.id.nameTextInputLayout, "Meena");
        ((Spinner) form.findViewById(R.id.selectUserTypeSpinner)).setSelection(1);
        click(form, R.id.proceedButton);
        // Name and type are now set but the alternate number is still wrong. No progress dialog
        // appears, the form stays open, and the backend still holds the user as unregistered.
        assertNull("no registration under way", ShadowDialog.getLatestDialog());
        assertFalse(form.isFinishing());
        assertEquals("Enter a valid 10 digit number", error(form, R.id.alternatePhoneNumberTextInputLayout));
        assertEquals("false", backend().authenticate(phone, "token").execute().body().getU_status());
    }

    @Test
    public void unknownPincodeShowsTheServiceAnswerAndDeniedPhotoAccessShowsNoPicker() {
        DetailsActivity form = newUserForm(newPhone());
        type(form, R.id.pincodeTextInputLayout, "999999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The lookup service's failure answer is shown as given, and the city stays empty.
        assertEquals("2, No record found for pin code 999999", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.cityTextInputLayout));

        click(form, R.id.profileImage);
        // Denying the permission shows a toast and starts no picker.
        IntroAndLanguageTest.answerPermissions(form, false);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // Allowed, but the picked image has no file path: told so.
        Gallery.path = null;
        Robolectric.setupContentProvider(Gallery.class, "bradetix.prs.goods.test.gallery");
        click(form, R.id.profileImage);
        IntroAndLanguageTest.answerPermissions(form, true);
        IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://bradetix.prs.goods.test.gallery/images/2")));
        assertEquals(form.getString(R.string.unable_to_load_image), ShadowToast.getTextOfLatestToast());
    }
}
