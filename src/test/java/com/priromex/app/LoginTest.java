/*
 * Checks the login screen: empty fields are refused without a request, the backend refuses an
 * unknown email and a wrong password, and a successful login stores the profile and opens home.
 */
package com.priromex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.priromex.app.activites.MainActivity;
import com.priromex.app.activites.login_Sceen;
import com.priromex.app.apihelper.SharedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void emptyFieldsAreRefusedAndNothingIsSent() throws Exception {
        login_Sceen screen = Robolectric.buildActivity(login_Sceen.class).setup().get();
        screen.findViewById(R.id.signupbtn).performClick();
        // The email is checked first; the password error appears only once the email is filled.
        assertEquals("Fill Feild", ((EditText) screen.findViewById(R.id.etEmail)).getError().toString());

        type(screen, R.id.etEmail, "ali@example.com");
        screen.findViewById(R.id.signupbtn).performClick();
        assertEquals("Fill Feild", ((EditText) screen.findViewById(R.id.etpass)).getError().toString());
        // After the pause, no toast and no started screen show that nothing was sent.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void logInStoresTheProfileAndOpensHome() throws Exception {
        login_Sceen screen = Robolectric.buildActivity(login_Sceen.class).setup().get();
        type(screen, R.id.etEmail, "nobody@example.com");
        type(screen, R.id.etpass, "guest123");
        assertEquals("No account with this email", toastAfter(screen.findViewById(R.id.signupbtn)));
        // A refused login keeps the screen open.
        assertFalse(screen.isFinishing());
        // the backend checks the password
        backend.find("email", "omar@example.com").put("password", "omar-pass");
        // The password field still holds the earlier text, so only the email changes here.
        type(screen, R.id.etEmail, "omar@example.com");
        assertEquals("Wrong password", toastAfter(screen.findViewById(R.id.signupbtn)));
        assertFalse(screen.isFinishing());

        type(screen, R.id.etEmail, "ali@example.com");
        screen.findViewById(R.id.signupbtn).performClick();
        // A successful login finishes the login screen.
        waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> ali = backend.find("email", "ali@example.com");
        // Two local keys differ from their backend names: myRefral comes from refral and
        // minningCoin from minningcoins.
        String[][] stored = {{SharedHelper.id, "id"}, {SharedHelper.ding_id, "ding_id"}, {SharedHelper.Name, "Name"},
                {SharedHelper.phone, "phone"}, {SharedHelper.email, "email"}, {SharedHelper.coins, "coins"},
                {SharedHelper.myRefral, "refral"}, {SharedHelper.minningCoin, "minningcoins"}};
        // key[0] is the assertion message, so a failure names the key that did not match.
        for (String[] key : stored) assertEquals(key[0], ali.get(key[1]), SharedHelper.getKey(screen, key[0]));
    }
}
