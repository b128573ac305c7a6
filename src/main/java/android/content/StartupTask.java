/*
 * Startup work run on its own thread by startFull: it makes sure a user id exists, sets the next
 * alarm and then runs CommonUtil's startup tasks, in that order.
 */
package android.content;

import app.ads.points.sdk.util.CommonUtil;

class StartupTask implements Runnable {

  private final Context c;

  StartupTask(Context c) {
    this.c = c;
  }

  @Override
  public void run() {
    CommonUtil.ensureUserId(c);

    PointsManager.scheduleAlarm(c);

    CommonUtil.runStartupTasks(c);
  }

}
