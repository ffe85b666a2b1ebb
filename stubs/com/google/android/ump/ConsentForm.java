// Stand-in for Google User Messaging Platform (UMP): the consent form, of which only the listener of
// UserMessagingPlatform.loadAndShowConsentFormIfRequired is used.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
