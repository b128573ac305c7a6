// Stands in for the ad service's download service; it downloads nothing.
package android.app;

import android.content.Intent;
import android.os.IBinder;

public class MDownloadService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
