/*
 * Holds an order id, developer payload and uid, and round-trips them through one pipe-separated
 * string: join() writes them in that order and parseFromString() reads them back by position.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

public class OrderSessionInfo {
    public String orderId;
    public String developerPayload;
    public String uid;

    public String join() {
        return orderId + "|" + developerPayload + "|" + uid;
    }

    public void parseFromString(String data) {
        if (TextUtils.isEmpty(data))
            return;
        if (!data.contains("|"))
            return;

        // -1 keeps trailing empty fields, such as join()'s empty uid before a login.
        String[] parts = data.split("\\|", -1);
        orderId = parts[0];
        developerPayload = parts[1];
        uid = parts[2];
    }
}
