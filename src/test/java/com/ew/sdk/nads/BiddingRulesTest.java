package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ew.sdk.SdkBoot;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.biddingkit.Bidder;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Checks which cached ads keep an fbidding bid from being reported won, in priority mode and in
 * score mode.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingRulesTest {

    private static final String TYPE = "interstitial";

    private BiddingAdapter bidding;

    /**
     * These fields are static and outlive the test, so each goes back to the value the other tests
     * start from.
     */
    @After
    public void tearDown() {
        Bidder.stubPrice = 100;
        Bidder.stubFailBids = false;
        MobileAds.stubFailLoads = false;
        AdConfigService.fbddingPriorityCtrl = 1;
    }

    /** A new bid for the fbidding entry; its load ends in AdManager.checkFBidding. */
    private BidResponseAdBean bid() {
        AdManager.getInstance().restBidding(TYPE);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops as soon as the bid exists, before its load ends in checkFBidding, which drops a
        // lost bid and would leave the getter null. The idle check ends the loop if no bid comes.
        while (bidding.getMaxBidResponseAdBean() == null && !looper.isIdle()) {
            looper.runOneTask();
        }
        BidResponseAdBean bid = bidding.getMaxBidResponseAdBean();
        assertNotNull(bid);
        // Runs the rest of the load, including the checkFBidding that decides the report.
        looper.idle();
        return bid;
    }

    private void awaitLoss(BidResponseAdBean bid) throws Exception {
        // The lost ad is dropped, so the next bid is a new one.
        SdkBoot.await("loss", () -> {
            SdkBoot.idle();
            return "loss".equals(SdkBoot.note(bid)) && bidding.getMaxBidResponseAdBean() == null;
        });
        // A lost bid also clears canbid for the type.
        assertFalse(AdManager.canbidValueMap.get(TYPE));
    }

    @Test
    public void checkFBiddingRules() throws Exception {
        // Booted without bids: f2 and f5 are cached, a3 fails.
        Bidder.stubFailBids = true;
        MobileAds.stubFailLoads = true;
        SdkBoot.boot("{\"version\":8,\"delay_load_time\":0,\"fbdding_priority_ctrl\":1,\"ads\":["
                + "{\"name\":\"fbidding\",\"type\":\"interstitial\",\"adId\":\"fb\",\"priority\":1},"
                + "{\"name\":\"facebook\",\"type\":\"interstitial\",\"adId\":\"f2\",\"priority\":2,\"score\":35},"
                + "{\"name\":\"admob\",\"type\":\"interstitial\",\"adId\":\"a3\",\"priority\":3,\"score\":0},"
                + "{\"name\":\"facebook\",\"type\":\"interstitial\",\"adId\":\"f5\",\"priority\":2,"
                + "\"score\":0,\"max_impressions\":1}]}");
        AdManager manager = AdManager.getInstance();
        bidding = (BiddingAdapter) manager.getBiddingAdapter(TYPE);
        // Index 0 is a3 and index 2 is f5, which is not their config order; the asserts below fail
        // here if that changes.
        AdsData a3 = AdConfigService.getInstance().allAdDatas.get(TYPE.hashCode()).get(0);
        AdsData f5 = AdConfigService.getInstance().allAdDatas.get(TYPE.hashCode()).get(2);
        assertEquals("a3", a3.adId);
        assertEquals("f5", f5.adId);
        Bidder.stubFailBids = false;
        // In priority mode this bid weighs 1*10000+9000 = 19000, against 2*10000+35 = 20035 for
        // f2.
        Bidder.stubPrice = 9000;

        // priority*10000+score: f2 (2, 35) beats the bid (1, 9000).
        awaitLoss(bid());

        // Score mode: f2's 35 does not beat 9000, but f5, score 0 at a higher priority, does.
        AdConfigService.fbddingPriorityCtrl = 0;
        awaitLoss(bid());

        // f5 exhausted, a3 no longer failed: a3 beats the bid but is not cached, so no report.
        f5.current_impressions.had_impressions = 1;
        manager.resetFail(TYPE);
        BidResponseAdBean bid = bid();
        // Nothing was reported, so canbid is still set for the checks below.
        assertTrue(AdManager.canbidValueMap.get(TYPE));
        assertNull(SdkBoot.note(bid));

        // a3 has failed again (recached after the load): with a3 and f5 left out the bid wins.
        assertTrue(AdCacheManager.getInstance().hasThis(manager.failMap.get(TYPE.hashCode()), a3));
        // Called directly to weigh the same bid again, now that a3 is in the fail map.
        manager.checkFBidding(TYPE);
        SdkBoot.await("win", () -> "win".equals(SdkBoot.note(bid)));
        assertFalse(AdManager.canbidValueMap.get(TYPE));

        // Reported once: f5 would now beat it, but canBid is cleared.
        f5.current_impressions.had_impressions = 0;
        manager.checkFBidding(TYPE);
        // A report that should not happen gives nothing to wait for, so the sleep leaves it time
        // to arrive before the note is checked.
        Thread.sleep(100);
        assertEquals("win", SdkBoot.note(bid));
    }
}
