package com.ew.sdk.nads.model;

import com.facebook.biddingkit.BidResponse;

/**
 * A bid response kept by a bidding adapter: its price (in the ad config's score units), the
 * payload that loads the ad with the bid, where it was bid for, and the response that the win or
 * loss is reported to.
 */
public class BidResponseAdBean {
    public final String platform;
    public final String type;
    public final String placementId;
    public final int price;
    public final String payload;
    private final BidResponse bidResponse;

    public BidResponseAdBean(String platform, String type, BidResponse bidResponse) {
        this.platform = platform;
        this.type = type;
        this.placementId = bidResponse.getPlacementId();
        this.price = bidResponse.getPrice();
        this.payload = bidResponse.getPayload();
        this.bidResponse = bidResponse;
    }

    public void notifyWin() {
        bidResponse.notifyWin();
    }

    public void notifyLoss() {
        bidResponse.notifyLoss();
    }
}
