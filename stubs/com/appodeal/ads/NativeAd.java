// Stand-in: Appodeal's native ad (ads are not rebuilt); no ad is ever loaded, so none is created.
package com.appodeal.ads;

public interface NativeAd {
}
