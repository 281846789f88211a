package com.belvovio.viewer.licensing;

/**
 * Answers licence questions of the renderers; follows {@link LicenseState}.
 */
public final class LicenseChecker {
    private LicenseChecker() {
    }

    /**
     * Tells whether a verified licence is in force.
     */
    public static boolean isLicensed() {
        return LicenseState.isLicensed();
    }

    /**
     * Gets the evaluation message of rendered pages; empty when licensed.
     */
    public static String getTrialMessage() {
        return LicenseState.getTrialWatermark();
    }
}
