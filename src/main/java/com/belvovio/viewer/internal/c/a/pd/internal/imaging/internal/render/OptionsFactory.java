/*
 * Chooses PdfSaveSettings for a page. Secondary options win and are converted field by field
 * through fromSource; failing those, the color profile is returned; with neither, a default
 * PdfSaveSettings is used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ResolutionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2.PdfSaveSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.JpegParameters;

public final class OptionsFactory {
    private OptionsFactory() {
    }

    public static PdfSaveSettings fromPage(ResolutionOptions pageSettings) {
        PdfSaveSettings result;
        if (pageSettings.getSecondaryOptions() != null) {
            result = OptionsFactory.fromSource(pageSettings.getSecondaryOptions());
        } else if (pageSettings.getColorProfile() == null) {
            result = new PdfSaveSettings();
        } else {
            result = pageSettings.getColorProfile();
        }
        return result;
    }

    public static PdfSaveSettings fromSource(JpegParameters source) {
        // Creates a new settings object on each call and copies five values from the JPEG
        // parameters into it.
        PdfSaveSettings result = new PdfSaveSettings();
        result.setJpegQuality(source.getQuality());
        result.setHorizontalResolution(source.getSampleRate());
        result.setVerticalResolution(source.getColorMode());
        result.setColorDepth(source.getStreamCount());
        result.setComplianceLevel(source.getFlags());
        return result;
    }
}
