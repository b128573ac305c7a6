// Stands in for the ad service's card show listener; it records when cards were last shown.
package android.content;

import android.view.CardListView;

import java.util.ArrayList;

class CardShowListener implements DialogInterface.OnShowListener {

  private final Context c;

  CardShowListener(ArrayList campaigns, Context c, boolean interactive, CardListView view) {
    this.c = c;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    PointsManager.setLastCardTime(c, System.currentTimeMillis());
  }
}
