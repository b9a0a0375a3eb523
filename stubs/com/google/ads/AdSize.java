package com.google.ads;

/**
 * Stand-in for the AdMob banner size, which no registry here serves.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
