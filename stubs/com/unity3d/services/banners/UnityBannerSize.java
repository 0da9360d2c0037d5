// Stand-in for the Unity Ads SDK's banner size, in dp; the stand-in banner lays out at any size.
package com.unity3d.services.banners;

public class UnityBannerSize {
    /**
     * Width and height are ignored in this stub, unlike the Unity Ads class, which keeps them for
     * getWidth and getHeight.
     */
    public UnityBannerSize(int width, int height) {
    }
}
