/*
 * Captures the charset and font name from a node's font properties.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class FontInfo {
    private int charset;
    private String fontName;

    FontInfo() {
        this.fontName = "";
    }

    static FontInfo fromFont(NodeTriple data) {
        SymbolRun2 font = (SymbolRun2) NodeHelper.getFontProperties(data);
        FontInfo result = new FontInfo();
        int charset;
        // tryParseInt reports failure as Integer.MIN_VALUE, and in that case charset keeps its
        // default of zero.
        if ((charset = IntFormatter.tryParseInt(font.getCharacterCode())) != Integer.MIN_VALUE) {
            result.charset = charset;
        }

        result.fontName = font.getFontName();
        IntFormatter.convertFontSize(font.getFontSize());
        return result;
    }

    /**
     * The cast to char keeps only the low 16 bits of the stored charset.
     */
    final char getCharset() {
        return (char) this.charset;
    }

    final String getFontName() {
        return this.fontName;
    }
}
