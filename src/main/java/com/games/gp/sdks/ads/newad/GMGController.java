/*
 * Singleton controller that accepts AD, Video and Banner in hasType, so AdHelper routes those
 * requests here, and then answers each with a failure.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;

/**
 * Channel "gmg". No ad SDK is joined for it, so its init always fails and every load is answered
 * with "init fail".
 */
public class GMGController extends BaseBid {
    private static final GMGController _instance = new GMGController();

    public static GMGController getInstance() {
        return _instance;
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case AD:
            case Video:
            case Banner:
                return true;
        }
        return false;
    }

    @Override
    public void doInitSDK(String appid, String appkey, String userId) {
        Logger.e("gmg ads: no SDK in this build");
        sendInitResult(false);
    }

    @Override
    public void loadAd(BiddingItem item) {
        sendLoadResult(false, -1, "init fail", item);
    }

    @Override
    public void showAd(BiddingItem item) {
        // Nothing is ever cached here, so every show gets the same cache error as a show without a
        // load.
        sendPlayResult(false, "cache error", item);
    }
}
