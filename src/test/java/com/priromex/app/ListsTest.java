/*
 * Checks that the three list screens show one row per backend record, in backend order, with the
 * exact labelled text the adapters write.
 */
package com.priromex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priromex.app.fragments.Hitory;
import com.priromex.app.fragments.Myteam;
import com.priromex.app.fragments.withdraw_Hitory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

// a tall screen, so that every row is laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListsTest extends AppTest {

    // opens the screen and answers the text of its rows once they are laid out, one line a field
    static String[] rows(Class<? extends Activity> screen, long expected) throws InterruptedException {
        // All three screens use the same RecyclerView id.
        RecyclerView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.historyrecycler);
        // Requiring at least two rows makes the order check meaningful.
        assertTrue(expected >= 2);
        // Waits for the exact row count; with the tall screen, every row is a laid-out child.
        waitFor(() -> list.getChildCount() == expected);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            // Every child of a row is taken as a TextView and written as one line, in layout
            // order.
            for (int j = 0; j < row.getChildCount(); j++) text.append(((TextView) row.getChildAt(j)).getText()).append('\n');
            rows[i] = text.toString();
        }
        return rows;
    }

    @Test
    public void withdrawHistoryListsTheUsersWithdrawals() throws Exception {
        login("ali@example.com");
        // The filter keeps the backend's order, and the screen is expected to list rows in that
        // same order.
        List<Map<String, String>> mine = backend.withdrawals.stream().filter(w -> w.get("user_id").equals("DING1001")).collect(Collectors.toList());
        String[] rows = rows(withdraw_Hitory.class, mine.size());
        for (int i = 0; i < rows.length; i++)
            assertEquals("Amount: " + mine.get(i).get("amount") + "\n" + mine.get(i).get("date") + "\nStatus: " + mine.get(i).get("status") + "\n", rows[i]);
    }

    @Test
    public void transferHistoryListsWhatTheUserSentAndGot() throws Exception {
        login("ali@example.com");
        List<Map<String, String>> mine = backend.transfers.stream()
                .filter(t -> t.get("from").equals("DING1001") || t.get("to").equals("DING1001")).collect(Collectors.toList());
        String[] rows = rows(Hitory.class, mine.size());
        for (int i = 0; i < rows.length; i++) {
            Map<String, String> t = mine.get(i);
            assertEquals(t.get("title") + "\nAmount: " + t.get("amount") + "\n" + t.get("date") + "\nFrom: " + t.get("from") + "\nTo: " + t.get("to") + "\n", rows[i]);
        }
    }

    @Test
    public void myTeamListsWhoJoinedWithMyCode() throws Exception {
        login("ali@example.com");
        String[] rows = rows(Myteam.class, 2);
        assertEquals("Sara Khan\nDing id: DING1002\nsara@example.com\nStatus: active\n", rows[0]);
        assertEquals("Omar Farooq\nDing id: DING1003\nomar@example.com\nStatus: inactive\n", rows[1]);
    }
}
