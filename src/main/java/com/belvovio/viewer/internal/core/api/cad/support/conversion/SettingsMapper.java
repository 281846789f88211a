/*
 * Converts a raster-side StringFormat into a geometry-side StringFormat2 by copying its flags,
 * alignments, digit substitution, hotkey prefix, trimming and tab stops, with enum settings passed
 * as their ordinals.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.vendor.imaging.cad.core.geometry.StringFormat2;
import com.belvovio.viewer.internal.vendor.imaging.cad.core.raster.StringFormat;

public final class SettingsMapper {
    public static StringFormat2 toSettings(StringFormat stringFormat)
    {
        // Stays null for a null input, so a null format maps to a null result instead of throwing.
        StringFormat2 result = null;
        if (stringFormat != null)
        {
            result = new StringFormat2(stringFormat.getFormatFlags());

            // Each enum is passed as its declaration index, so reordering the constants of
            // StringFormat's enums changes the integers sent across.
            result.setAlignment(stringFormat.getAlignment().ordinal());
            result.setDigitSubstitution(stringFormat.getDigitSubstitutionLanguage(), stringFormat.getDigitSubstitutionMethod().ordinal());
            result.setFormatFlags(stringFormat.getFormatFlags());
            result.setHotkeyPrefix(stringFormat.getHotkeyPrefix().ordinal());
            result.setLineAlignment(stringFormat.getLineAlignment().ordinal());
            result.setTrimming(stringFormat.getTrimming().ordinal());
            result.setTabStops(stringFormat.getFirstTabOffset(), stringFormat.getTabStops());
        }
        return result;
    }
}
