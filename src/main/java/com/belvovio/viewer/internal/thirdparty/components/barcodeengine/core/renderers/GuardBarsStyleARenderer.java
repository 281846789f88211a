/*
 * Adds nothing to GuardBarsBarcodeRenderer: its constructor passes every argument through
 * unchanged, including the add-on text, the file name and the second caption settings, so all
 * layout and painting come from the base class.
 */
package com.belvovio.viewer.internal.thirdparty.components.barcodeengine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;

public class GuardBarsStyleARenderer extends GuardBarsBarcodeRenderer {
    /**
     * The parameter order matches the base constructor; swapping the two CaptionSettings arguments
     * would still compile but exchange their roles.
     */
    public GuardBarsStyleARenderer(BarcodeSettings context, String header, String sourceCode, CaptionSettings captionSettings, String addon, String fileName, CaptionSettings captionSettings2, FontProvider colorScheme) {
        super(context, header, sourceCode, captionSettings, addon, fileName, captionSettings2, colorScheme);
    }
}
