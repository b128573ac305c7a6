// Stands in for the ad service's helpers. Campaigns are never fetched: there is no ad service.
package app.ads.points.sdk.util;

import android.content.CampaignListener;
import android.content.Context;
import android.content.PointsManager;
import android.content.Preferences;
import android.os.Build;

import java.util.Random;

public class CommonUtil {

  private static final Random random = new Random();

  public static void init() {
    // Nothing to set up without the ad service.
  }

  /** A random int from a to b, both included. */
  public static int randomInt(int a, int b) {
    return a + random.nextInt(b - a + 1);
  }

  public static int dpToPx(Context c, float dp) {
    return Math.round(dp * c.getResources().getDisplayMetrics().density);
  }

  /** Stores a new random user id under pref_key_id unless one is there. */
  public static synchronized void ensureUserId(Context c) {
    Preferences p = PointsManager.getPrefs(c);
    if (p.getLong("pref_key_id", -1) == -1) {
      p.put("pref_key_id", random.nextLong() & Long.MAX_VALUE);
    }
  }

  /** The action of the daily alarm, handled by AdReceiver. */
  public static String getAlarmAction(Context c) {
    return c.getPackageName() + ".action.DAILY_TASK";
  }

  /** True while the daily task has not run today. */
  public static boolean shouldRunToday(Context c) {
    return PointsManager.isAfterDay(PointsManager.getPrefs(c).getLong("pref_key_task", 0));
  }

  // The ad service's campaign and start-up work; there is no ad service, so these do nothing.
  public static void loadCampaigns(Context c, CampaignListener listener, boolean cached) {
  }

  public static void requestCampaigns(Context c, int type) {
  }

  public static void runStartupTasks(Context c) {
  }

  public static boolean supportsReusableBitmaps() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  public static boolean supportsByteCount() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
  }
}
