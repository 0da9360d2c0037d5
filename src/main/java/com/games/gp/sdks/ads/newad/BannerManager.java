/*
 * Static registry shared by the channel controllers. A controller registers a unit's view before
 * loading it and records each load outcome with setBannerStatus. When shown, the view is attached
 * to one RelativeLayout container. The maps are plain HashMaps with no locking, and all state
 * lives for the whole process.
 */
package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.HashMap;

/**
 * Banner views of every channel, keyed by ad unit, with the outcome of each unit's last load. They
 * are shown in one container laid over the current activity's content.
 */
public class BannerManager {
    public static ChannelType mCurrentBannerChannel = null;
    /**
     * Read by getBannerContainer; no method of this class assigns it.
     */
    public static String mCurrentUnit = "";

    private static final HashMap<String, View> mViews = new HashMap<>();
    private static final HashMap<String, Boolean> mStatus = new HashMap<>();
    /**
     * One container for every channel's banners, replaced when the current activity changes.
     */
    private static RelativeLayout mContainer;

    public static View getBannerView(String unit) {
        return mViews.get(unit);
    }

    /** A new view for a unit replaces the old one, which leaves the container. */
    public static void setBannerView(String unit, View view) {
        // put returns the previous view, which is detached so that a unit never shows two banners;
        // registering the same view again leaves it where it is.
        View old = mViews.put(unit, view);
        if (old != null && old != view && old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
    }

    public static void setBannerStatus(String unit, boolean loaded) {
        mStatus.put(unit, loaded);
    }

    public static boolean getBannerStatus(String unit) {
        Boolean loaded = mStatus.get(unit);
        // A unit that was never loaded reads as false, and the null check avoids unboxing a
        // missing entry.
        return loaded != null && loaded;
    }

    /**
     * Adds the banner to the container, full width at the top or bottom; the container is laid over
     * the current activity's content the first time, or again when the activity has changed.
     */
    public static void addBannerView(View view, BiddingItem item) {
        Activity activity = GlobalHelper.getmCurrentActivity();
        // A container made for an earlier activity is not reused: a new one is laid over the new
        // activity's content.
        if (mContainer == null || mContainer.getContext() != activity) {
            mContainer = new RelativeLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // bottom true pins the banner to the lower edge, otherwise to the top.
        lp.addRule(item.bottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        // The view must have no parent yet, since addView throws for a view that already has one.
        mContainer.addView(view, lp);
    }

    public static void ResumeBanner() {
        if (mContainer != null) {
            // Only visibility changes; before any banner was added there is nothing to show.
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    /** The strip that holds the current banner: its background shows around the ad. */
    public static View getBannerContainer() {
        return mViews.get(mCurrentUnit);
    }
}
