/*
 * Robolectric tests of the week lock and of the pro screen's buy and restore flows. Billing runs
 * against IabHelper's test store, which giveOwnedItemForTest fills and which is emptied after
 * every test, so each outcome depends only on whether the pro item is owned. pressAndRun clicks a
 * ProActivity button, runs the billing activity it starts for a result, and hands that result back
 * to ProActivity. The unlock is read from the "compra_niv" flag in the "pref" file. The last two
 * tests call RestorePurchaseActivity's inventory callback directly.
 */
package com.talmeno.ebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.google.android.material.tabs.TabLayout;
import com.talmeno.ebc.helpers.nivbill.items.Passport;
import com.talmeno.ebc.helpers.nivbill.ui.PurchasePassportActivity;
import com.talmeno.ebc.helpers.nivbill.ui.RestorePurchaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The week lock of the main screen, and buying or restoring the pro item that lifts it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Owned items stay in the test store across tests unless cleared, which would let a purchase
     * leak into the unpaid cases.
     */
    @After
    public void emptyTheStore() {
        IabHelper.clearOwnedItemsForTest();
    }

    /**
     * Tabs are zero-based, so week 3 is tab index 2. The 200 ms idle lets the page change and the
     * lock's response run.
     */
    private static void chooseWeek(MainActivity activity, int week) {
        ((TabLayout) activity.findViewById(R.id.tabanim_tabs)).getTabAt(week - 1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Presses the ProActivity button with that id, runs the billing screen it starts, and hands back its result. */
    private static Activity pressAndRun(ProActivity pro, int button, Class<? extends Activity> expected) {
        pro.findViewById(button).performClick();
        // The billing screen is started for a result, so its intent comes from the shadow and is
        // checked to name the expected class before it is built.
        Intent started = shadowOf(pro).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity billing = Robolectric.buildActivity(expected, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The billing activity finishes on its own during setup, so its result code is final when
        // read.
        assertTrue(billing.isFinishing());
        // The billing result goes back to ProActivity's result handler without data, as happens
        // when the billing screen closes.
        shadowOf(pro).receiveResult(started, shadowOf(billing).getResultCode(), null);
        return billing;
    }

    private boolean unlocked() {
        // The false default means a missing key reads as locked.
        return app.getSharedPreferences("pref", 0).getBoolean("compra_niv", false);
    }

    @Test
    public void aLockedWeekBouncesToWeekOneAndOffersThePrice() {
        MainActivity activity = MainActivityTest.launch();

        chooseWeek(activity, 3);

        // Choosing locked week 3 sends the pager back to page 0 and stores week 1 under "Semana".
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.tabanim_viewpager)).getCurrentItem());
        assertEquals(1, app.getSharedPreferences("pref", 0).getInt("Semana", 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting the dialog's offer leads to ProActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingAndRestoringEndUnpaidWithoutAnOwnedItem() {
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();

        // With an empty store, both flows end RESULT_CANCELED, and ProActivity stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pressAndRun(pro, R.id.buy, PurchasePassportActivity.class)).getResultCode());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pressAndRun(pro, R.id.restore, RestorePurchaseActivity.class)).getResultCode());

        assertFalse(unlocked());
        assertFalse(pro.isFinishing());
    }

    @Test
    public void buyingTheOwnedItemUnlocksEveryWeek() {
        IabHelper.giveOwnedItemForTest(Passport.SKU_NIV_1);
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();

        pressAndRun(pro, R.id.buy, PurchasePassportActivity.class);

        assertTrue(unlocked());
        assertTrue(pro.isFinishing());
        MainActivity activity = MainActivityTest.launch();
        chooseWeek(activity, 3);
        // Once unlocked, week 3 stays selected: the pager is on page 2 and "Semana" holds 3.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.tabanim_viewpager)).getCurrentItem());
        assertEquals(3, app.getSharedPreferences("pref", 0).getInt("Semana", 0));
    }

    @Test
    public void restoringTheOwnedItemUnlocksEveryWeek() {
        IabHelper.giveOwnedItemForTest(Passport.SKU_NIV_1);
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();

        pressAndRun(pro, R.id.restore, RestorePurchaseActivity.class);

        assertTrue(unlocked());
        assertTrue(pro.isFinishing());
    }

    @Test
    public void aFailedInventoryQueryReportsARestoreFailure() {
        RestorePurchaseActivity restore = Robolectric.buildActivity(RestorePurchaseActivity.class).setup().get();
        // The result is preset to RESULT_OK, so the assertion proves the callback itself replaced
        // it with RESULT_CANCELED.
        restore.setResult(Activity.RESULT_OK);

        // A user-cancelled response that comes with no inventory counts as a failed query.
        restore.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "failed"), null);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(restore).getResultCode());
    }

    @Test
    public void anInventoryWithoutTheItemIsARestoreFailure() {
        RestorePurchaseActivity restore = Robolectric.buildActivity(RestorePurchaseActivity.class).setup().get();
        restore.setResult(Activity.RESULT_OK);

        // A successful query whose inventory lacks the pro item still fails the restore and closes
        // the screen.
        restore.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "ok"), new Inventory());

        assertEquals(Activity.RESULT_CANCELED, shadowOf(restore).getResultCode());
        assertTrue(restore.isFinishing());
    }
}
