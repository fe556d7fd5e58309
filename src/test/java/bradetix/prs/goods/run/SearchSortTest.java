/*
 * Checks keyword search and column sort over the loads that SearchResultActivity lists, reusing
 * MainActivityTest's helpers to post loads, press buttons on chooser screens and read rows. Each
 * test builds its owner's phone number into the source text, so the rows it picks out belong to
 * that owner alone. mainScreen registers and signs in a new transporter and opens MainActivity.
 * The search dialog, or sortBy's trip through FilterPostActivity, then makes the intent that
 * starts the result list.
 */
package bradetix.prs.goods.run;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.FilterPostActivity;
import bradetix.prs.goods.run.activity.MainActivity;
import bradetix.prs.goods.run.activity.SearchResultActivity;

import static bradetix.prs.goods.run.MainActivityTest.choose;
import static bradetix.prs.goods.run.MainActivityTest.daysAhead;
import static bradetix.prs.goods.run.MainActivityTest.feed;
import static bradetix.prs.goods.run.MainActivityTest.next;
import static bradetix.prs.goods.run.MainActivityTest.pickup;
import static bradetix.prs.goods.run.MainActivityTest.postLoad;
import static bradetix.prs.goods.run.MainActivityTest.row;
import static bradetix.prs.goods.run.MainActivityTest.rowAt;
import static bradetix.prs.goods.run.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search loads by keyword; sort loads through FilterPostActivity. */
public class SearchSortTest extends AppTestBase {

    private static MainActivity mainScreen() throws Exception {
        String phone = registerUser("Nisha", "T");
        signInAs("Nisha", phone, "T");
        return start(MainActivity.class, null);
    }

    /** Sorts from MainActivity's menu with these FilterPostActivity buttons; returns the list it opens. */
    private static SearchResultActivity sortBy(MainActivity main, int... buttons) {
        // The sort menu item leads to FilterPostActivity, where the buttons are pressed in the
        // given order, so a later choice in a group replaces an earlier one; next reads the intent
        // that MainActivity then started.
        shadowOf(main).clickMenuItem(R.id.action_sort);
        choose(main, FilterPostActivity.class, buttons);
        return start(SearchResultActivity.class, next(main));
    }

    /** The sources of the list's rows, top to bottom, that start with the prefix. */
    private static List<String> sources(SearchResultActivity activity, String prefix) {
        RecyclerView list = feed(activity);
        List<String> out = new ArrayList<>();
        // Rows are read by adapter position, and a null row is skipped instead of failing.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            // The prefix keeps only this test's loads, so other rows in the list don't change the
            // order being compared.
            if (row != null && text(row, R.id.src).startsWith(prefix)) {
                out.add(text(row, R.id.src));
            }
        }
        return out;
    }

    @Test
    public void searchFindsLoadsByKeyword() throws Exception {
        String owner = registerUser("Omkar", "S");
        String word = "Kolhar" + owner;
        postLoad(owner, word + " Bazar", pickup(daysAhead(2, 10, 0)));
        postLoad(owner, "Beed", pickup(daysAhead(2, 10, 0)));
        MainActivity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.action_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.searchEditText)).setText(word.toLowerCase());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button, so MainActivity has
        // started the result screen before next reads it.
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<SearchResultActivity> screen = Robolectric.buildActivity(SearchResultActivity.class, next(main)).setup();
        SearchResultActivity result = screen.get();
        assertEquals("Search result for " + word.toLowerCase(), result.getSupportActionBar().getTitle().toString());
        waitFor(() -> row(feed(result), word + " Bazar") != null);
        // Exactly one row, because the Beed load doesn't contain the keyword.
        assertEquals(1, feed(result).getAdapter().getItemCount());

        // A second match and a pull to refresh, then Back before the answer: it comes to a closed screen.
        postLoad(owner, word + " Mandi", pickup(daysAhead(3, 10, 0)));
        RecyclerView list = feed(result);
        // onRefresh is the pull-to-refresh callback, called directly; the list is held beforehand
        // because leave tears the screen down before the answer comes.
        result.onRefresh();
        leave(screen);
        // The late answer still reaches the held adapter and brings it to two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void sortListsLoadsInTheChosenColumnAndOrder() throws Exception {
        String owner = registerUser("Rekha", "S");
        String tag = "Sort" + owner;
        postLoad(owner, tag + "b", pickup(daysAhead(12, 9, 0)));
        postLoad(owner, tag + "c", pickup(daysAhead(10, 21, 0)));
        postLoad(owner, tag + "a", pickup(daysAhead(11, 6, 0)));
        MainActivity main = mainScreen();
        // Destination is pressed and then Source, so Source is the column used; descending sources
        // give c, b, a.
        SearchResultActivity byFrom = sortBy(main, R.id.destinationButton, R.id.sourceButton, R.id.descendingRadioButton);
        assertEquals("SortBy: FROM", byFrom.getSupportActionBar().getTitle().toString());
        waitFor(() -> sources(byFrom, tag).equals(Arrays.asList(tag + "c", tag + "b", tag + "a")));

        // The pickup time button hands itself to its handler; the order follows the last radio checked.
        SearchResultActivity byTime = sortBy(main, R.id.descendingRadioButton, R.id.loadPickupTime, R.id.ascendingRadioButton);
        assertEquals("SortBy: PickUp Time", byTime.getSupportActionBar().getTitle().toString());
        // Pickups are day 10 at 21:00 for c, day 11 at 06:00 for a and day 12 at 09:00 for b, so
        // ascending gives c, a, b, and the descending radio pressed first is replaced.
        waitFor(() -> sources(byTime, tag).equals(Arrays.asList(tag + "c", tag + "a", tag + "b")));
    }
}
