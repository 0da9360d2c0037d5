package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.Logger;

/**
 * Channel "unity". No ad SDK is joined for it, so its init always fails and every load is answered
 * with "init fail".
 */
public class UnityController extends BaseBid {
    private static final UnityController _instance = new UnityController();

    public static UnityController getInstance() {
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
        Logger.e("unity ads: no SDK in this build");
        sendInitResult(false);
    }

    @Override
    public void loadAd(BiddingItem item) {
        sendLoadResult(false, -1, "init fail", item);
    }

    @Override
    public void showAd(BiddingItem item) {
        sendPlayResult(false, "cache error", item);
    }
}
