package com.belvovio.viewer.licensing;

/**
 * The licence state of the library. This build carries no licence verification key, so no
 * licence can be verified and the library always runs in evaluation mode: its output carries
 * the evaluation message and the number of rendered pages is limited.
 */
public final class LicenseState {
    /**
     * The message that evaluation output carries.
     */
    static final String EVALUATION_MESSAGE =
            "Evaluation Only. Created with BelvoVio Viewer. Copyright BelvoVio. Output is limited in evaluation mode.";

    /**
     * The number of pages a document shows in evaluation mode.
     */
    static final int EVALUATION_PAGE_LIMIT = 2;

    private LicenseState() {
    }

    /**
     * Tells whether a verified licence is in force. No licence can be verified by this build, so
     * this is false: the library runs in evaluation mode.
     */
    public static boolean isLicensed() {
        return false;
    }

    /**
     * Tells whether a verified metered licence is in force; false in this build, since the metered
     * licence server refuses every key.
     */
    public static boolean isMeteredLicensed() {
        return false;
    }

    /**
     * Gets the text that marks evaluation output. Returns the evaluation watermark text, or an
     * empty string when licensed.
     */
    public static String getTrialWatermark() {
        return isLicensed() ? "" : EVALUATION_MESSAGE;
    }

    /**
     * Gets the most pages a document may show: unlimited when licensed, else the evaluation limit.
     * {@link Integer#MAX_VALUE} stands for no limit.
     */
    public static int getPageLimit() {
        return isLicensed() ? Integer.MAX_VALUE : EVALUATION_PAGE_LIMIT;
    }
}
