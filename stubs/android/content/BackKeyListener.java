// Stands in for the ad service's back-key listener of the coin dialog; it leaves the back key to
// the dialog.
package android.content;

import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

  BackKeyListener(Context c) {
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return false;
  }
}
