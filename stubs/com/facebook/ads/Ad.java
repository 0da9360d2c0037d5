// Stand-in for Audience Network's Ad: the ad object passed to listener callbacks.
package com.facebook.ads;

public interface Ad {
}
