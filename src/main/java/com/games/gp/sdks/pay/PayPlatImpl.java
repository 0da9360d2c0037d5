/*
 * getImpl creates the GooglePay instance on the first call under the lock and returns that same
 * object afterwards; the double cast only widens its generic type.
 */
package com.games.gp.sdks.pay;

import com.games.gp.sdks.pay.google.GooglePay;

/**
 * The store of this build: Google Play.
 */
public class PayPlatImpl {
    private PayBase<Object> mImpl;

    @SuppressWarnings("unchecked")
    public synchronized PayBase<Object> getImpl() {
        if (mImpl == null) {
            mImpl = (PayBase<Object>) (PayBase<?>) new GooglePay();
        }
        return mImpl;
    }
}
