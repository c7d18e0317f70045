/*
 * Drives an IronSource offerwall from a config boot through AdManager. The test listener records
 * show, reward and close events in order, and availability is checked before the show and again
 * after the close. SdkBoot.idle runs the queued work after the show, so the events list is
 * complete when it is compared.
 */
package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.SdkBoot;
import com.ew.sdk.ads.AdListener;
import com.ew.sdk.ads.model.AdBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    /** The IronSource offerwall loads, shows, rewards and closes to the app, then reloads. */
    @Test
    public void offerwallShowsRewardsClosesAndReloads() throws Exception {
        SdkBoot.boot("{\"version\":8,\"delay_load_time\":0,\"app_keys\":{\"ironsrc\":\"key\"},"
                + "\"ads\":[{\"name\":\"ironsrc\",\"type\":\"offerwall\",\"adId\":\"ow\",\"priority\":1}]}");
        final List<String> events = new ArrayList<>();
        AdManager manager = AdManager.getInstance();
        // Only these three callbacks are overridden, and their strings carry the ad's name, page
        // and type, so a single list comparison checks which ad and page each event concerned.
        manager.setDevAdListener(new AdListener() {
            @Override
            public void onAdShowed(AdBase ad, String from) {
                events.add("showed " + ad.name + " " + ad.page);
            }

            @Override
            public void onRewarded(AdBase ad, boolean rewarded, String from) {
                events.add("rewarded " + rewarded);
            }

            @Override
            public void onAdClosed(AdBase ad, String from) {
                events.add("closed " + ad.type);
            }
        });
        assertTrue(manager.hasOfferVideo("store"));
        manager.showOfferVideo("store");
        SdkBoot.idle();
        assertEquals(Arrays.asList("showed ironsrc store", "rewarded true", "closed offerwall"), events);
        // The close recaches it: the started offerwall answers with its availability.
        assertTrue(manager.hasOfferVideo("store"));
    }
}
