// Stand-in for Google UMP's ConsentInformation: status and form availability come from UserMessagingPlatform's test settings.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {

    /**
     * Lacks UNKNOWN, which UMP's ConsentStatus also defines for a status not yet requested.
     */
    class ConsentStatus {
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    boolean isConsentFormAvailable();

    int getConsentStatus();
}
