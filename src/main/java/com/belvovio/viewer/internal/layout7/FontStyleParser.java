/*
 * Maps localised font style names to numeric style codes through one static table filled at class
 * load with English, Finnish and Dutch entries. parseFontStyle looks a name up and reports a
 * warning to the given Registrar when it is absent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.ref.Cursor;

import java.util.HashMap;

final class FontStyleParser
{
    /**
     * Several spellings share one code; for example both the joined and the spaced bold italic
     * forms map to 3.
     */
    private static HashMap<String, Integer> styleNames;
    
    static {
        FontStyleParser.styleNames = new HashMap<String, Integer>();
    }
    
    FontStyleParser() {
    }
    
    // Returns 0 (regular), 1 (bold), 2 (italic) or 3 (bold italic); unknown names fall back to 0 with a warning.
    static int parseFontStyle(final String styleString, final Registrar registrar) {
        final Cursor i = new Cursor(0);
        // The Cursor receives the found value, and b is true when the name is not in the table.
        final boolean b = !ArchiveUtil.tryGetValue(com.belvovio.viewer.internal.layout7.FontStyleParser.styleNames, styleString, i);
        int style = i.getValue();
        if (b) {
            // The warning carries code 65536 and the name that was not found.
            registrar.warn(65536, StringUtil.format("Invalid embedded font style name: {0}.", styleString));
            style = 0;
        }
        return style;
    }
    
    static {
        // Runs after the map initialiser above, because static blocks execute in source order.
        populateEnglishStyles();
        populateFinnishStyles();
        populateDutchStyles();
    }
    
    private static void populateFinnishStyles() {
        ArchiveUtil.put(FontStyleParser.styleNames, "normaali", 0);
        // Unicode escapes keep the accented Finnish spelling independent of the source file
        // encoding.
        ArchiveUtil.put(FontStyleParser.styleNames, "s\u00e4\u00e4nn\u00f6llinen", 0);
        ArchiveUtil.put(FontStyleParser.styleNames, "lihavoitu", 1);
        ArchiveUtil.put(FontStyleParser.styleNames, "kursivoitu", 2);
        ArchiveUtil.put(FontStyleParser.styleNames, "lihavoitukursivoitu", 3);
        // Both the joined and the spaced form of the combined style are registered.
        ArchiveUtil.put(FontStyleParser.styleNames, "lihavoitu kursivoitu", 3);
    }
    
    private static void populateDutchStyles() {
        ArchiveUtil.put(FontStyleParser.styleNames, "standaard", 0);
        ArchiveUtil.put(FontStyleParser.styleNames, "gedurfd", 1);
        ArchiveUtil.put(FontStyleParser.styleNames, "italiek", 2);
        ArchiveUtil.put(FontStyleParser.styleNames, "gedurfd italiek", 3);
    }
    
    private static void populateEnglishStyles() {
        ArchiveUtil.put(FontStyleParser.styleNames, "normal", 0);
        ArchiveUtil.put(FontStyleParser.styleNames, "regular", 0);
        ArchiveUtil.put(FontStyleParser.styleNames, "bold", 1);
        ArchiveUtil.put(FontStyleParser.styleNames, "italic", 2);
        ArchiveUtil.put(FontStyleParser.styleNames, "bolditalic", 3);
        ArchiveUtil.put(FontStyleParser.styleNames, "bold italic", 3);
    }
}
