/*
 * Thin wrapper over one named SharedPreferences file in private mode. Every call fetches the
 * SharedPreferences from the context again. put picks the typed editor method from the value's
 * runtime class and commits.
 */
package android.content;

import java.util.Set;

public class Preferences {

  private String name;
  private Context context;


  public Preferences(Context context, String sharedPrefsFileName) {
    this.context = context;
    name = sharedPrefsFileName;
  }


  private SharedPreferences getPrefs() {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }


  public int getInt(String key, int defValue) {
    return getPrefs().getInt(key, defValue);
  }


  /**
   * Returns a boxed Long; callers that add to it unbox it.
   */
  public Long getLong(String key, long defValue) {
    return getPrefs().getLong(key, defValue);
  }


  public String getString(String key, String defValue) {
    return getPrefs().getString(key, defValue);
  }


  /**
   * A null value or any unlisted type, such as Double, writes nothing, though commit still runs. A
   * Set is stored as a string set.
   */
  public void put(String key, Object value) {
    SharedPreferences.Editor ed = getPrefs().edit();
    if(value instanceof Integer) {
      ed.putInt(key, (Integer) value);
    } else if(value instanceof Float) {
      ed.putFloat(key, (Float) value);
    } else if(value instanceof Long) {
      ed.putLong(key, (Long) value);
    } else if(value instanceof String) {
      ed.putString(key, (String) value);
    } else if(value instanceof Boolean) {
      ed.putBoolean(key, (Boolean) value);
    } else if(value instanceof Set) {
      ed.putStringSet(key, (Set) value);
    }
    // commit writes synchronously on the calling thread; its success result is ignored.
    ed.commit();
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return getPrefs().getBoolean(key, defaultValue);
  }

}
