package com.google.ads;

/**
 * Stand-in for an AdMob ad request, which no registry here serves: it asks for nothing.
 */
public class AdRequest {
}
