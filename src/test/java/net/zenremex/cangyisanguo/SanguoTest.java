/*
 * Drives the Sanguo activity under Robolectric and checks what it hands to the SDKs and to Lua by
 * reading the log lines the stubs write. Each test launches the activity through start(), calls
 * one of Sanguo's static entry points, and idles the main looper so that anything posted to it
 * runs before the assertions. Purchase tests set the static IabHelper.paid flag, and unpaid()
 * clears it after every test. leaveOver() buys through the same helper Sanguo holds to leave
 * unconsumed purchases behind, and owned() reads what is still held. Lua callbacks are checked in
 * order, as "call id value" and "release id" lines.
 */
package net.zenremex.cangyisanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.chinesegamer.cowba.util.IabHelper;
import com.chinesegamer.cowba.util.Purchase;
import com.facebook.Session;
import java.util.ArrayList;
import java.util.List;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import tw.com.mycard.mycardsdk_cocos.MyCardActivity;

@RunWith(RobolectricTestRunner.class)
public class SanguoTest {
    private ActivityController<Sanguo> controller;

    /**
     * Uses the package's launch intent so Sanguo starts as it would from the launcher. setup()
     * runs create, start, resume and visible, so the start-up SDK calls are logged by the time it
     * returns. The controller is kept so a test can drive the rest of the lifecycle.
     */
    private Sanguo start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(Sanguo.class, launch).setup();
        return controller.get();
    }

    /** Every log line as "tag: message". */
    private static String log() {
        StringBuilder lines = new StringBuilder();
        // Every line ends in a newline, so a test can match a whole message by ending its text
        // with \n.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) lines.append(item.tag).append(": ").append(item.msg).append('\n');
        return lines.toString();
    }

    /** What the Lua functions got, one line a call or release. */
    private static List<String> lua() {
        List<String> calls = new ArrayList<>();
        // Only the bridge stub's tag is kept, in logging order, so the list is exactly the
        // sequence of call and release lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) calls.add(item.msg);
        return calls;
    }

    private static void assertDialog(String title, String message) {
        // Only the newest dialog is read, so an earlier dialog in the same test goes unchecked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    /** What the helper holds bought and not yet consumed. */
    private static List<Purchase> owned(Sanguo sanguo) {
        List<Purchase> owned = new ArrayList<>();
        // The stub helper calls the listener before queryInventoryAsync returns, so the list is
        // already filled. With a helper that answered later, the list would come back empty.
        sanguo.mHelper.queryInventoryAsync((result, inventory) -> owned.addAll(inventory.getAllPurchases()));
        return owned;
    }

    /** Leaves paid purchases unconsumed, as after a crash. */
    private static void leaveOver(Sanguo sanguo, String... payloads) {
        // paid must be set first, or the stub fails each flow and nothing is owned. Each payload
        // buys one purchase that the empty listener never consumes, so Sanguo later finds it in
        // its inventory.
        IabHelper.paid = true;
        for (String payload : payloads) sanguo.mHelper.launchPurchaseFlow(sanguo, "old", 1, (result, purchase) -> { }, payload);
    }

    private static String reported(int luaFID, String payload) {
        // Regex for the string one purchase reports: package, token, payload and order, joined by
        // commas, with the dots escaped. With 5 and "p1" it matches "call 5
        // net.zenremex.cangyisanguo,token-<uuid>,p1,order-<uuid>". The UUID parts are matched
        // loosely because the stub makes them random.
        return "call " + luaFID + " net\\.zenremex\\.cangyisanguo,token-[-0-9a-f]+," + payload + ",order-[-0-9a-f]+";
    }

    /**
     * paid is static and outlives each test, so it is reset here. Otherwise a test run after a
     * paid one would see its purchases succeed.
     */
    @After
    public void unpaid() {
        IabHelper.paid = false;
    }

    @Test
    public void startsFromTheLauncherAndStopsTheSdks() {
        Sanguo sanguo = start();
        assertSame(sanguo, Sanguo.getJavaActivity());
        ViewGroup content = sanguo.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(sanguo.iap_is_ok);
        // Each entry is a stub's tag and the start of its message. contains() is used because most
        // messages carry further arguments, as in "TalkingDataGA: init <appId> <channel>".
        for (String line : new String[] {"PSNative: init", "TalkingDataGA: init", "InMobi: initialize", "TapjoyConnect: requestTapjoyConnect",
                "Track: start", "EasyTracker: activityStart", "TalkingDataGA: onResume", "AppEventsLogger: activateApp"}) {
            assertTrue(line, log().contains(line));
        }
        // Runs the pause, stop and destroy hooks. The final check expects Sanguo to drop its
        // billing helper on destroy.
        controller.pause().stop().destroy();
        for (String line : new String[] {"TalkingDataGA: onPause", "AppEventsLogger: deactivateApp", "EasyTracker: activityStop"}) {
            assertTrue(line, log().contains(line));
        }
        assertNull(sanguo.mHelper);
    }

    @Test
    public void directUrlViewsOnlyAGivenUrl() {
        Sanguo sanguo = start();
        Sanguo.directURL("https://example.com/news");
        // getNextStartedActivity removes the intent it returns, so the null check below sees only
        // what the empty and null calls started.
        Intent view = shadowOf(sanguo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
        Sanguo.directURL("");
        Sanguo.directURL(null);
        assertNull(shadowOf(sanguo).getNextStartedActivity());
    }

    @Test
    public void partytrackEventReachesTrack() {
        start();
        Sanguo.partytrackCustomEvent(7);
        // The trailing newline pins the id to exactly 7, so a log of "event 70" would not pass.
        assertTrue(log().contains("Track: event 7\n"));
    }

    @Test
    public void unpaidPurchaseShowsTheFailureDialog() {
        start();
        Sanguo.makeGooglePlayTransaction("gem", "p1", 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertDialog("錯誤提示", "付費失敗，請重新點擊購買商品");
        // A failed purchase reports nothing to Lua.
        assertTrue(lua().isEmpty());
    }

    @Test
    public void paidPurchaseAfterLeftoversReportsEachOnceAndConsumesAll() {
        Sanguo sanguo = start();
        leaveOver(sanguo, "left1", "left2");
        Sanguo.makeGooglePlayTransaction("gem", "p1", 5);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lua = lua();
        // Two leftovers plus the new purchase give three call lines to function 5, then one
        // release. The leftovers come first, in buying order, because the stub's inventory keeps a
        // list in purchase order.
        assertEquals(4, lua.size());
        assertTrue(lua.get(0), lua.get(0).matches(reported(5, "left1")));
        assertTrue(lua.get(1), lua.get(1).matches(reported(5, "left2")));
        assertTrue(lua.get(2), lua.get(2).matches(reported(5, "p1")));
        assertEquals("release 5", lua.get(3));
        // Leftovers and the new purchase must all have been consumed.
        assertTrue(owned(sanguo).isEmpty());
    }

    @Test
    public void purchaseBeforeGooglePlayIsReadyShowsTheSetupDialog() {
        Sanguo sanguo = start();
        // Forces the not-ready path after setup has already set the flag true.
        sanguo.iap_is_ok = false;
        Sanguo.makeGooglePlayTransaction("gem", "p1", 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertDialog("錯誤提示", "谷歌市場初始化失敗");
    }

    @Test
    public void clearConsumesLeftoversWithoutBuying() {
        Sanguo sanguo = start();
        leaveOver(sanguo, "left1", "left2");
        Sanguo.clearGooglePlayTransation(9);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lua = lua();
        // Each leftover is reported under function 9, as a purchase would be, but nothing new is
        // bought and no dialog appears.
        assertEquals(3, lua.size());
        assertTrue(lua.get(0), lua.get(0).matches(reported(9, "left1")));
        assertTrue(lua.get(1), lua.get(1).matches(reported(9, "left2")));
        assertEquals("release 9", lua.get(2));
        assertTrue(owned(sanguo).isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the log cleared and nothing left owned, a second clear must make no call and still
        // release the function once.
        ShadowLog.clear();
        Sanguo.clearGooglePlayTransation(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("release 9"), lua());
    }

    @Test
    public void facebookLoginGivesLuaTheToken() {
        start();
        // The stub session opens and calls back at once, so function 3 already has the token here.
        // Function 4 is only used on logout.
        Sanguo.onClickPlatformLogin(3, 4);
        // The token is random for each open, so it is read back from the active session.
        assertEquals(List.of("call 3 " + Session.getActiveSession().getAccessToken(), "release 3"), lua());
    }

    @Test
    public void facebookLogoutClearsTheTokenAndTellsLua() {
        start();
        Sanguo.onClickPlatformLogin(3, 4);
        // The log is cleared so that only the logout's lines are compared: function 4 gets "error"
        // and is then released.
        ShadowLog.clear();
        Sanguo.onClickPlatformLogout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Session.getActiveSession().isClosed());
        assertNull(Session.getActiveSession().getAccessToken());
        assertEquals(List.of("call 4 error", "release 4"), lua());
    }

    @Test
    public void myCardTransactionStartsThePaymentScreenWithTheOrder() {
        Sanguo sanguo = start();
        // The argument order is description, price, transaction id, realm name, character name and
        // character id, as the extras below confirm.
        Sanguo.makeMyCardTransaction("Gem pack", "150", "tx1", "Realm A", "Hero", "c9");
        shadowOf(Looper.getMainLooper()).idle();
        Intent order = shadowOf(sanguo).getNextStartedActivity();
        assertEquals(MyCardActivity.class.getName(), order.getComponent().getClassName());
        // Realm_ID is expected empty, and GameID and CompanySecurityKey null; BillingMode is
        // expected to be "1".
        String[][] extras = {{"CP_TxID", "tx1"}, {"Product_Desc", "Gem pack"}, {"NTD", "150"}, {"BillingMode", "1"}, {"Realm_ID", ""},
                {"Realm_Name", "Realm A"}, {"Character_ID", "c9"}, {"Character_Name", "Hero"}, {"GameID", null}, {"CompanySecurityKey", null}};
        for (String[] extra : extras) assertEquals(extra[0], extra[1], order.getStringExtra(extra[0]));
        // Starts the payment screen with the same intent and checks that it renders the order one
        // field per line.
        MyCardActivity screen = Robolectric.buildActivity(MyCardActivity.class, order).setup().get();
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Gem pack\nNT$ 150\ntx1\nRealm A\nHero", shown.getText().toString());
    }
}
