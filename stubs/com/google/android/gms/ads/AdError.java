package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): the error type of a failed show. The stand-in
 * never fails, so none is made.
 */
public class AdError {
}
