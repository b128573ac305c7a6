/*
 * Forwards a dialog's dismiss event to a wrapped listener and does nothing when that listener is
 * null, so callers may pass null.
 */
package android.content;

class ChainedDismissListener implements DialogInterface.OnDismissListener {

  private final DialogInterface.OnDismissListener listener;

  ChainedDismissListener(DialogInterface.OnDismissListener listener) {
    this.listener = listener;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (listener != null) {
      listener.onDismiss(dialog);
    }
  }
}
