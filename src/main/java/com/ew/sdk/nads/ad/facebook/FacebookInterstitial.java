/*
 * Adapts an Audience Network interstitial to the SDK's interstitial adapter. loadAd applies global
 * settings, initializes the network when needed and creates a new InterstitialAd per call, loading
 * it with all cache flags. Every load uses a single listener, created on the first load and reused
 * afterward. That listener turns SDK callbacks into adsListener events and keeps the ready and
 * loading flags in step, while isReady also checks the live ad object. show clears ready before
 * displaying, and onDestroy releases the current ad.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class FacebookInterstitial extends InterstitialAdAdapter {

	@Override
	public String getName() {
		return "facebook";
	}

	/**
	 * Replaced on each loadAd, and the shared listener inspects whichever instance this field
	 * holds when a callback arrives.
	 */
	InterstitialAd interstitialAd;
	
	private InterstitialAdListener listener;

	private InterstitialAdListener createListener() {
		return new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				adsListener.onAdClosed(adData);
			}

			@Override
			public void onError(Ad ad, AdError error) {
				// Clears both flags so isReady reports false and another load may begin.
				ready = false;
				loading = false;
				String failMsg = error.getErrorCode() + " " + error.getErrorMessage();
				adsListener.onAdError(adData, failMsg, null);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Success is reported only when the current ad object confirms it is loaded.
				// Otherwise ready stays false and no event is sent.
				loading = false;
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					ready = true;
					adsListener.onAdLoadSucceeded(adData);
				} else {
					ready = false;
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				adsListener.onAdClicked(adData);
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// The show event is driven by the impression the SDK logs, not by the displayed
				// callback.
				adsListener.onAdShow(adData);
			}
		};
	}

	@Override
	public boolean isReady() {

		// All three SDK checks must pass before the stored flag counts, so an ad that was never
		// loaded or is invalidated reads as not ready even while ready is true.
		if (interstitialAd == null) {
			DLog.d("facebook interstitial is null！ ready-> false!");
			return false;
		} else if (!interstitialAd.isAdLoaded()){
			DLog.d("facebook interstitial isAdLoaded is false ready-> false!!");
			return false;
		} else if (interstitialAd.isAdInvalidated()) {
			DLog.d("facebook interstitial isAdInvalidated() is false ready-> false!!!");
			return false;
		}
		return ready;
	}

	@Override
	public void show(String page) {
		try {
			// Cleared first so the same ad is not offered twice, even if showing throws or no ad
			// object exists.
			this.ready = false;
			if (this.interstitialAd != null) {
				adData.page = page;
				InterstitialAd.InterstitialShowAdConfig showAdConfig = interstitialAd.buildShowAdConfig()
						.build();
				interstitialAd.show(showAdConfig);
			}
		} catch (Exception e) {
			DLog.e("show error", e);
		}
	}

	@Override
	public void loadAd() {
		try {
			if (!TextUtils.isEmpty(Constant.fbTestId)) {
				AdSettings.addTestDevice(Constant.fbTestId);
			}

			if (Constant.childDirected) {
				AdSettings.setMixedAudience(true);
			}


			if(!AudienceNetworkAds.isInitialized(AppStart.mApp)){
				AudienceNetworkAds.initialize(AppStart.mApp);
			}

			if (listener == null) {
				listener = createListener();
			}

			// The init and start-load events fire on every load attempt, before the ad object is
			// created.
			adsListener.onAdInit(adData);

			adsListener.onAdStartLoad(adData);
			// The placement id comes from adData, so a null adData throws here at the latest and
			// is reported through the catch block.
			interstitialAd = new InterstitialAd(AppStart.mApp, adData.adId);

			interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
					.withAdListener(listener)
					.withCacheFlags(CacheFlag.ALL)
					.build()
			);

		} catch (Exception e) {
			DLog.e("loadAd error", e);
			loading = false;
			adsListener.onAdError(adData, "loadAd error", e);
		}
	}

	@Override
	public void onDestroy() {
		// Destroys and drops the ad so later isReady calls return false, before the base cleanup
		// runs.
		if(interstitialAd != null){
			interstitialAd.destroy();
			interstitialAd = null;
		}
		super.onDestroy();
	}
}
