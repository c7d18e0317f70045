package com.ew.sdk.nads.ad;

import com.ew.sdk.nads.model.BidResponseAdBean;

/**
 * An adapter whose ad is bought by a bid that AdManager.checkFBidding compares with the waterfall.
 */
public interface BiddingAdapter {
    BidResponseAdBean getMaxBidResponseAdBean();

    boolean isFbidPriceSuccess();

    /**
     * These report checkFBidding's outcome for the given bid back to the bidder.
     */
    void win(BidResponseAdBean bean);

    void loss(BidResponseAdBean bean);
}
