/*
 * Holds one validated font name together with a Panose instance and an embedded flag that starts
 * false. The constructor trims the name and rejects null, blank or comma-containing input, so each
 * instance names a single family.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class FontFamily2 {
    private String fontName;
    private Panose fontInfo = null;
    private boolean embedded;
    private com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<Long, Long> glyphCache;

    FontFamily2(String name) {
        if (name == null)
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("Font's name doesn't specified!");

        // The checks run on the trimmed name. "  Body " is stored as "Body", while "   " fails the
        // empty check and "Body, Serif" fails the comma check.
        fontName = StringUtil.trim(name);
        if (StringUtil.isEmpty(fontName))
            throw new ArgumentException2("Input font-name can't be empty!");
        if (StringUtil.indexOf(fontName, ',') >= 0)
            throw new ArgumentException2("Single font name can't contains a comma delimiter!");

        setEmbedded(false);

        fontInfo = new Panose();
        glyphCache = new com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2<Long, Long>();
    }

    final String getFontName() {
        return fontName;
    }

    final Panose getFontInfo() {
        return fontInfo;
    }

    final boolean isEmbedded() {
        return embedded;
    }

    final void setEmbedded(boolean value) {
        embedded = value;
    }
}
