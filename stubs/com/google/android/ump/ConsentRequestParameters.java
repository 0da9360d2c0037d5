// Stand-in for Google UMP's ConsentRequestParameters: the consent request's options; unused by the stand-in flow.
package com.google.android.ump;

/**
 * Both builder setters discard their values.
 */
public class ConsentRequestParameters {

    public static class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
