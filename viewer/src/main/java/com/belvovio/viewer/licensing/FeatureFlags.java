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
     *
     * @return true when licensed.
     */
    public static boolean isLicensed() {
        return LicenseState.isLicensed();
    }

    /**
     * Tells whether a metered licence is in force, so that usage must be reported.
     *
     * @return true when metered.
     */
    public static boolean isMetered() {
        return LicenseState.isMeteredLicensed();
    }

    /**
     * Tells whether output streams are counted for metering.
     *
     * @return true when metered.
     */
    public static boolean isMeteringEnabled() {
        return isMetered();
    }

    /**
     * Tells whether the number of pages is limited (evaluation mode).
     *
     * @return true when the evaluation page limit applies.
     */
    public static boolean isPageLimitEnabled() {
        return !isLicensed();
    }

    /**
     * Tells whether HTML output carries the evaluation badge.
     *
     * @return true in evaluation mode.
     */
    public static boolean isBadgeEnabled() {
        return !isLicensed();
    }

    /**
     * Gets the text of the evaluation badge of HTML output.
     *
     * @return the badge text, empty when licensed.
     */
    public static String getBadgeText() {
        return LicenseState.getTrialWatermark();
    }

    /**
     * Gets the evaluation message that HTML templates put in place of "{trial-message}".
     *
     * @return the message, empty when licensed.
     */
    public static String getTrialMessage() {
        return LicenseState.getTrialWatermark();
    }

    /**
     * Gets the evaluation message shown at the top of rendered e-mail and mail store pages.
     *
     * @return the message, empty when licensed.
     */
    public static String getEvaluationMessage() {
        return LicenseState.getTrialWatermark();
    }

    /**
     * Gets the licence notice shown on rendered contact cards and text pages.
     *
     * @return the notice, empty when licensed.
     */
    public static String getLicenseMessage() {
        return LicenseState.getTrialWatermark();
    }

    /**
     * Gets the text drawn over raster output in evaluation mode.
     *
     * @return the watermark text, empty when licensed.
     */
    public static String getWatermark() {
        return LicenseState.getTrialWatermark();
    }
}
