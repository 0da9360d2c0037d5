/*
 * Runs the Google User Messaging Platform consent flow against the current activity and reports
 * through one Boolean callback whether the app may continue. showPrivacy builds request parameters
 * and asks the platform to update consent information. Only when consent is still REQUIRED and a
 * form is available does it load and show that form. The ConsentInformation instance sits in a
 * static field so the nested listeners can reread the consent status at each stage. The caller
 * gets true after a form is dismissed or when none is needed, and false on a load or update error,
 * a missing form or an exception thrown while starting the request.
 */
package com.games.gp.sdks.privacy;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class GPPrivacy {
    private ConsentForm consentForm;

    /**
     * Reassigned on every call of showPrivacy before the update request is sent, and read by the
     * listeners of that request when they fire.
     */
    private static ConsentInformation consentInformation;

    public static void showPrivacy(Action<Boolean> callback){
        Logger.i("ConsentDebugSettings =");
        try {
            ConsentRequestParameters params;
            // Sandbox builds force the EEA debug geography for the listed hashed test device, so
            // the form can appear wherever the tester is. Other builds send no debug settings and
            // mark the user as not under the age of consent.
            if(Utils.isSanBox()){
                ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(GlobalHelper.getmCurrentActivity())
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .addTestDeviceHashedId("1139336875693E623070C30F826125CD")
                        .build();
                params = new ConsentRequestParameters.Builder()
                        .setConsentDebugSettings(debugSettings)
                        .build();
            }else {
                params = new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();
            }

            // Any exception thrown while building or sending the request is caught at the end of
            // the method and reported as false.
            consentInformation = UserMessagingPlatform.getConsentInformation(GlobalHelper.getmCurrentActivity());
            consentInformation.requestConsentInfoUpdate(
                    GlobalHelper.getmCurrentActivity(),
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            Logger.i("ConsentonConsentInfoUpdateSuccess =");
                            // Consent that is not REQUIRED needs no form. Otherwise, without an
                            // available form the caller gets false, the same value as a failure.
                            if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
                                callback.onResult(true);
                            } else if (consentInformation.isConsentFormAvailable()) {
                                Logger.i("Consenton isConsentFormAvailable =");
                                UserMessagingPlatform.loadConsentForm(
                                        GlobalHelper.getmCurrentActivity(),
                                        new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                                            @Override
                                            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                                                // The status is checked again once the form has
                                                // loaded; if it is no longer REQUIRED, the form is
                                                // not shown and the caller still gets true.
                                                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                                                    consentForm.show(
                                                            GlobalHelper.getmCurrentActivity(),
                                                            new ConsentForm.OnConsentFormDismissedListener() {
                                                                @Override
                                                                public void onConsentFormDismissed(FormError formError) {
                                                                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                                                        Logger.i("ConsentononConse 1111");
                                                                    }
                                                                    callback.onResult(true);
                                                                }
                                                            }
                                                    );
                                                }else{
                                                    callback.onResult(true);
                                                }
                                            }
                                        },
                                        new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                                            @Override
                                            public void onConsentFormLoadFailure(FormError formError) {
                                                // A form that fails to load yields false, the same
                                                // value as an update failure.
                                                callback.onResult(false);
                                                Logger.i("ConsentononConsentFormLoadFailure =" + formError.getErrorCode() + "," + formError.getMessage());
                                            }
                                        }
                                );
                            }else {
                                callback.onResult(false);
                                Logger.i("Consenton is mot ConsentFormAvailable =");
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            // Handle the error.
                            callback.onResult(false);
                            Logger.i("ConsentonConsentInfoUpdateFailure =" + formError.getErrorCode() + "," + formError.getMessage());
                        }
                    });

        } catch (Exception e) {
            // Only exceptions raised while building or sending the request reach this catch;
            // errors reported later arrive through the failure listener above instead.
            e.printStackTrace();
            callback.onResult(false);
        }
    }

}
