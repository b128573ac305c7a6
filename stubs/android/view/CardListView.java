// Stands in for the ad service's card list view; it holds the campaigns it is given and draws
// no ads.
package android.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

public class CardListView extends ListView {

  private ArrayList campaigns;

  public CardListView(Context c, Dialog dialog) {
    super(c);
  }

  public void setCampaigns(ArrayList campaigns, boolean interactive) {
    this.campaigns = campaigns;
  }

  public void cleanup() {
    campaigns = null;
  }
}
