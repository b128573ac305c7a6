/*
 * Robolectric tests for PointsManager's static helpers: coin balance, run time against the coin
 * threshold, ad removal and its expiry in whole days, per-app rewards, card scheduling through its
 * handler, and the coin dialogs. Each test reads and writes the same Preferences the manager uses,
 * so state is set up by putting keys directly and checked through getters, toasts, dialogs and the
 * broadcasts Robolectric records. Handler messages are delivered by idling the main looper, and
 * cardDelay reads how far ahead the next scheduled looper task sits.
 */
package android.content;

import static android.content.PointsManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.*;
import android.os.*;
import android.widget.TextView;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PointsManagerTest {
  private static final long HOUR = 3600_000L;
  private final Application c = RuntimeEnvironment.getApplication();
  private final Preferences p = getPrefs(c);

  private static String toast() {
    return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
  }

  private static ShadowLooper looper() {
    return shadowOf(Looper.getMainLooper());
  }

  private static long cardDelay() {
    // Assumes the card message is the earliest task queued on the main looper.
    return looper().getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
  }

  private static long now() {
    return ShadowSystem.currentTimeMillis();
  }

  private static void send(int what, Object obj) {
    // Queues the message on the manager's handler; idle then runs it synchronously on the test
    // thread.
    handler.obtainMessage(what, obj).sendToTarget();
    looper().idle();
  }

  @Test
  public void startStoresNamesLoadsDefaultsOnceAndRunsStartupTask() throws Exception {
    start(c, "a.Shortcut", "a.Card", "a.Service");
    assertEquals("a.Card", p.getString("pref_key_card_activity", ""));
    ShadowAlarmManager am = shadowOf(c.getSystemService(AlarmManager.class));
    // The alarm is set from another thread, so this polls for up to 200 × 10 ms = 2 s.
    for (int i = 0; i < 200 && am.peekNextScheduledAlarm() == null; i++) Thread.sleep(10);
    assertNotNull(am.peekNextScheduledAlarm());
    assertTrue(p.getLong("pref_key_id", -1) >= 0);
    p.put("pref_key_carddelayed", 30);
    startFull(c, null, "", null, false);
    // Names passed as null or empty leave the ones stored by the first start in place.
    assertEquals("a.Shortcut", p.getString("pref_key_shortcut_class", ""));
    assertFalse(handler.hasMessages(598));
    // With a card delay stored, start queues message 598, while the startFull call above did not.
    start(c, null, null, null);
    assertTrue(handler.hasMessages(598));
  }

  @Test
  public void runTimeReachesCoinTimeAndCoinsAddUp() {
    assertFalse(isCoinTimeReached(c));
    p.put("pref_key_showcointime", 600L);
    // 400 + 200 = 600 reaches the 600 threshold exactly, so equality already counts as reached.
    addRunTime(c, 400);
    assertFalse(isCoinTimeReached(c));
    addRunTime(c, 200);
    assertTrue(isCoinTimeReached(c));

    addCoins(c, 10);
    // The balance may go negative (10 − 14 = −4), and removing more than is held sets the
    // remove-buy-dialog flag.
    removeCoins(c, 14);
    assertEquals(-4, getCoins(c));
    assertTrue(p.getBoolean("pref_key_remove_buy_dialog", false));
  }

  @Test
  public void removeAdsSpendsOrRefusesOrOpensDialog() {
    startFull(c, null, null, null, false); // the app's start alone sets the price and the period
    removeAds(c, false, null);
    assertEquals("积分不足,去广告失败!", toast());
    assertFalse(isBannerRemoved(c));
    removeAds(c, true, null);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // Price plus 20, so 20 coins remain after paying.
    addCoins(c, getCoinNumRemove(c) + 20);
    removeAds(c, false, null);
    assertEquals("去广告成功,稍候广告会自动消失!", toast());
    assertEquals(20, getCoins(c));
    assertEquals(3, shadowOf(c).getBroadcastIntents().size());
    assertFalse(isRemoveExpired(c));
    // Exactly getDayNumRemove days ago already counts as expired.
    p.put("pref_key_last_removed_time", now() - getDayNumRemove(c) * 24 * HOUR);
    assertTrue(isRemoveExpired(c));
  }

  @Test
  public void removalExpiresAfterWholeDays() {
    assertTrue(isRemoveExpired(c));
    p.put("pref_key_remove_banner", true);
    p.put("pref_key_daynumremove", 2);
    // 47 hours is under 2 days and not expired; 49 hours is expired, and the expiry check also
    // clears the banner flag.
    p.put("pref_key_last_removed_time", now() - 47 * HOUR);
    assertFalse(isRemoveExpired(c));
    p.put("pref_key_last_removed_time", now() - 49 * HOUR);
    assertTrue(isRemoveExpired(c));
    assertFalse(isBannerRemoved(c));
    p.put("pref_key_remove_banner", true);
    // A day count of 0 means the removal never expires.
    p.put("pref_key_daynumremove", 0);
    assertFalse(isRemoveExpired(c));
  }

  @Test
  public void afterDayComparesCalendarDays() {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(now());
    // 00:01 today is not after the day; two minutes earlier, 23:59 yesterday, is.
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 1);
    assertFalse(isAfterDay(cal.getTimeInMillis()));
    cal.add(Calendar.MINUTE, -2);
    assertTrue(isAfterDay(cal.getTimeInMillis()));
    cal.add(Calendar.YEAR, -1);
    cal.set(Calendar.DAY_OF_YEAR, 365);
    assertTrue(isAfterDay(cal.getTimeInMillis()));
  }

  @Test
  public void appIsRewardedOnceForInstallThenDailyAFifth() {
    String pkg = "com.example.game";
    // the tracker stand-in reads the real clock
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    rewardForApp(c, pkg);
    assertEquals(0, getCoins(c));
    ResolveInfo ri = new ResolveInfo();
    ri.activityInfo = new ActivityInfo();
    ri.activityInfo.packageName = pkg;
    ri.activityInfo.name = pkg + ".Main";
    // Registering a launcher activity for the package is what lets the next call pay out; without
    // it the first call gave nothing.
    shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    p.put("pref_key_points_" + pkg, 50);
    rewardForApp(c, pkg);
    assertEquals("安装并运行获得50个积分", toast());
    // A second run on the same day adds nothing, so the balance stays at 50.
    rewardForApp(c, pkg);
    assertEquals(50, getCoins(c));
    // A run state a day old gives the daily reward, a fifth of 50 = 10, and only once: two calls
    // bring 50 to 60.
    p.put("pref_key_run_state_" + pkg, now() - 24 * HOUR);
    rewardForApp(c, pkg);
    rewardForApp(c, pkg);
    assertEquals("每天运行获得10个积分", toast());
    assertEquals(60, getCoins(c));
  }

  @Test
  public void scheduleCardsDelays() {
    scheduleCards(c);
    // With no card delay stored, nothing is scheduled.
    assertFalse(handler.hasMessages(598));
    p.put("pref_key_carddelayed", 30);
    p.put("pref_key_showcointime", 600L);
    p.put("pref_key_run_time", 120L);
    scheduleCards(c);
    // 600 − 120 = 480 s of run time remain, and the delay is that plus 15 s: 495 000 ms. With run
    // time at 600, only the 15 s is left.
    assertEquals(495_000, cardDelay());
    addRunTime(c, 480);
    scheduleCards(c);
    assertEquals(15_000, cardDelay());
    setLastCardTime(c, now() - 10 * 60_000);
    scheduleCards(c);
    // A card shown 10 minutes ago with a 30-minute period leaves 20 minutes.
    assertEquals(20 * 60_000, cardDelay());
    setLastCardTime(c, now() + 60_000);
    scheduleCards(c);
    // A last card time in the future gives a delay of zero.
    assertEquals(0, cardDelay());
  }

  @Test
  public void messages598And589And568() throws Exception {
    p.put("pref_key_shortcut_class", "a.Shortcut");
    p.put("pref_key_showbuycoin", 10);
    addCoins(c, 5);
    // 5 coins is below the buy threshold of 10, so 589 opens the stored shortcut class with the
    // buy extra set.
    send(589, c);
    Intent buy = shadowOf(c).getNextStartedActivity();
    assertEquals("a.Shortcut", buy.getComponent().getClassName());
    assertTrue(buy.getBooleanExtra("buy", false));
    // Below the threshold, 568 shows a dialog; at 15 coins it takes 10, leaving 5.
    send(568, new Object[] {c, null});
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    addCoins(c, 10);
    send(568, new Object[] {c, null});
    assertEquals(5, getCoins(c));

    ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
    top.topActivity = new ComponentName(c, "Top"); // cards show only in the foreground
    shadowOf(c.getSystemService(ActivityManager.class)).setTasks(List.of(top));
    p.put("pref_key_carddelayed", 30);
    send(598, c);
    // After handling, 598 queues itself again; this polls up to 2 s for that.
    for (int i = 0; i < 200 && !handler.hasMessages(598); i++) Thread.sleep(10);
    assertEquals(30 * 60_000, cardDelay());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void dialogsShowAndPassOnDismissal() {
    boolean[] dismissed = {false};
    showCoinDialog(c, 2, d -> dismissed[0] = true, true);
    assertEquals(984, ShadowDialog.getLatestDialog().getWindow().getAttributes().width);
    ShadowDialog.getLatestDialog().dismiss();
    showPromo(c, true, false, null);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // Dialog dismissal listeners arrive as looper messages, so the flag is set only once the
    // looper idles.
    looper().idle();
    assertTrue(dismissed[0]);
  }

  @Test
  public void buyCoinFromActivityOpensCoinDialogOrPays() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    p.put("pref_key_showbuycoin", 10);
    // From an activity, 0 coins opens the coin dialog; at 12 coins the 10 are paid, leaving 2.
    showBuyCoin(a, null, false);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    addCoins(c, 12);
    showBuyCoin(a, null, false);
    assertEquals(2, getCoins(c));
  }
}
