/*
 * Groups quality levels for color, alpha, text, line and image, together with an enabled flag.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public class QualitySettings {
    /**
     * Color, alpha, text and line default to Medium while image defaults to High, and enabled
     * starts false; every getter is final.
     */
    private QualityLevel colorQuality = QualityLevel.Medium, alphaQuality = QualityLevel.Medium, textQuality = QualityLevel.Medium;
    private QualityLevel lineQuality = QualityLevel.Medium;

    private boolean enabled = false;
    private QualityLevel imageQuality = QualityLevel.High;

    public final QualityLevel getColorQuality() {
        return colorQuality;
    }


    public final QualityLevel getAlphaQuality() {
        return alphaQuality;
    }


    public final QualityLevel getTextQuality() {
        return textQuality;
    }


    public final QualityLevel getLineQuality() {
        return lineQuality;
    }


    public final boolean isEnabled() {
        return enabled;
    }


    public final QualityLevel getImageQuality() {
        return imageQuality;
    }
}
