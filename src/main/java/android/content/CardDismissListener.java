/*
 * Ends a card dialog by calling the view's cleanup first. When the dialog was interactive, it then
 * runs the optional callback. Otherwise it re-queues message 598 on the shared PointsManager
 * handler, after the number of minutes stored in pref_key_carddelayed.
 */
package android.content;

import android.os.Message;
import android.view.CardListView;

class CardDismissListener implements
    DialogInterface.OnDismissListener {
  
  private final Context c;
  private final CardListView view;
  private final boolean interactive;
  private final Runnable callback;

  CardDismissListener(CardListView view,
      boolean interactive, Runnable callback, Context c) {
    this.view = view;
    this.interactive = interactive;
    this.callback = callback;
    this.c = c;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    view.cleanup();
    if(interactive) {
      if(callback != null) callback.run();
    } else {
      int cardDelayed = PointsManager.getPrefs(c).getInt("pref_key_carddelayed", 0);
      if(cardDelayed != 0) {
        Message m = new Message();
        m.what = 598;
        m.obj = c; 
        
        // Removing any pending 598 first keeps one card message queued; a delay of 5 minutes gives
        // 5 * 60 * 1000 = 300000 ms.
        PointsManager.handler.removeMessages(598);
        PointsManager.handler.sendMessageDelayed(m,
            cardDelayed * 60 * 1000);
      }
    }
  }
}
