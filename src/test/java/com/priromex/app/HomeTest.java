/*
 * Checks the home screen: that the settings it fetches are stored, that every button starts its
 * screen, that the web page loads the address it is handed, and that account edits reach both the
 * backend and local storage.
 */
package com.priromex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.priromex.app.activites.MainActivity;
import com.priromex.app.activites.lootbox_activity;
import com.priromex.app.apihelper.Constants;
import com.priromex.app.apihelper.SharedHelper;
import com.priromex.app.fragments.Account_Seting;
import com.priromex.app.fragments.Hitory;
import com.priromex.app.fragments.Myteam;
import com.priromex.app.fragments.Send_ding;
import com.priromex.app.fragments.webview_load;
import com.priromex.app.fragments.withdraw_Hitory;
import com.priromex.app.fragments.withdraw_req;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Test
    public void homeStoresTheSettingsAndOpensEveryScreen() throws Exception {
        // A distinctive admob_inter_id shows that the stored value came from this fetch.
        MainActivity home = login("ali@example.com", "admob_inter_id", "inter-home");
        assertTrue(settingsStored(home));

        Object[][] buttons = {{R.id.btn_lootbox, lootbox_activity.class}, {R.id.btn_send, Send_ding.class},
                {R.id.btn_withdraw, withdraw_req.class}, {R.id.btn_withdraw_history, withdraw_Hitory.class},
                {R.id.btn_history, Hitory.class}, {R.id.btn_team, Myteam.class}, {R.id.btn_account, Account_Seting.class},
                {R.id.btn_whitepaper, webview_load.class}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            // getNextStartedActivity removes the intent from the queue, so the next iteration sees
            // only the intent its own click started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
            // Each screen is built with the intent it was started with, to show that it starts
            // without failing.
            Robolectric.buildActivity((Class<? extends android.app.Activity>) button[1], next).setup();
        }
    }

    @Test
    public void webPageLoadsTheUrlItIsHanded() throws Exception {
        MainActivity home = login("ali@example.com");
        home.findViewById(R.id.btn_whitepaper).performClick();
        webview_load page = Robolectric.buildActivity(webview_load.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.wv_url);
        assertEquals(Constants.whitepaper, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pb_progress).getVisibility());
        // The page finish is triggered by hand, because Robolectric's WebView loads nothing; the
        // progress bar must then be hidden.
        shadowOf(web).getWebViewClient().onPageFinished(web, Constants.whitepaper);
        assertEquals(View.GONE, page.findViewById(R.id.pb_progress).getVisibility());
    }

    @Test
    public void accountSettingsUpdateNameAndPhone() throws Exception {
        login("hina@example.com");
        Account_Seting screen = Robolectric.buildActivity(Account_Seting.class).setup().get();
        Map<String, String> hina = backend.find("email", "hina@example.com");
        // The screen starts filled in from the stored profile, which login copied from the
        // backend.
        assertEquals(hina.get("Name"), text(screen, R.id.etname));
        assertEquals(hina.get("phone"), text(screen, R.id.erphone));
        assertEquals("hina@example.com", text(screen, R.id.etEmail));

        type(screen, R.id.etname, "");
        screen.findViewById(R.id.signupbtn).performClick();
        assertEquals("Please Fill The Field First!", ((EditText) screen.findViewById(R.id.etname)).getError().toString());
        // After the pause, no toast means no update request was answered.
        settle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        type(screen, R.id.etname, "Hina Javed Khan");
        type(screen, R.id.erphone, "03330001111");
        assertEquals("Updated!", toastAfter(screen.findViewById(R.id.signupbtn)));
        // The backend record was changed in place, and the local keys below were changed too.
        assertEquals("Hina Javed Khan", hina.get("Name"));
        assertEquals("03330001111", hina.get("phone"));
        assertEquals("Hina Javed Khan", SharedHelper.getKey(screen, SharedHelper.Name));
        assertEquals("03330001111", SharedHelper.getKey(screen, SharedHelper.phone));
    }
}
