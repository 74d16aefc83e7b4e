/*
 * Robolectric tests run the Riddles activity through its lifecycle, market links, in-app purchases
 * and the rating prompt. launch sets up a new activity a given number of times and returns the
 * last one, and the rating tests use these repeated setups as app launches. The purchase test
 * fills the billing controller's static transaction list before calling the state-change callback.
 * The rating tests move the shadow clock forward so that the days-since-first-launch condition can
 * be met.
 */
package com.garlano.riddlesdutch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;
import java.time.Duration;
import java.util.List;
import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.model.Transaction.PurchaseState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RiddlesTest {
    /**
     * Returns null when times is zero or less, because the loop body then never runs.
     */
    private static Riddles launch(int times) {
        Riddles activity = null;
        for (int i = 0; i < times; i++) {
            activity = Robolectric.buildActivity(Riddles.class).setup().get();
        }
        return activity;
    }

    @Test
    public void startPauseResumeClose() {
        ActivityController<Riddles> controller = Robolectric.buildActivity(Riddles.class).setup();
        Riddles activity = controller.get();
        assertTrue(activity.findViewById(R.id.game_gl_surfaceview).isShown());
        assertTrue(activity.findViewById(R.id.textField).isShown());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Goes through a second pause after resume before stop and destroy. The following check
        // expects destroy to set the static billing context field back to null.
        controller.pause().resume().pause().stop().destroy();
        assertNull(ReflectionHelpers.getStaticField(Riddles.class, "mBillingContext"));
    }

    @Test
    public void hasAppAndOpenMarket() {
        Riddles activity = launch(1);
        assertTrue(Riddles.hasApp("com.garlano.riddlesdutch"));
        assertFalse(Riddles.hasApp("com.example.missing"));
        Riddles.openMarket("market://details?id=com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here on, the shadow application only starts activities it can resolve, and nothing
        // resolves the market URI in this test. So the second openMarket call is expected to start
        // nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        Riddles.openMarket("market://details?id=com.example.game");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchases() {
        Riddles activity = launch(1);
        assertTrue(Riddles.canMakePurchases());
        // The billing stub answers every purchase request with user-cancelled, so nothing is
        // bought and the coin count stays 0.
        Riddles.makePurchase("hints1");
        assertFalse(Riddles.hasPurchase("hints1"));
        assertEquals(0, Riddles.getPurchasedCoins());

        List<Transaction> list = BillingController.getTransactions(activity);
        // The list gets two purchased hints1 entries, one purchased hints5 entry, one cancelled
        // hints2 entry and one purchased entry named unknown.
        for (String product : new String[] {"hints1", "hints1", "hints5", "hints2", "unknown"}) {
            Transaction transaction = new Transaction();
            transaction.productId = product;
            transaction.purchaseState = product.equals("hints2") ? PurchaseState.CANCELLED : PurchaseState.PURCHASED;
            list.add(transaction);
        }
        // Only the callback is invoked here. The asserted 540 coins and the hasPurchase results
        // must therefore come from Riddles reading the list that was just filled.
        activity.onPurchaseStateChanged("hints1", PurchaseState.PURCHASED);
        assertEquals(540, Riddles.getPurchasedCoins());
        assertTrue(Riddles.hasPurchase("hints1"));
        assertFalse(Riddles.hasPurchase("hints2"));
        // The list is static in the billing stub, so clearing it keeps these entries out of other
        // tests.
        list.clear();
    }

    @Test
    public void ratingPrompt() {
        launch(1);
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        // The first launch plus these three make four launches, and no dialog appears yet. The
        // next launch, the fifth, three days after the first, brings up the prompt.
        launch(3);
        assertNull(ShadowDialog.getLatestDialog());
        Riddles activity = launch(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rate_message, "Riddles"),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Rate later removes the stored launch count and first-launch time, so counting starts
        // again with the next launch.
        dialog.findViewById(R.id.rateLater).performClick();
        launch(4);
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Counting restarted with the four launches above. This fifth launch, three days after
        // them, shows the second dialog.
        launch(1);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Cancel stores the don't-show flag, so later launches add no dialog, even after more
        // days.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        launch(5);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratingPromptOpensStorePage() {
        // Five launches on one day show no dialog. After three days the sixth launch does, and its
        // rate button opens the market page for this package.
        launch(5);
        assertNull(ShadowDialog.getLatestDialog());
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        Riddles activity = launch(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.garlano.riddlesdutch", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
