// Stand-in for the Audience Network SDK (com.facebook.ads.Ad), not the real library.
package com.facebook.ads;

public interface Ad {
}
