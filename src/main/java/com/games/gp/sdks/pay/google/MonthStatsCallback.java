/*
 * Completion handler for a subscription status report; on success it stores 1 under the purchase's
 * order id, which GooglePay's restore pass reads to avoid reporting that order again.
 */
package com.games.gp.sdks.pay.google;

import com.android.billingclient.api.Purchase;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

class MonthStatsCallback implements Action2<Boolean, String> {
    final GooglePay pay;
    final Purchase purchase;

    MonthStatsCallback(GooglePay pay, Purchase purchase) {
        this.pay = pay;
        this.purchase = purchase;
    }
    @Override
    public void onResult(Boolean b, String s) {
        // A failed report leaves the flag unset, so the next restore pass retries.
        if (b) {
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), purchase.getOrderId(), 1);
        }
    }
}
