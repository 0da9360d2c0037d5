/*
 * Plain holder with public fields; chargeIndex stays -1 and the other fields stay null or false
 * until filled.
 */
package com.games.gp.sdks.pay;

/**
 * One charge as Unity describes it (filled by PaymentAPI.parse).
 */
public class BuyInfo {
    /** store key: "gp", "samsung" or "rustore" */
    public String payType;
    /** store product id */
    public String chargeId;
    public String chargeName;
    public String chargePrice;
    public int chargeIndex = -1;
    public boolean isMonth;
    /** developer payload */
    public String ext;
}
