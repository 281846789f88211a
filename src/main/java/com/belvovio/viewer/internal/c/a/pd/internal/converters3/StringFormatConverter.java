package com.belvovio.viewer.internal.c.a.pd.internal.converters3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat2;

/**
 * <p>
 * The converter which converts library string format to the internal underlying
 * string format.
 */
public final class StringFormatConverter {
    /**
     * Prevents a default instance of the StringFormatConverter{} class from being created.
     */
    StringFormatConverter() {
    }

    /**
     * Converts library string format to the internal string format.
     *
     * @param format The library based string format.
     * @return The internal string format.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal
            .imaging.internal.drawing2.StringFormat
            toStringFormat(StringFormat2 format) {
        // A null format gives null.
        com.belvovio.viewer.internal.c.a.pd.internal
                .imaging.internal.drawing2.StringFormat result = null;
        if (format != null) {
            // Format flags are set twice: once through the constructor and again by setFormatFlags
            // below.
            result = new com.belvovio.viewer.internal.c.a.pd.internal
                    .imaging.internal.drawing2.StringFormat(
                    format.getFormatFlags());
            result.setAlignment(format.getAlignment());
            // Digit substitution and tab stops each take two values, language with method and
            // first offset with stop array. They are copied as pairs.
            result.setDigitSubstitution(
                    format.getDigitSubstitutionLanguage(),
                    format.getDigitSubstitutionMethod());
            result.setFormatFlags(format.getFormatFlags());
            result.setHotkeyPrefix(format.getHotkeyPrefix());
            result.setLineAlignment(format.getLineAlignment());
            result.setTrimming(format.getTrimming());
            result.setTabStops(
                    format.getFirstTabOffset(),
                    format.getTabStops());
        }

        return result;
    }
}
