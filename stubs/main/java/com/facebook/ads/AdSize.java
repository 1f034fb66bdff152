/* Stand-in for the Facebook Audience Network SDK, which is not served here: only the members the
 * editor calls. No ad ever loads, so nothing is shown and no listener is called. */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize(320, 50);

    final int width, height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
