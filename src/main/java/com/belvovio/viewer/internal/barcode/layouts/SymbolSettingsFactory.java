/*
 * Maps a symbology constant to a new SymbolSettings with a mode number and three drawing flags.
 * The mode starts at 9, and a series of independent equality checks then overwrite it for specific
 * symbologies. The last four checks also set the text, border and quiet-zone flags. Each call
 * returns a fresh object that shares no state.
 */
package com.belvovio.viewer.internal.barcode.layouts;

import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;

public class SymbolSettingsFactory {

    // Picks the mode and the text, border and quiet zone flags for the given symbology
    public static SymbolSettings createSettings(BarcodeType barCode) {
        // The flags start false because of Java field defaults, so symbologies outside the last
        // four groups draw no text, border or quiet zone.
        SymbolSettings result = new SymbolSettings();

        // This is the default mode for any symbology without its own branch, including null,
        // because == comparisons never throw.
        result.setMode(9);

        // The checks are separate ifs rather than else-ifs, so if a value matched more than one
        // branch, the last matching branch would decide the result.
        if (barCode == Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL)
            result.setMode(11);

        if (barCode == Symbologies.DATABAR_LIMITED)
            result.setMode(6);

        if ((barCode == Symbologies.DATABAR_STACKED))
            result.setMode(4);

        if ((barCode == Symbologies.AZTEC))
            result.setMode(4);

        if ((barCode == Symbologies.PATCH_CODE))
            result.setMode(1);

        if ((barCode == Symbologies.MAXI_CODE))
            result.setMode(1);

        if ((barCode == Symbologies.DOT_CODE))
            result.setMode(1);

        // Both data matrix variants share mode 3.
        if ((barCode == Symbologies.DATA_MATRIX || barCode == Symbologies.GS1_DATA_MATRIX))
            result.setMode(3);

        if ((barCode == Symbologies.QR || barCode == Symbologies.GS1_QR))
            result.setMode(4);

        // This group sets mode 9 again, which is the same as the default, and it turns on text and
        // quiet zone but not border.
        if (barCode == Symbologies.EAN13 || barCode == Symbologies.ISBN || barCode == Symbologies.ISMN || barCode == Symbologies.ISSN) {
            result.setMode(9);

            result.setDrawText(true);
            result.setDrawBorder(false);
            result.setDrawQuietZone(true);
        }

        // For UPCE, all three flags are on and the mode is 8. Every other branch that turns on
        // text uses mode 9.
        if (barCode == Symbologies.UPCE) {
            result.setMode(8);

            result.setDrawText(true);
            result.setDrawBorder(true);
            result.setDrawQuietZone(true);
        }

        if (barCode == Symbologies.UPCA || barCode == Symbologies.UPCA_GS1_DATABAR_COUPON || barCode == Symbologies.UPCA_GS1_CODE128_COUPON) {
            result.setMode(9);

            result.setDrawText(true);
            result.setDrawBorder(true);
            result.setDrawQuietZone(true);
        }

        // EAN8 keeps only the quiet zone. For example, passing EAN8 returns mode 9 with text
        // false, border false and quiet zone true.
        if (barCode == Symbologies.EAN8) {
            result.setMode(9);

            result.setDrawText(false);
            result.setDrawBorder(false);
            result.setDrawQuietZone(true);
        }
        return result;
    }
}
