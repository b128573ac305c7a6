/*
 * On dismissal, reruns PointsManager.showBuyCoin for the stored context with checkCoins true,
 * passing itself as the next dismiss listener.
 */
package android.content;

class ShowDialogDismissListener implements DialogInterface.OnDismissListener {
  
  private final Context c;
  final MessageHandler h;

  ShowDialogDismissListener(MessageHandler h, Context c) {
    this.h = h;
    this.c = c;
  }
  

  @Override
  public void onDismiss(DialogInterface dialog) {
    PointsManager.showBuyCoin(c, this, true);
  }
  
}
