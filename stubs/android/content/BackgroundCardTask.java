// Stands in for the ad service's card loader. It loads no campaigns, so showCards gets an empty
// list.
package android.content;

import app.ads.points.sdk.util.TaskRunner;

import java.util.ArrayList;

class BackgroundCardTask extends Thread {

  private final Context c;
  private final boolean interactive;
  private final Runnable callback;

  BackgroundCardTask(Context c, boolean interactive, Runnable callback, int count) {
    this.c = c;
    this.interactive = interactive;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (TaskRunner.stopped) return;
    PointsManager.showCards(c, interactive, callback, new ArrayList());
  }
}
