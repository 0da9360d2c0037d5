/*
 * Bridges the Vungle SDK to BaseChannel for AD and Video units, both served as Vungle placements
 * keyed by unit id. doInitSDK starts Vungle.init and opens a shared one-shot latch on success, on
 * error or when init throws. The first load for a unit (doLoadUnit then createAd) runs on a new
 * thread that waits on that latch, then posts loadAd to the handler from GetHandler; reloadAd
 * calls loadAd directly. Showing goes through playAd, whose end callbacks report skip or
 * completion, then close, and request a reload. Readiness is asked of Vungle itself rather than a
 * local store.
 */
package com.games.gp.sdks.ad.channel.vungle;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.concurrent.CountDownLatch;

public class VungleManager extends BaseChannel {

    /**
     * Eagerly created singleton behind a private constructor.
     */
    private static VungleManager Instance = new VungleManager();

    /**
     * Count of one, released by whichever init callback fires first, or when init throws. A latch
     * cannot be reset, so it opens only once per process.
     */
    private static final CountDownLatch mInitLatch = new CountDownLatch(1);

    private VungleManager() {
    }

    public static VungleManager getInstance() {
        return Instance;
    }

    @Override
    protected void doInitSDK() {
        try {
            final String vungleId = getAppId();

            // With an empty app id, init returns here without calling Vungle.init.
            if (TextUtils.isEmpty(vungleId)) {
                return;
            }
            printLog(PushType.Null, "vungleId == " + vungleId);

            Vungle.init(vungleId, getActivity().getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    // Success and error both count the latch down; waiters then read
                    // Vungle.isInitialized for the real outcome.
                    Logger.e("Vungle Init Success");
                    try {
                        mInitLatch.countDown();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onError(final VungleException exception) {
                    try {
                        mInitLatch.countDown();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (exception == null) {
                        Logger.e("Vungle Init onFailure: null..");
                    } else {
                        Logger.e("Vungle Init onFailure:" + exception.getMessage());
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    Logger.e("Vungle Init onAutoCacheAdAvailable>> " + placementId);
                }
            });
        } catch (final Exception ex) {
            ex.printStackTrace();
            mInitLatch.countDown();
        } catch (final Error error) {
            mInitLatch.countDown();
        }
    }

    private void waitForInitSuccess(final OnResultListener callback) {
        try {
            // If already initialized, the latch is skipped and the result is reported at once.
            if (Vungle.isInitialized()) {
                callback.OnResult(true, null);
                return;
            }
            // Blocks the calling thread until the latch opens, which is why createAd calls this
            // from a thread of its own.
            mInitLatch.await();
            // The outcome is read again after the wait because the latch also opens on failure.
            callback.OnResult(Vungle.isInitialized(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            // An interrupted wait or any other exception reports false.
            callback.OnResult(false, null);
        }
    }

    @Override
    protected boolean doLoadUnit(final PushItem item) {
        // Both types take the same path; true means the waiting thread was started, not that an ad
        // loaded.
        switch (item.mUnitType) {
            case Video:
                createAd(item);
                return true;
            case AD:
                createAd(item);
                return true;
            default:
                return false;
        }
    }

    protected void createAd(final PushItem item) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                waitForInitSuccess(new OnResultListener() {
                    @Override
                    public void OnResult(boolean value,
                                         Object extra) {
                        // The result value is not checked: loadAd is posted either way, so a
                        // failed init surfaces through loadAd's onError.
                        GetHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadAd(item);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void loadAd(final PushItem item) {
        Vungle.loadAd(item.mUnitId, new LoadAdCallback() {
            @Override
            public void onAdLoad(final String placementId) {
                onAdLoaded(item);
            }

            @Override
            public void onError(final String id, final VungleException exception) {
                // A null exception is reported as "error_init".
                onAdLoadFail(item, exception == null ? "error_init" : exception.getMessage());
            }
        });
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.vungle;
    }

    @Override
    public void reloadAd(final PushItem item) {
        // Unlike createAd, this path does not wait for init; it is reached from playAd's close
        // callback, after init has already run.
        if (!PushPoolManager.checkCanLoadUnit(item)) {
            return;
        }
        loadAd(item);
    }

    @Override
    public void showVideo(final int channelIndex, final PushItem item) {
        super.showVideo(channelIndex, item);
        playAd(item);
    }

    @Override
    public void showAd(final int channelIndex, final PushItem item) {
        super.showAd(channelIndex, item);
        playAd(item);
    }

    private void playAd(final PushItem item) {
        // Played with a null config; every callback below maps back to this item.
        Vungle.playAd(item.mUnitId, null, new PlayAdCallback() {
            @Override
            public void onAdStart(final String placementId) {
                Logger.e("Vungle onAdStart :" + placementId);
                onAdDisplay(item);
            }

            @Override
            public void onAdEnd(final String placementId, final boolean completeView, final boolean isCTAClicked) {
                Logger.e("Vungle onAdEnd :" + placementId + "," + completeView + "," + isCTAClicked);
                // Three-argument end: an AD unit ended early still counts as completion, a Video
                // unit ended early reports onAdSkip, and any full view reports completion.
                if (!completeView && (item.mUnitType != PushType.AD)) {
                    onAdSkip(item);
                } else {
                    onAdCompletion(item);
                }
            }

            @Override
            public void onAdEnd(final String id) {
                Logger.e("Vungle onAdEnd :" + id);
                onAdClose(item);//广告关闭 重新加载
                reloadAd(item);
            }

            @Override
            public void onAdClick(final String id) {
                Logger.e("Vungle onAdClick :" + id);
            }

            @Override
            public void onAdRewarded(final String id) {
                // The reward callback is only logged; reward tracking goes through the completion
                // reported in onAdEnd.
                Logger.e("Vungle onAdRewarded :" + id);
            }

            @Override
            public void onAdLeftApplication(final String id) {
                Logger.e("Vungle onAdLeftApplication :" + id);
            }

            @Override
            public void onError(final String id, final VungleException exception) {
                // Playback errors go through onAdLoadFail, with "null_play" when no exception is
                // given.
                onAdLoadFail(item, exception == null ? "null_play" : exception.getMessage());
            }
        });
    }

    @Override
    public boolean hasAdType(final PushType type) {
        switch (type) {
            case Video:
                return true;
            case AD:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean validateParam(final PushType _type) {
        // Every type requires a non-empty app id.
        return !TextUtils.isEmpty(getAppId());
    }

    @Override
    public boolean isReady(final PushItem item) {
        switch (item.mUnitType) {
            case Video:
            case AD:
                // Readiness comes from Vungle.canPlayAd for the placement; unsupported types
                // return false.
                return Vungle.canPlayAd(item.mUnitId);
            default:
                return false;
        }
    }
}
