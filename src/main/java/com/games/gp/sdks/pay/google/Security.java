/*
 * Builds the RSA public key from the decoded key bytes, then checks the decoded signature against
 * the UTF-8 bytes of the signed data; only sig.verify can yield true.
 */
package com.games.gp.sdks.pay.google;

import android.text.TextUtils;
import android.util.Base64;

import com.games.gp.sdks.utils.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature: SHA1withRSA over the signed purchase data, with the app's base64
 * X.509 public key. Without a key, or when anything fails, the purchase is refused.
 */
class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger.e("Purchase verification failed: missing data.");
            return false;
        }
        try {
            // A malformed base64 key, or one that is not X.509, throws and ends in the catch with
            // false.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(key);
            // These bytes must match what was signed exactly, so the purchase JSON has to arrive
            // unmodified, whitespace included.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.e("Purchase verification failed: " + e);
            return false;
        }
    }
}
