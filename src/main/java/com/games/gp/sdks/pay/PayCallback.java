/*
 * T is the store's own purchase type, handed to OnSuccess with the order id.
 */
package com.games.gp.sdks.pay;

/**
 * Result of one store purchase: the order id with the store's purchase, or the product id with a message.
 */
public interface PayCallback<T> {
    void OnSuccess(String orderId, T data);

    void OnFail(String goodsId, String msg);
}
