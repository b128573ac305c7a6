// Stands in for the ad service's background task runner.
package app.ads.points.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {

  /** Background tasks check this and end early when it is set. */
  public static volatile boolean stopped = false;

  public static final ExecutorService executor = Executors.newCachedThreadPool();
}
