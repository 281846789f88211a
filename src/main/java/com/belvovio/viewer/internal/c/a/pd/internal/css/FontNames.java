/*
 * Reads a font name from slot 221 and an encoding name from slot 212 of a format context, treating
 * the literal text "none" as absent. When both are absent, one shared empty instance is returned
 * instead of a new object, so getters return null for absent names in every case.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontNames {
    private static FontNames EMPTY = new FontNames(null, null);
    private String fontName;
    private String encodingName;

    private FontNames(String fontName, String encodingName) {
        this.fontName = fontName;
        this.encodingName = encodingName;
    }

    public static FontNames parse(FormatContext formatContext) {
        String fontName = formatContext.getRawValue(221).asString();
        // Only text equal to "none" becomes null; any other value is kept as it is.
        if (StringHelper.equals("none", fontName)) {
            fontName = null;
        }

        String encodingName = formatContext.getRawValue(212).asString();
        if (StringHelper.equals("none", encodingName)) {
            encodingName = null;
        }

        // A new object is built when at least one of the two names is present.
        return null == fontName && null == encodingName ? EMPTY : new FontNames(fontName, encodingName);
    }

    public String getFontName() {
        return this.fontName;
    }

    public String getEncodingName() {
        return this.encodingName;
    }
}
