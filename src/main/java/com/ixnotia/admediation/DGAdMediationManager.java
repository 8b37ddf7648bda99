package com.ixnotia.admediation;

import android.app.Activity;

import com.ixnotia.admediation.common.DGAdConsentDialog;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.melteno.common.UserPrefs;

/**
 * Entry of the ad mediation: consent (CMP), debug toasts and the no-ad state.
 */
public class DGAdMediationManager {

    public static final String PREF_CMP_CONSENT = "dgad_cmp_consent";
    public static final String PREF_CMP_SHOW_TIMES = "dgad_cmp_show_times";
    public static final String PREF_NO_AD = "dgad_no_ad";

    private static DGAdMediationManager sInstance = null;
    private DGAdConsentDialog.Listener mCMPListener = null;
    private boolean mToastDebug = false;

    public static synchronized DGAdMediationManager getInstance() {
        if (null == sInstance) {
            sInstance = new DGAdMediationManager();
        }
        return sInstance;
    }

    /**
     * Shows the consent dialog while cmpOn, consent is not yet given and it has been shown on
     * fewer than continuesTimes launches.
     */
    public void initCMP(Activity activity, boolean cmpOn, int continuesTimes) {
        // The activity is set before the early returns, so DGAdUtils has it even when no dialog is
        // shown.
        DGAdUtils.setActivity(activity);
        int shown = UserPrefs.getIntegerForKey(PREF_CMP_SHOW_TIMES, 0);
        DGAdLog.d("initCMP on:%b times:%d shown:%d", cmpOn, continuesTimes, shown);
        // Given consent stops the dialog for good, and continuesTimes of 0 or less never shows it.
        // E.g. with continuesTimes 2, it shows while the count is 0 or 1.
        if (!cmpOn || UserPrefs.getBoolForKey(PREF_CMP_CONSENT, false) || shown >= continuesTimes) {
            return;
        }
        // The count goes up before the dialog shows, so a launch that never finishes the dialog
        // still counts.
        UserPrefs.setIntegerForKey(PREF_CMP_SHOW_TIMES, shown + 1);
        // The listener is looked up at callback time, so one set after initCMP is reached too.
        DGAdConsentDialog.showConsent(activity, new DGAdConsentDialog.Listener() {
            @Override
            public void onClickUrl(DGAdConsentDialog.UrlType type) {
                if (null != mCMPListener) {
                    mCMPListener.onClickUrl(type);
                }
            }

            @Override
            public void onDismissWithConsent(boolean isAgree) {
                // Only agreement is stored. A refusal leaves the dialog eligible on later launches
                // until the count runs out.
                if (isAgree) {
                    UserPrefs.setBoolForKey(PREF_CMP_CONSENT, true);
                }
                if (null != mCMPListener) {
                    mCMPListener.onDismissWithConsent(isAgree);
                }
            }
        });
    }

    public void setCMPConsentDialogListener(DGAdConsentDialog.Listener listener) {
        mCMPListener = listener;
    }

    public void enableToastDebug(boolean enable) {
        mToastDebug = enable;
    }

    public boolean isToastDebug() {
        return mToastDebug;
    }

    /** Keeps the no-ad state (after a no-ad purchase) in prefs. */
    public void setNoAdDefault() {
        UserPrefs.setBoolForKey(PREF_NO_AD, true);
    }
}
