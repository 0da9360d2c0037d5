/*
 * Tests the pay rules reached through PaymentAPI: forceOrder, forcePayCheck, channel "9999999"
 * with order id "1", and product type for subscriptions. It also tests OrderSessionInfo's
 * join/parse round trip with empty fields. Config values are written straight into DataCenter's
 * cache. A PaidStore is put into PaymentAPI's private payLogics map under "paid", so a Buy whose
 * type is "paid" gets past payment to the later steps. @After removes the store, and PayTestBase
 * clears the config.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.games.gp.sdks.inf.Action;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pay rules: forced order, forced check, the channel 9999999 shortcut, the product type of subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends PayTestBase {

    /**
     * A store that reports a paid purchase. With no key, Google Play's own purchases never get past the
     * signature check, so the steps after it are reached through this test store alone.
     */
    static class PaidStore extends PayBase<Object> {
        /**
         * The order id is reported for every buy; "1" is the id that the channel test needs.
         */
        final String orderId;
        /**
         * Set by dealConsume, so a test can read whether the purchase was consumed.
         */
        boolean consumed;

        PaidStore(String orderId) {
            this.orderId = orderId;
        }

        @Override
        protected void dealInit(Activity a, Action<Map<String, Object>> action) {
            // On init the store hands back one product, gemM, with its token. The tests check
            // whether that reaches Unity as a GMGMissionOrders message.
            action.onResult(Collections.singletonMap("gemM", (Object) "token-gemM"));
        }

        @Override
        protected void dealBuy(boolean isMonth, BuyInfo info, OrderSessionInfo session, PayCallback<Object> cb) {
            // Every buy pays at once, with the fixed order id and the token "token-" plus the
            // charge id, for example token-gem10.
            cb.OnSuccess(orderId, "token-" + info.chargeId);
        }

        @Override
        protected void dealConsume(Object token, Action<Boolean> consume) {
            consumed = true;
            // Consuming always succeeds and records that it ran.
            consume.onResult(true);
        }

        @Override
        protected void doCheckMulMonthValidate(List<BuyInfo> l, Action<String> action) {
            // Validation answers with an empty string.
            action.onResult("");
        }

        @Override
        protected String getPlatForm() {
            return "gp";
        }

        @Override
        protected JSONObject getPayCheckDatas(String id, Object token) {
            return new JSONObject();
        }

        @Override
        protected OrderSessionInfo getSessionFromPurchase(Object token) {
            return null;
        }

        @Override
        protected void doUpgradeMonthCharge(BuyInfo o, BuyInfo n, PayCallback<Object> cb) {
        }
    }

    @SuppressWarnings("unchecked")
    private static PaidStore register(String orderId) throws Exception {
        Field f = PaymentAPI.class.getDeclaredField("payLogics");
        f.setAccessible(true);
        PaidStore store = new PaidStore(orderId);
        ((HashMap<String, PayBase<Object>>) f.get(null)).put("paid", store);
        return store;
    }

    private void setChannel(String channel) {
        // Writes gp_channel_id into the meta-data that Robolectric's package manager holds for
        // this app; the next Buy sees the new value.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("gp_channel_id", channel);
    }

    @After
    public void unregister() throws Exception {
        // The map is static, so the store must be removed or it would serve "paid" buys in later
        // tests.
        Field f = PaymentAPI.class.getDeclaredField("payLogics");
        f.setAccessible(true);
        ((HashMap<?, ?>) f.get(null)).remove("paid");
    }

    @Test
    public void session_withEmptyPayloadAndUid_parsesBackFromItsJoin() {
        OrderSessionInfo sent = new OrderSessionInfo();
        sent.orderId = "o1";
        sent.developerPayload = "";
        sent.uid = "";
        OrderSessionInfo back = new OrderSessionInfo();
        // Joining and then parsing gives back the empty payload and uid as "", with the order id
        // still in its place.
        back.parseFromString(sent.join());
        assertEquals("o1", back.orderId);
        assertEquals("", back.developerPayload);
        assertEquals("", back.uid);
    }

    @Test
    public void forceOrder_ordersBeforeTheFlow_andMonthCheckAsksTheServer() throws Exception {
        // With forceOrder set and the server down, the order request fails first and the buy
        // answers "order fail" before any billing flow.
        config().put("forceOrder", "1");
        serverDown();
        PaymentAPI.Buy("{\"code\":\"gem9\",\"cId\":9}", "orderA");
        assertEquals("order fail", new JSONObject(await("orderA", "OnFail")).getString("msg"));

        serverUp();
        PaymentAPI.Buy("{\"code\":\"gem9\",\"cId\":9}", "orderB");
        // With the server up, the order passes and the billing flow ends in the same "purchases
        // fail" that an unpaid flow gives in PaymentAPITest.
        assertEquals("purchases fail:1", new JSONObject(await("orderB", "OnFail")).getString("msg"));

        // the subscription is owned in the store, but the server's refusal decides
        BillingClient.setOwnedPurchases(BillingClient.SkuType.SUBS, purchase("vip9"));
        PaymentAPI.InitPay(activity);
        // Idling for 1 s lets the owned-subscription query of InitPay finish before the check.
        idle(1000);
        PaymentAPI.CheckMonthValidate("{\"code\":\"vip9\",\"cId\":9}", "orderC");
        // The check answers OnFail with an empty message.
        assertEquals("", await("orderC", "OnFail"));
    }

    @Test
    public void forcePayCheck_refusedCheckFailsTheBuyAndKeepsMissedOrders_otherwiseConsumed() throws Exception {
        // With forcePayCheck set, a check that the server refuses fails the buy with a msg. The
        // purchase is then not consumed, and a new init reports no missed orders.
        config().put("forcePayCheck", "1");
        PaidStore store = register("GPA.10");
        PaymentAPI.Buy("{\"type\":\"paid\",\"code\":\"gem10\",\"price\":\"0.99\"}", "checkA");
        assertFalse(new JSONObject(await("checkA", "OnFail")).getString("msg").isEmpty());
        // InitPay on the store itself runs dealInit, which offers gemM again.
        store.InitPay(activity);
        idle(500);
        assertFalse(store.consumed);
        assertFalse(messages().toString().contains("GMGMissionOrders"));

        // Clearing the config removes forcePayCheck, so the same buy now succeeds and consumes.
        config().clear();
        PaymentAPI.Buy("{\"type\":\"paid\",\"code\":\"gem10\",\"price\":\"0.99\"}", "checkB");
        assertEquals("gem10", await("checkB", "OnSuccess"));
        assertTrue(store.consumed);
        store.InitPay(activity);
        // Without forced checks, a new init reports gemM to SDKLinkUI as GMGMissionOrders.
        assertEquals("gemM", await("SDKLinkUI", "GMGMissionOrders"));
    }

    @Test
    public void channel9999999_orderOneSkipsTheServerCheck() throws Exception {
        // With forcePayCheck set, channel 9999999 and order id "1", the buy succeeds without the
        // server check and the purchase is not consumed.
        config().put("forcePayCheck", "1");
        PaidStore store = register("1");
        setChannel("9999999");
        PaymentAPI.Buy("{\"type\":\"paid\",\"code\":\"gem11\"}", "chanA");
        assertEquals("gem11", await("chanA", "OnSuccess"));
        assertFalse(store.consumed);

        // With channel 100, the same order id goes through the forced check and fails.
        setChannel("100");
        PaymentAPI.Buy("{\"type\":\"paid\",\"code\":\"gem11\"}", "chanB");
        await("chanB", "OnFail");
    }

    @Test
    public void subscriptionBuy_queriesTheProductAsSubscription() throws Exception {
        // The OnFail is awaited only so the flow finishes. Buying with true records the product as
        // a subscription (is_sub 1), and buying with false records is_sub 0.
        PaymentAPI.Buy("{\"code\":\"vip12\"}", true, "typeA");
        await("typeA", "OnFail");
        assertEquals(1, new JSONObject(PaymentAPI.getChargeDetailImmediate("vip12")).getInt("is_sub"));
        PaymentAPI.Buy("{\"code\":\"gem12\"}", false, "typeB");
        await("typeB", "OnFail");
        assertEquals(0, new JSONObject(PaymentAPI.getChargeDetailImmediate("gem12")).getInt("is_sub"));
    }
}
