// Stand-in for Google Play Billing's ProductDetails: plausible details for any product id
// (in-app 0.99 USD, subscription 4.99 USD a month with one offer).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {
    private final String productId;
    private final String productType;

    public ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        // The title is the id plus a fixed suffix and the description is the bare id, where Play
        // gives the title and description set for the product in Play Console.
        return productId + " (Game)";
    }

    public String getDescription() {
        return productId;
    }

    private boolean isSubs() {
        return BillingClient.SkuType.SUBS.equals(productType);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!isSubs()) {
            return null;
        }
        List<SubscriptionOfferDetails> offers = new ArrayList<>();
        // The offer token is built from the product id and each subscription gets exactly one
        // phase, while Play returns an opaque token and may list several offers, each with several
        // phases.
        offers.add(new SubscriptionOfferDetails("offer-" + productId, new PricingPhase("USD", 4990000L, "$4.99")));
        return offers;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return isSubs() ? null : new OneTimePurchaseOfferDetails("USD", 990000L, "$0.99");
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        public SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(phase);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list = new ArrayList<>();

        public PricingPhases(PricingPhase phase) {
            list.add(phase);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static class PricingPhase {
        private final String currency;
        private final long micros;
        private final String formatted;

        public PricingPhase(String currency, long micros, String formatted) {
            this.currency = currency;
            this.micros = micros;
            this.formatted = formatted;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getFormattedPrice() {
            return formatted;
        }
    }

    public static class OneTimePurchaseOfferDetails {
        private final String currency;
        private final long micros;
        private final String formatted;

        public OneTimePurchaseOfferDetails(String currency, long micros, String formatted) {
            this.currency = currency;
            this.micros = micros;
            this.formatted = formatted;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getFormattedPrice() {
            return formatted;
        }
    }
}
