/*
 * Tests PaymentAPI's calls as Unity makes them, with the BillingClient's owned and queued
 * purchases set by each test. The tests cover init querying product details (month products as
 * subscriptions), buys that end in a cancel or in local verification failure, month validation
 * that joins the cIndex values of owned subscriptions, charge-detail JSON and the upgrade of a
 * month charge. Each call names a callback object, and the result is read from the OnSuccess or
 * OnFail Unity message sent to that object.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PaymentAPI's calls, as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAPITest extends PayTestBase {

    @Test
    public void initPay_queriesProducts_andUnsignedOwnedPurchasesAreNeitherCheckedNorReported() {
        BillingClient.setOwnedPurchases(BillingClient.SkuType.INAPP, purchase("gem1"));
        PaymentAPI.setProducts(new String[]{"gem1"}, new String[]{"vip1"});
        PaymentAPI.InitPay(activity);
        // Idling for 1.5 s lets the product queries of init finish before the details are read.
        idle(1500);
        // known at the first ask: queried by the init, the month product as a subscription
        assertTrue(PaymentAPI.getChargeDetailImmediate("gem1").contains("\"is_sub\":0"));
        assertTrue(PaymentAPI.getChargeDetailImmediate("vip1").contains("\"is_sub\":1"));
        // with no key the signature check refuses the owned purchase: no missed-order report
        for (String m : messages()) {
            assertFalse(m, m.contains("GMGMissionOrders"));
        }
    }

    @Test
    public void buy_unpaidFlowAnswersOnFail_queuedPurchaseEndsAtLocalVerify() throws Exception {
        // With no queued purchase, the flow ends as USER_CANCELED and answers OnFail with the
        // goodsId and "purchases fail:" followed by that code.
        PaymentAPI.Buy("{\"code\":\"gem2\",\"name\":\"Gems\",\"price\":\"0.99\",\"cId\":2}", "buyA");
        JSONObject fail = new JSONObject(await("buyA", "OnFail"));
        assertEquals("gem2", fail.getString("goodsId"));
        assertEquals("purchases fail:" + BillingClient.BillingResponseCode.USER_CANCELED, fail.getString("msg"));

        // A queued purchase makes the next flow pay, but the purchase fails the local check and
        // the buy answers "local verify fail".
        BillingClient.queuePurchase(purchase("gem2"));
        PaymentAPI.Buy("{\"code\":\"gem2\",\"cId\":2}", false, "buyB");
        fail = new JSONObject(await("buyB", "OnFail"));
        assertEquals("gem2", fail.getString("goodsId"));
        assertEquals("local verify fail", fail.getString("msg"));
    }

    @Test
    public void checkMonthValidate_joinsIndexesOfOwnedSubscriptions() {
        BillingClient.setOwnedPurchases(BillingClient.SkuType.SUBS, purchase("vip3a"), purchase("vip3b"));
        PaymentAPI.InitPay(activity);
        idle(1000);
        // Of cIds 3, 4 and 5, only vip3a and vip3b are owned, so their cIds are joined with "|" in
        // list order, giving "3|5".
        PaymentAPI.CheckMulMonthValidate("[{\"code\":\"vip3a\",\"cId\":3},{\"code\":\"vip3x\",\"cId\":4},{\"code\":\"vip3b\",\"cId\":5}]", "monthA");
        assertEquals("3|5", await("monthA", "OnSuccess"));
        PaymentAPI.CheckMonthValidate("{\"code\":\"vip3x\",\"cId\":4}", "monthB");
        // vip3x is not owned, so the single check answers OnFail with an empty message.
        assertEquals("", await("monthB", "OnFail"));
    }

    @Test
    public void chargesDetail_emptyBeforeDetailsAreKnown_thenProductJson() throws Exception {
        // The first ask returns "" while details are unknown. The loop then idles in 50 ms steps
        // until the same call returns JSON, for up to 10 s.
        assertEquals("", PaymentAPI.getChargeDetailImmediate("gem4"));
        for (long end = System.currentTimeMillis() + 10000; PaymentAPI.getChargeDetailImmediate("gem4").isEmpty()
                && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        JSONObject d = new JSONObject(PaymentAPI.getChargeDetailImmediate("gem4"));
        assertEquals("gem4", d.getString("productId"));
        // 990000 micros is 0.99, which matches the "$0.99" price in USD below.
        assertEquals(990000L, d.getLong("price_amount_micros"));

        PaymentAPI.GetChargesDetail("[{\"code\":\"gem4\",\"cId\":7}]", "detailA");
        JSONObject all = new JSONObject(await("detailA", "OnSuccess")).getJSONObject("gem4");
        // cIndex echoes the cId of 7 sent in the request.
        assertEquals(7, all.getInt("cIndex"));
        assertEquals("USD", all.getString("price_currency_code"));
        assertEquals("$0.99", all.getString("price"));
        assertEquals(0, all.getInt("is_sub"));
        assertFalse(all.getString("title").isEmpty());
    }

    @Test
    public void setProducts_monthProductsAreSubscriptions() throws Exception {
        PaymentAPI.setProducts(new String[]{"gem5"}, new String[]{"vip5"});
        assertEquals("vip5", PaymentConfig.getAllMonthProducts()[0]);
        PaymentAPI.InitPay(activity);
        idle(1500);
        PaymentAPI.GetChargesDetail("[{\"code\":\"gem5\",\"cId\":1},{\"code\":\"vip5\",\"cId\":2}]", "detailB");
        JSONObject all = new JSONObject(await("detailB", "OnSuccess"));
        assertEquals(0, all.getJSONObject("gem5").getInt("is_sub"));
        assertEquals(1, all.getJSONObject("vip5").getInt("is_sub"));
        // 4990000 micros is 4.99 for the month product.
        assertEquals(4990000L, all.getJSONObject("vip5").getLong("price_amount_micros"));
    }

    @Test
    public void upgradeMonthCharge_launchesTheNewProductAndAnswers() throws Exception {
        PaymentAPI.setProducts(new String[0], new String[]{"vip6"});
        PaymentAPI.InitPay(activity);
        idle(1500);
        // Upgrading from vip0 launches the flow for vip6, so the failure names vip6. With no
        // queued purchase, it ends as USER_CANCELED.
        PaymentAPI.upgradeMonthCharge("{\"code\":\"vip0\",\"cId\":0}", "{\"code\":\"vip6\",\"cId\":6}", "upA");
        JSONObject fail = new JSONObject(await("upA", "OnFail"));
        assertEquals("vip6", fail.getString("goodsId"));
        assertEquals("purchases fail:" + BillingClient.BillingResponseCode.USER_CANCELED, fail.getString("msg"));

        BillingClient.queuePurchase(purchase("vip6"));
        PaymentAPI.upgradeMonthCharge("{\"code\":\"vip0\"}", "{\"code\":\"vip6\"}", "upB");
        // With a queued purchase, the upgrade fails local verification just as a plain buy does.
        assertEquals("local verify fail", new JSONObject(await("upB", "OnFail")).getString("msg"));
    }
}
