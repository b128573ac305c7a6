// Stands in for the ad service's default settings: a small table that keeps cards and the coin
// time off until the settings say otherwise, and gives ad removal a price in coins and a period
// in days.
package app.ads.points.sdk.util;

import android.content.Context;
import android.content.Preferences;

import java.util.HashMap;
import java.util.Map;

public class PrefsInitializer {

  private final Map<String, Object> values = new HashMap<String, Object>();

  public PrefsInitializer(Context c) {
  }

  public void load() {
    values.put("pref_key_carddelayed", 0);
    values.put("pref_key_showcointime", 0L);
    values.put("pref_key_coinnumremove", 100);
    values.put("pref_key_daynumremove", 7);
  }

  public void applyTo(Preferences p) {
    for (Map.Entry<String, Object> e : values.entrySet()) {
      p.put(e.getKey(), e.getValue());
    }
  }
}
