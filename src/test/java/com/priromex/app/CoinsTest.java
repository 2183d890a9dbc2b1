/*
 * End-to-end checks of coin movements: sending coins, withdraw requests and loot box rewards. Each
 * one drives its screen and then compares the users' records at the backend. Amounts are compared
 * as BigDecimal, so values such as 0.05 compare exactly. The backend's state carries over between
 * tests, so each test reads balances when it starts instead of assuming them.
 */
package com.priromex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priromex.app.activites.lootbox_activity;
import com.priromex.app.apihelper.SharedHelper;
import com.priromex.app.fragments.Send_ding;
import com.priromex.app.fragments.withdraw_req;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest extends AppTest {

    /**
     * Parses the user's coin text; throws if the field is missing or not a number.
     */
    static BigDecimal coins(Map<String, String> user) {
        return new BigDecimal(user.get("coins"));
    }

    @Test
    public void sendCoinsMovesThemAtTheBackend() throws Exception {
        login("ali@example.com", "is_admob", "1", "is_unity", "0");
        Send_ding screen = Robolectric.buildActivity(Send_ding.class).setup().get();
        // These maps are the backend's live records, so a later coins(...) reads the updated
        // balance.
        Map<String, String> ali = backend.find("email", "ali@example.com"), sara = backend.find("email", "sara@example.com");
        BigDecimal aliCoins = coins(ali), saraCoins = coins(sara);
        View send = screen.findViewById(R.id.submitbtn);

        // Checks run in this order: empty id, invalid amount, amount above the balance, unknown
        // id. Each refusal is verified before any coins move.
        send.performClick();
        assertEquals("Please Fill the Field First", ((EditText) screen.findViewById(R.id.etdingid)).getError().toString());
        type(screen, R.id.etdingid, "DING1002");
        // A lone "." is not a number, so the amount check must refuse it.
        type(screen, R.id.etamount, ".");
        send.performClick();
        assertEquals("Enter a valid amount", ((EditText) screen.findViewById(R.id.etamount)).getError().toString());
        // One more than the balance, so a balance of 10 sends "11".
        type(screen, R.id.etamount, aliCoins.add(BigDecimal.ONE).toPlainString());
        assertEquals("You have insufficient coins to transfer", toastAfter(send));
        type(screen, R.id.etdingid, "DING9999");
        type(screen, R.id.etamount, "5");
        assertEquals("No user with this ding id", toastAfter(send));
        // Neither refused attempt changed the balance.
        assertEquals(aliCoins, coins(ali));

        type(screen, R.id.etdingid, "DING1002");
        send.performClick();
        // The button is disabled right after the click and enabled again when the answer arrives,
        // so the wait below marks the end of the transfer.
        assertFalse(send.isEnabled()); // no second transfer while one is on its way
        waitFor(send::isEnabled);
        assertEquals("Amount sended!", ShadowToast.getTextOfLatestToast());
        // The joined text is empty only if both fields were cleared.
        assertEquals("", text(screen, R.id.etdingid) + text(screen, R.id.etamount));
        assertEquals(aliCoins.subtract(new BigDecimal(5)), coins(ali));
        assertEquals(saraCoins.add(new BigDecimal(5)), coins(sara));
        // The locally stored balance catches up with the backend's after the transfer.
        waitFor(() -> SharedHelper.getKey(screen, SharedHelper.coins).equals(ali.get("coins")));
    }

    @Test
    public void withdrawRequestIsRecordedAndTakesTheCoins() throws Exception {
        // With a price of 0.05 and a limit of 5 USD, the smallest accepted withdrawal is 100
        // coins.
        login("ali@example.com", "is_admob", "0", "is_unity", "1", "is_withdraw", "1", "withdraw_limit", "5", "coin_price", "0.05");
        withdraw_req screen = Robolectric.buildActivity(withdraw_req.class).setup().get();
        Map<String, String> ali = backend.find("email", "ali@example.com");
        BigDecimal aliCoins = coins(ali);
        int withdrawals = backend.withdrawals.size();
        View withdraw = screen.findViewById(R.id.sign_btn);
        assertEquals("1 coin = 0.05 USD", text(screen, R.id.tv_coin_rate));
        assertEquals("Minimum Withdraw limit is 5 USD", text(screen, R.id.tv_withdrawlimit));
        // The amount field starts out holding the full balance.
        assertEquals(ali.get("coins"), text(screen, R.id.etname));

        type(screen, R.id.etMobile, "Ali Raza");
        type(screen, R.id.etdingname, "PK0012345");
        type(screen, R.id.etname, ".");
        withdraw.performClick();
        assertEquals("Enter a valid amount", ((EditText) screen.findViewById(R.id.etname)).getError().toString());
        type(screen, R.id.etname, "99"); // 4.95 USD, under the limit
        assertEquals("You don't have enough point", toastAfter(withdraw));
        type(screen, R.id.etname, aliCoins.add(BigDecimal.ONE).toPlainString());
        assertEquals("You don't have enough point", toastAfter(withdraw));
        // None of the refused attempts recorded a withdrawal.
        assertEquals(withdrawals, backend.withdrawals.size());

        // The new price is put only at the backend; the wait further down shows it reaching the
        // stored settings after this withdrawal.
        backend.settings.put("coin_price", "0.06");
        type(screen, R.id.etname, "100"); // 5 USD, the limit itself
        assertEquals("Transaction Inserted!", toastAfter(withdraw));
        assertEquals(aliCoins.subtract(new BigDecimal(100)), coins(ali));
        // The text typed into etdingname is recorded at the backend as acc_no.
        assertEquals("PK0012345", backend.withdrawals.get(withdrawals).get("acc_no"));
        waitFor(() -> SharedHelper.getKey(screen, SharedHelper.Coin_price).equals("0.06"));
        assertEquals(ali.get("coins"), SharedHelper.getKey(screen, SharedHelper.coins));

        // Logs in again with withdrawals closed. The line after the assertion restores "1",
        // because backend settings persist into later tests.
        login("ali@example.com", "is_withdraw", "0");
        withdraw_req closed = Robolectric.buildActivity(withdraw_req.class).setup().get();
        assertEquals("Withdraw Not available, try again later!", toastAfter(closed.findViewById(R.id.sign_btn)));
        backend.settings.put("is_withdraw", "1");
    }

    @Test
    public void lootBoxRewardIsAddedAndTheNextWaitsHalfAnHour() throws Exception {
        login("ali@example.com", "is_admob", "0", "is_unity", "0", "is_applovin", "1");
        Map<String, String> ali = backend.find("email", "ali@example.com");

        // the reward is random: boxes, claimed and closed in turn, until coins were both claimed and closed
        boolean[] coinsSeen = new boolean[2];
        // Up to 40 rounds, stopping once a coin reward has been seen both when claimed (even
        // rounds) and when closed (odd rounds).
        for (int round = 0; round < 40 && !(coinsSeen[0] && coinsSeen[1]); round++) {
            boolean claim = round % 2 == 0;
            ActivityController<lootbox_activity> controller = Robolectric.buildActivity(lootbox_activity.class).setup();
            lootbox_activity screen = controller.get();
            assertTrue(screen.findViewById(R.id.imgStart).isEnabled());
            BigDecimal coinsBefore = coins(ali), rateBefore = new BigDecimal(ali.get("rate"));

            screen.findViewById(R.id.imgStart).performClick();
            assertFalse(screen.findViewById(R.id.imgStart).isEnabled());
            assertEquals(R.drawable.boxopen, shadowOf(((ImageView) screen.findViewById(R.id.iv_box)).getDrawable()).getCreatedFromResId());
            String reward = text(screen, R.id.tv_reward_point);
            screen.findViewById(R.id.ll_reward).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(reward, ((TextView) dialog.findViewById(R.id.tv_point)).getText().toString());
            dialog.findViewById(claim ? R.id.ll_claim : R.id.tv_close).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

            // Keeps only the digits and dot of the reward, and claiming triples it: "5 loop coins"
            // claimed gives 15.
            double won = Double.parseDouble(reward.replaceAll("[^0-9.]", "")) * (claim ? 3 : 1);
            if (reward.endsWith(" loop coins")) {
                // Coin rewards are added as whole coins, because (int) drops any fraction.
                assertEquals(coinsBefore.add(new BigDecimal((int) won)), coins(ali));
                coinsSeen[round % 2] = true;
            } else {
                // Any other reward raises the rate. The 0.016 tolerance allows rounding of a
                // tripled claim, while a closed box must match almost exactly.
                assertEquals(won, new BigDecimal(ali.get("rate")).subtract(rateBefore).doubleValue(), claim ? 0.016 : 1e-9);
            }
            waitFor(() -> SharedHelper.getKey(screen, SharedHelper.coins).equals(ali.get("coins")));
            controller.pause();

            // reopened within the half hour: the countdown, and no start
            ActivityController<lootbox_activity> again = Robolectric.buildActivity(lootbox_activity.class).setup();
            assertEquals(View.VISIBLE, again.get().findViewById(R.id.ll_hr).getVisibility());
            assertFalse(again.get().findViewById(R.id.imgStart).isEnabled());
            waitFor(() -> text(again.get(), R.id.tv_timerhr).startsWith("29:"));
            // the countdown goes on after the screen was left and came back
            again.pause();
            // Moves the start time 10 minutes back, so the resumed countdown has to show 19
            // minutes.
            SharedHelper.putKey(screen, SharedHelper.lootboxTime, "" + (System.currentTimeMillis() - 10 * 60 * 1000));
            again.resume();
            waitFor(() -> text(again.get(), R.id.tv_timerhr).startsWith("19:"));
            again.pause();
            // half an hour on, the next box
            SharedHelper.putKey(screen, SharedHelper.lootboxTime, "" + (System.currentTimeMillis() - 31 * 60 * 1000));
        }
        assertTrue(coinsSeen[0] && coinsSeen[1]);
    }
}
