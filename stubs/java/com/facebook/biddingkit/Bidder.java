// Stand-in for Audience Network bidding (Facebook Bidding Kit), not the real library: every bid
// request is answered on the main looper, at stubPrice unless a test turns bids off.
package com.facebook.biddingkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Bidder {

    /** The price every bid is made at, in the ad config's score units. Tests may set it. */
    public static int stubPrice = 100;

    /** Set only by tests: every bid request is then answered with no bid. */
    public static boolean stubFailBids = false;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static boolean initialized;
    private static int bidCount;

    public interface Callback {
        void onBid(BidResponse response);

        void onNoBid(String message);
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Asks for a bid for one placement. The answer, a BidResponse or no bid, comes on the main
     * looper.
     */
    public static void requestBid(final String placementId, final Callback callback) {
        final boolean ready = initialized;
        final boolean fail = stubFailBids;
        final int price = stubPrice;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.onNoBid("Bidder is not initialised");
                } else if (fail) {
                    callback.onNoBid("No bid (stand-in fail switch)");
                } else {
                    bidCount++;
                    callback.onBid(new BidResponse(placementId, price,
                            "bid_" + placementId + "_" + bidCount));
                }
            }
        });
    }
}
