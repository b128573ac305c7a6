// Stands in for the ad service's coin dialog content; it shows the coin balance.
package android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.PointsManager;
import android.widget.TextView;

public class CoinView extends TextView {

  private int mode;
  private Dialog dialog;

  public CoinView(Context c) {
    super(c);
    setText(String.valueOf(PointsManager.getCoins(c)));
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setDialog(Dialog dialog) {
    this.dialog = dialog;
  }
}
