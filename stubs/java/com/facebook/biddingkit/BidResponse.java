// Stand-in for an Audience Network bid response (Facebook Bidding Kit), not the real library: the
// win or loss notice is only recorded.
package com.facebook.biddingkit;

public class BidResponse {

    private final String placementId;
    private final int price;
    private final String payload;
    // null until notified, then "win" or "loss".
    private volatile String notification;

    public BidResponse(String placementId, int price, String payload) {
        this.placementId = placementId;
        this.price = price;
        this.payload = payload;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPrice() {
        return price;
    }

    /** What an ad load needs to fill with this bid. */
    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        notification = "win";
    }

    public void notifyLoss() {
        notification = "loss";
    }

    public String getNotification() {
        return notification;
    }
}
