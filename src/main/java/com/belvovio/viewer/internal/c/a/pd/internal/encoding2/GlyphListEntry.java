/*
 * Holds one glyph-name/code pair, built either by parsing a "name code" line or from separate
 * values checked against GlyphList.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class GlyphListEntry {
    private String glyphName;
    private int code;

    /**
     * Initializes an entry from a line of the form "glyphName code"
     */
    public GlyphListEntry(String DATA) {
        // Exactly two space-separated parts are required, as in "A 65"; the second part is then
        // read by Integer.parseInt as a decimal number, which throws NumberFormatException on
        // anything else.
        String[] entry = StringHelper.split(DATA, ' ');
        if (entry.length != 2)
            throw new ArgumentException3(StringHelper.format("Wrong format of entry : {0}", new Object[]{DATA}));

        setGlyphName(entry[0]);
        setCode(Integer.parseInt(entry[1]));
    }

    /**
     * Initializes a new instance from the given glyph name and code
     */
    public GlyphListEntry(String glyphName, int code) {
        setGlyphName(glyphName);
        // The name must resolve to a nonzero code in GlyphList, but the code stored is the given
        // one, not the resolved one.
        if (resolveCode() == 0)
            throw new ArgumentException3("Entry contains unknown name. See Adobe Glyph List.");

        setCode(code);
    }

    public String getGlyphName() {
        return glyphName;
    }

    private void setGlyphName(String value) {
        glyphName = value;
    }

    public int getCode() {
        return code;
    }

    private void setCode(int value) {
        code = value;
    }

    public int resolveCode() {
        return GlyphList.getCode(getGlyphName());
    }
}
