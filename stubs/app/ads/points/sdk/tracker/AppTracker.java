// Stands in for the ad service's tracker of offered apps: their run state and points, kept in the
// SDK's preferences.
package app.ads.points.sdk.tracker;

import android.content.Context;
import android.content.PointsManager;
import android.content.Preferences;

import app.ads.points.sdk.model.AppInfo;

public class AppTracker {

  /**
   * 0 when unknown, 3 when installed and not yet run, otherwise the time of the last recorded run.
   */
  public static long getRunState(Context c, String pName) {
    return PointsManager.getPrefs(c).getLong("pref_key_run_state_" + pName, 0);
  }

  /** Marks the app as installed and not yet run. */
  public static void initRunState(Context c, String pName) {
    PointsManager.getPrefs(c).put("pref_key_run_state_" + pName, 3L);
  }

  /** Stores now as the app's run state; returns how many runs have been recorded. */
  public static int recordRun(Context c, String pName) {
    Preferences p = PointsManager.getPrefs(c);
    int runs = p.getInt("pref_key_runs_" + pName, 0) + 1;
    p.put("pref_key_runs_" + pName, runs);
    p.put("pref_key_run_state_" + pName, System.currentTimeMillis());
    return runs;
  }

  /** The points stored for the app, or null when the app was never offered. */
  public static AppInfo getAppInfo(Context c, String pName) {
    int points = PointsManager.getPrefs(c).getInt("pref_key_points_" + pName, -1);
    if (points < 0) return null;
    AppInfo info = new AppInfo();
    info.points = points;
    return info;
  }
}
