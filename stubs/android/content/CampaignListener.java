// Stands in for the ad service's listener for loaded campaigns.
package android.content;

public interface CampaignListener {
}
