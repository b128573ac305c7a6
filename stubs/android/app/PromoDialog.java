// Stands in for the ad service's promotion dialog; it promotes nothing.
package android.app;

import android.content.Context;

public class PromoDialog extends Dialog {

  public PromoDialog(Context c, boolean direct, boolean showCoinDialog) {
    super(c);
  }
}
