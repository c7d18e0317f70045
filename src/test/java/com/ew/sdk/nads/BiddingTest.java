/*
 * Boots the SDK with one "fbidding" entry for each of two ad types and checks, per type, that the
 * bidding adapter has loaded with the bid price as its score and that its bid is reported won
 * exactly once. Bidder.stubPrice is static and sets the price every bid returns, so tearDown puts
 * it back to 100 for later tests in the same JVM.
 */
package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.SdkBoot;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.facebook.biddingkit.Bidder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    @After
    public void tearDown() {
        Bidder.stubPrice = 100;
    }

    /**
     * The load timer bids for each type's "fbidding" entry: the price becomes its score, the ad
     * loads, and with nothing cached above it the bid is reported won, once.
     */
    @Test
    public void bidLoadsAndWins() throws Exception {
        // 250 is the price each bid should carry, and the loaded ad's score must equal it, as
        // checked below.
        Bidder.stubPrice = 250;
        SdkBoot.boot("{\"version\":8,\"delay_load_time\":0,\"ads\":["
                + "{\"name\":\"fbidding\",\"type\":\"interstitial\",\"adId\":\"fb_i\",\"priority\":1},"
                + "{\"name\":\"fbidding\",\"type\":\"video\",\"adId\":\"fb_v\",\"priority\":1}]}");
        AdManager manager = AdManager.getInstance();
        for (String type : new String[]{"interstitial", "video"}) {
            AdAdapter adapter = manager.getBiddingAdapter(type);
            BidResponseAdBean bid = ((BiddingAdapter) adapter).getMaxBidResponseAdBean();
            assertTrue(type, adapter.isReady());
            assertEquals(250, ((AdsData) adapter.getAdData()).score);
            SdkBoot.await("win " + type, () -> "win".equals(SdkBoot.note(bid)));
            // Once the win is reported canbidValueMap for the type is false, so the repeated
            // checkFBidding below must neither report again nor replace the adapter's bid.
            assertFalse(AdManager.canbidValueMap.get(type));
            manager.checkFBidding(type);
            assertEquals("win", SdkBoot.note(bid));
            assertSame(bid, ((BiddingAdapter) adapter).getMaxBidResponseAdBean());
        }
    }
}
