// Stand-in for youth banner's BannerConfig, written for this project (only the value the app uses).
package com.youth.banner;

public class BannerConfig {
    /** Indicator gravity: dots centred at the bottom. */
    public static final int CENTER = 6;
}
