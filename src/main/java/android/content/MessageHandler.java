/*
 * Dispatches messages posted to PointsManager.handler by their what code. 598 starts a
 * BackgroundCardTask, and 589 starts the buy-coin flow. 568 either shows the coin dialog or
 * deducts the threshold when the balance already reaches it.
 */
package android.content;

import android.os.Handler;
import android.os.Message;

class MessageHandler implements Handler.Callback {

  @Override
  public boolean handleMessage(Message m) {
    switch(m.what) {
      case 598: 
        new BackgroundCardTask((Context) m.obj, false, null, 3).start();
        break;
      case 589: 
        PointsManager.started = true;
        
        Context c = (Context) m.obj;
        PointsManager.showBuyCoin(c,
            new ShowDialogDismissListener(this, c)
            , true);
        break;
      case 568: 
        PointsManager.started = true;
        
        // For 568, obj must be an Object[] with the Context at index 0 and the dismiss listener at
        // index 1.
        Object[] params = (Object[]) m.obj;
        Context c1 = (Context) params[0];
        Preferences p1 = PointsManager.getPrefs(c1);
        
        int currentCoins1 = p1.getInt("pref_key_coins", 0);
        int showBuyCoin1 = p1.getInt("pref_key_showbuycoin", 0);
        if(currentCoins1 < showBuyCoin1) {
          PointsManager.showCoinDialog(c1, 2,
              (DialogInterface.OnDismissListener) params[1],
              true);
        } else {
          PointsManager.removeCoins(c1, showBuyCoin1);
        }
        break;
    }
    // Returning false lets the Handler also run its own handleMessage after this callback.
    return false;
  }
  
 
}
