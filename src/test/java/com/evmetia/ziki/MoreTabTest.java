/*
 * Robolectric tests for MainActivity's More tab: tell a friend, rate, and the two purchases,
 * remove ads and purchase music. A purchase runs through a period dialog, then a
 * PaymentZikiActivity built from the intent that dialog started, whose pay button asks
 * BillingProvider; the test sets BillingProvider.paid to choose the answer. Each result is checked
 * both on screen and on the server through get_payment_status. Because the payment report and the
 * status reload finish on other threads, the until and toast helpers wait for them before
 * asserting. setUp and tearDown reset the static payment state so each test starts unpaid.
 */
package com.evmetia.ziki;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evmetia.ziki.testsupport.App;
import com.evmetia.ziki.utils.MultiPartUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import billing.BillingProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    /**
     * The signed-in user's ID, needed to ask the server for that user's payment status.
     */
    String userId;
    MainActivity main;

    @Before
    public void setUp() {
        // The payment dialogs read these statics; left over from an earlier test they could start
        // this one as paid or in the middle of a payment.
        MainActivity.fragmentType = 0;
        MainActivity.checkplayer = false;
        MainActivity.payingFor = null;
        MainActivity.music_purchased_status = "0";
        MainActivity.remove_ad_status = "0";
        BillingProvider.paid = false;
    }

    @After
    public void tearDown() {
        // Reset after the test as well, so a test that ends with paid set does not pass that
        // answer on.
        BillingProvider.paid = false;
    }

    /**
     * Signs in, builds the activity and opens the More tab, in that order, so the activity starts
     * with this user.
     */
    private void openMore(String email) throws Exception {
        userId = App.signIn(email, "google");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        more();
    }

    /**
     * Called again after a payment so the tab is rebuilt with the new status.
     */
    private void more() {
        main.findViewById(R.id.layout_more).performClick();
        App.settle();
    }

    /**
     * Each call takes the next started intent off the activity's queue, so repeated calls see
     * successive starts.
     */
    private String started() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads the status straight from the server, bypassing the app; the status fields come back as
     * the strings "0" or "1".
     */
    private JSONObject status() throws Exception {
        MultiPartUtility call = new MultiPartUtility("get_payment_status", "UTF-8");
        call.addFormField("user_id", userId);
        return new JSONObject(call.getResponse()).getJSONObject("data");
    }

    /** AsyncTasks finish on other threads: idles the main looper until the condition holds. */
    private static void until(java.util.function.BooleanSupplier condition) {
        // Fails the test if waitFor gives up, then settles so UI work posted by the finished task
        // runs before the next check.
        assertTrue(App.waitFor(condition));
        App.settle();
    }

    private static void toast(String text) {
        // Waits for the toast instead of reading it at once, since the payment done toast appears
        // only after a background report returns.
        until(() -> text.equals(App.toast()));
    }

    /** Clicks a button and answers the dialog it opens. */
    private Dialog dialog(int button) {
        main.findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps a period row, checks that it started PaymentZikiActivity, builds that activity from the
     * same intent so it sees what the dialog sent, then taps pay once.
     */
    private PaymentZikiActivity pay(Dialog periods, int row) {
        periods.findViewById(row).performClick();
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentZikiActivity.class.getName(), payment.getComponent().getClassName());
        PaymentZikiActivity activity = Robolectric.buildActivity(PaymentZikiActivity.class, payment).setup().get();
        activity.findViewById(R.id.pay).performClick();
        App.settle();
        return activity;
    }

    /**
     * Registers another app for the intent, so with activity checking on, starting that intent
     * succeeds instead of throwing.
     */
    private static void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void moreTabSharesRatesAndOffersPaymentsThatGreyOutRemoveAdsOncePaid() throws Exception {
        openMore("more@ziki.test");

        // Tell a friend starts ShareApp, which itself starts a chooser wrapping a send intent.
        main.findViewById(R.id.tell_friend).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareApp.class.getName(), share.getComponent().getClassName());
        ShareApp shareApp = Robolectric.buildActivity(ShareApp.class, share).setup().get();
        Intent sheet = shadowOf(shareApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // As on a device, an intent nothing handles throws: without a store, rate opens the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // At first only the web URI resolves, so rate falls back to it; once the store URI also
        // resolves, rate opens the store instead.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.evmetia.ziki");
        Uri store = Uri.parse("market://details?id=com.evmetia.ziki");
        resolves(new Intent(Intent.ACTION_VIEW, web));
        main.findViewById(R.id.rates).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
        resolves(new Intent(Intent.ACTION_VIEW, store));
        main.findViewById(R.id.rates).performClick();
        assertEquals(store, shadowOf(main).getNextStartedActivity().getData());
        // Checking is switched off again so later starts in this test need not resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Remove ads: the billing stand-in answers unpaid, nothing changes.
        Dialog periods = dialog(R.id.removeAd);
        // Row threeL of the remove ads dialog leads to a payment screen showing $15.00 for 6
        // months.
        assertEquals("$3.00", ((TextView) periods.findViewById(R.id.txtOne)).getText().toString());
        PaymentZikiActivity payment = pay(periods, R.id.threeL);
        assertEquals("$15.00", ((TextView) payment.findViewById(R.id.txt_price)).getText().toString());
        assertEquals("6 months", ((TextView) payment.findViewById(R.id.txt_time)).getText().toString());
        // An unpaid answer keeps the payment screen open for a retry and leaves remove_ad_status
        // at "0" on the server.
        assertEquals("Payment did not go through", App.toast());
        assertFalse(payment.isFinishing());
        assertEquals("0", status().getString("remove_ad_status"));
        more();
        assertTrue(main.findViewById(R.id.removeAd).isEnabled());

        // Paid (set by the test only): the purchase is reported and "remove ads" greys out.
        BillingProvider.paid = true;
        // The same payment screen is paid again, now with a paid answer.
        payment.findViewById(R.id.pay).performClick();
        toast("Payment done");
        assertEquals("1", status().getString("remove_ad_status"));
        // Paying for remove ads leaves the music purchase status at "0".
        assertEquals("0", status().getString("music_purchased_status"));
        more();
        // The button greys out only once the reloaded status has arrived, hence the wait.
        until(() -> !main.findViewById(R.id.removeAd).isEnabled());

        // Purchase music: its periods, no trial text while music is not purchased; unpaid, then paid.
        BillingProvider.paid = false;
        periods = dialog(R.id.purchaseMusic);
        assertEquals("$1.00", ((TextView) periods.findViewById(R.id.txtOne)).getText().toString());
        // The trial text stays hidden while music is not purchased.
        assertEquals(View.GONE, periods.findViewById(R.id.txt).getVisibility());
        payment = pay(periods, R.id.sixL);
        // Choosing a period closes the period dialog.
        assertFalse(periods.isShowing());
        assertEquals("$10.00", ((TextView) payment.findViewById(R.id.txt_price)).getText().toString());
        assertEquals("12 months", ((TextView) payment.findViewById(R.id.txt_time)).getText().toString());
        assertEquals("Payment did not go through", App.toast());
        assertEquals("0", status().getString("music_purchased_status"));
        BillingProvider.paid = true;
        payment.findViewById(R.id.pay).performClick();
        toast("Payment done");
        assertEquals("1", status().getString("music_purchased_status"));
        // Paying for music keeps the earlier remove ads status at "1".
        assertEquals("1", status().getString("remove_ad_status"));
        more();
        // The tab reload copies the music status into a static; waiting for it makes the dialog
        // below open in its purchased state.
        until(() -> "1".equals(MainActivity.music_purchased_status));
        periods = dialog(R.id.purchaseMusic);
        TextView trial = (TextView) periods.findViewById(R.id.txt);
        assertEquals(View.VISIBLE, trial.getVisibility());
        // Once purchased, the dialog shows 30 minus MainActivity.days as days left, for example 4
        // days gives "26 days left", and disables row oneL.
        assertTrue(trial.getText().toString().contains((30 - MainActivity.days) + " days left"));
        assertFalse(periods.findViewById(R.id.oneL).isEnabled());
    }

    @Test
    public void removeAdsAfterTheMusicDialogPaysForAdsOnly() throws Exception {
        openMore("more.rules@ziki.test");
        // Opening and cancelling the music dialog first, then paying in the remove ads dialog,
        // must set only remove_ad_status on the server.
        dialog(R.id.purchaseMusic).cancel();
        BillingProvider.paid = true;
        pay(dialog(R.id.removeAd), R.id.oneL);
        toast("Payment done");
        assertEquals("1", status().getString("remove_ad_status"));
        assertEquals("0", status().getString("music_purchased_status"));
    }
}
