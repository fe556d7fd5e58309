package bradetix.prs.goods.run;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.session.SessionManager;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.host.AppHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared base: the stubs/ servers run, Retrofit hands callbacks to the main looper, and a few
 * helpers drive the app as a user and its servers as the other users.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static int nextPhone = (int) (System.nanoTime() % 90000000);

    @Before
    public void prepareHost() {
        AppHost.prepare();
    }

    /** A fresh 10-digit number, so that tests never share a user in the one server store. */
    protected static String newPhone() {
        return "9" + String.format("%09d", ++nextPhone);
    }

    protected static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", AppHost.idleUntil(condition));
    }

    /** The backend as another device reaches it (synchronous calls). */
    protected static ApiInterface backend() {
        return new Retrofit.Builder().baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
    }

    /** Registers a user on the server, as DetailsActivity does for another device. */
    protected static String registerUser(String name, String type) throws Exception {
        return registerUser(name, type, " ");
    }

    /** The same, with that profile photo URL (" " for none). */
    protected static String registerUser(String name, String type, String imageUrl) throws Exception {
        String phone = newPhone();
        backend().registration(imageUrl, name, phone, type, "9" + phone.substring(1, 9) + "1", "12 Market Road",
                "Clock Tower", "411001", "Pune", "Maharashtra", "true", "token").execute();
        return phone;
    }

    /** Signs this device in as a registered user, as SignInActivity leaves the session. */
    protected static void signInAs(String name, String phone, String type) {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(name, phone, type,
                "9" + phone.substring(1, 9) + "1", "12 Market Road", "Clock Tower", "411001", "Pune", "Maharashtra", "true");
    }

    /** The user presses Back and the system destroys the screen. */
    protected static void leave(ActivityController<? extends Activity> screen) {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the text into the field of that TextInputLayout. */
    protected static void type(Activity activity, int layout, String text) {
        ((TextInputLayout) activity.findViewById(layout)).getEditText().setText(text);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The error that TextInputLayout shows ("null" for none). */
    protected static String error(Activity activity, int layout) {
        return String.valueOf(((TextInputLayout) activity.findViewById(layout)).getError());
    }

    /** Fails if the app sent a request for that host and path over plain http. */
    protected static void assertNoPlainRequest(String hostAndPath) {
        assertFalse(hostAndPath, AppHost.plainRequests().contains(hostAndPath));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
