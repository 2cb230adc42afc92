package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): the error type of a failed load. The stand-in
 * loads always succeed, so none is made.
 */
public class LoadAdError extends AdError {
}
