// Stands in for the ad service's receiver. On the daily alarm it records the day's task as run
// and arms the next alarm; it fetches no ads.
package android.content;

import app.ads.points.sdk.util.CommonUtil;

public class AdReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (CommonUtil.getAlarmAction(context).equals(intent.getAction())) {
      PointsManager.getPrefs(context).put("pref_key_task", System.currentTimeMillis());
      PointsManager.scheduleAlarm(context);
    }
  }
}
