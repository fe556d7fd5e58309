/*
 * Both tests start the app through AppHost.launch(), which follows each activity started from the
 * manifest's launcher until one stays open, and then check which class that activity is. The first
 * test also reads the visible screen text. The second registers and signs in a user first, builds
 * the options menu into a RoboMenu, and requires each listed item to be visible.
 */
package bradetix.prs.goods.run;

import android.app.Activity;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.JioTruckIntro;
import bradetix.prs.goods.run.activity.MainActivity;
import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
/** The launcher opens the intro on a fresh install and MainActivity for a signed-in user. */
public class StartAppTest extends AppTestBase {

    @Test
    public void freshInstallShowsTheIntro() throws Exception {
        Activity shown = AppHost.launch();
        assertEquals(JioTruckIntro.class, shown.getClass());
        // AppHost.screen only collects texts that are shown and inside the visible window area, so
        // this proves the SMS permission text is really on screen.
        assertTrue(AppHost.screen(shown).contains("Allow the app to receive SMS"));
    }

    @Test
    public void signedInUserGetsMainActivityWithItsEntries() throws Exception {
        // registerUser returns the phone number it used, and signInAs takes that same number.
        String phone = registerUser("Ravi", "S");
        signInAs("Ravi", phone, "S");
        Activity shown = AppHost.launch();
        assertEquals(MainActivity.class, shown.getClass());
        Menu menu = new RoboMenu(shown);
        // onCreateOptionsMenu must return true for the menu to be displayed; the items are looked
        // up in the same RoboMenu afterwards.
        assertTrue(shown.onCreateOptionsMenu(menu));
        for (int id : new int[]{R.id.action_create_post, R.id.action_my_loads, R.id.action_search, R.id.action_sort,
                R.id.action_notifications, R.id.action_profile, R.id.action_feedback, R.id.action_logout}) {
            assertTrue(menu.findItem(id).isVisible());
        }
    }
}
