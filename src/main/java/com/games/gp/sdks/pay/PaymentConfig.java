/*
 * The getters turn an unset array into an empty one, so callers may loop without null checks; a
 * set array is returned as the same object.
 */
package com.games.gp.sdks.pay;

/**
 * The product ids Unity sets through PaymentAPI.setProducts.
 */
public class PaymentConfig {
    public static String[] mAllNormalProducts;
    public static String[] mAllMonthProducts;

    public static String[] getAllNormalProducts() {
        return mAllNormalProducts == null ? new String[0] : mAllNormalProducts;
    }

    public static String[] getAllMonthProducts() {
        return mAllMonthProducts == null ? new String[0] : mAllMonthProducts;
    }
}
