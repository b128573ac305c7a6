// Stands in for the ad service's app record (an app offered for points).
package app.ads.points.sdk.model;

public class AppInfo {

  /** Coins paid for installing and running the app. */
  public int points;
}
