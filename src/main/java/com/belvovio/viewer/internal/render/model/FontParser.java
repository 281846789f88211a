/*
 * Picks a concrete parser from an integer format code; the chosen subclass turns a Record into a
 * FontBase.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.cff.CffFontParser;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.font.opentype.closure.FontSubsetLoader;
import com.belvovio.viewer.internal.c.a.cd.support.type1.Type1FontParser;

public abstract class FontParser {
    public abstract FontBase parse(Record data);

    public static FontParser forFormat(int format) {
        // Codes line up with FormatType: 0 (TTF) gives FontSubsetLoader, 1 (Type1) gives
        // Type1FontParser, 2 (CFF) gives CffFontParser; any other code throws
        // NotSupportedException2.
        if (format == 1) return new Type1FontParser();
        else if (format == 0) return new FontSubsetLoader();
        else if (format == 2) return new CffFontParser();
        else throw new NotSupportedException2();
    }
}
