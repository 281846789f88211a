package com.belvovio.viewer.licensing;

/**
 * What the licence state enables: the evaluation marks (message, badge, image watermark), the
 * evaluation page limit and metering. Every answer follows {@link LicenseState}.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * Tells whether a verified licence is in force.
     */
    public static boolean isLicensed() {
        return LicenseState.isLicensed();
    }

    /**
     * Tells whether a metered licence is in force, so that usage must be reported.
     */
    public static boolean isMetered() {
        return LicenseState.isMeteredLicensed();
    }

    /**
     * Tells whether output streams are counted for metering.
     */
    public static boolean isMeteringEnabled() {
        return isMetered();
    }

    /**
     * Tells whether the number of pages is limited (evaluation mode).
     */
    public static boolean isPageLimitEnabled() {
        return !isLicensed();
    }

    /**
     * Tells whether HTML output carries the evaluation badge.
     */
    public static boolean isBadgeEnabled() {
        return !isLicensed();
    }

    /**
     * Gets the text of the evaluation badge of HTML output; empty when licensed.
     */
    public static String getBadgeText() {
        return LicenseState.getTrialWatermark();
    }

    /**
     * Gets the evaluation message that HTML templates put in place of "{trial-message}"; empty
     * when licensed.
     */
    public static String getTrialMessage() {
        return LicenseState.getTrialWatermark();
    }

    /**
     * Gets the evaluation message shown at the top of rendered e-mail and mail store pages; empty
     * when licensed.
     */
    public static String getEvaluationMessage() {
        return LicenseState.getTrialWatermark();
    }

    /**
     * Gets the licence notice shown on rendered contact cards and text pages; empty when licensed.
     */
    public static String getLicenseMessage() {
        return LicenseState.getTrialWatermark();
    }

    /**
     * Gets the text drawn over raster output in evaluation mode; empty when licensed.
     */
    public static String getWatermark() {
        return LicenseState.getTrialWatermark();
    }
}
