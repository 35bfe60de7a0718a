// Stand-in for the IronSource banner sizes (com.ironsource.mediationsdk): four distinct sizes.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(), LARGE = new ISBannerSize(),
            RECTANGLE = new ISBannerSize(), SMART = new ISBannerSize();
}
