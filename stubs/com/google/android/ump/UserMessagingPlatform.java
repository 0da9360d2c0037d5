// Stand-in for Google UMP's UserMessagingPlatform: answers on the main looper from settings a test can change
// (consent status, default not required; whether a form is available; a form load error).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Unlike UMP, requestConsentInfoUpdate ignores its parameters and never calls the failure
 * listener, and showing the form draws nothing and reports dismissal with a null error.
 * loadConsentForm does not check formAvailable, and it fails with error code 1 whenever
 * formLoadError is set.
 */
public class UserMessagingPlatform {
    /** The consent status the next update reports; showing the form turns REQUIRED into OBTAINED. */
    public static volatile int consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
    public static volatile boolean formAvailable = true;
    /** When not null, loading the form fails with this message. */
    public static volatile String formLoadError = null;

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final ConsentForm FORM = new ConsentForm() {
        @Override
        public void show(Activity activity, final OnConsentFormDismissedListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
                    }
                    listener.onConsentFormDismissed(null);
                }
            });
        }
    };

    private static final ConsentInformation INFO = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             final OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            post(new Runnable() {
                @Override
                public void run() {
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public boolean isConsentFormAvailable() {
            return formAvailable;
        }

        @Override
        public int getConsentStatus() {
            return consentStatus;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener onSuccess,
                                       final OnConsentFormLoadFailureListener onFailure) {
        post(new Runnable() {
            @Override
            public void run() {
                String error = formLoadError;
                if (error != null) {
                    onFailure.onConsentFormLoadFailure(new FormError(1, error));
                } else {
                    onSuccess.onConsentFormLoadSuccess(FORM);
                }
            }
        });
    }
}
