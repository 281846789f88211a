/*
 * Answers whether a named font can show a character and which font to use when it cannot. The
 * constructor fills a table for all 65536 BMP code points from isCharMapped, so isCharAvailable is
 * a lookup below that and a fresh check above it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.Font4;

final class GlyphMap {
    private Font4 font;
    private boolean[] charCache;
    private boolean isSymbolFont;

    GlyphMap(CurveFactory renderer, String fontName) {
        this.font = renderer.getFont(fontName, 0);
        this.isSymbolFont = "Symbol".equals(fontName);
        this.charCache = new boolean[65536];

        int index = 0;
        while (index < 65536) {
            this.charCache[index] = this.isCharMapped(index);
            index++;
        }
    }

    final boolean isCharAvailable(int character) {
        return character < this.charCache.length ? this.charCache[character] : this.isCharMapped(character);
    }

    final String getFontName(int character, CurveFactory renderer) {
        // A no-break space (160) under the Symbol font is reported as unmapped and is always
        // resolved to Times New Roman.
        if (this.isSymbolFont && character == 160) {
            return "Times New Roman";
        }

        Font4 resolvedFont = renderer.findFallbackFont(this.font, character, false);
        return resolvedFont != null ? resolvedFont.getName() : null;
    }

    private boolean isCharMapped(int character) {
        if (this.isSymbolFont && character == 160) {
            return false;
        }

        // En space and em space (8194, 8195) are checked as an ordinary space.
        if (character == 8194 || character == 8195) {
            character = 32;
        }

        // Control characters and a missing font count as mapped. Otherwise a missing glyph falls
        // back to the symbol private-use check.
        return !isControlChar(character) && this.font != null && !this.font.getCharMap().hasGlyph(character, false)
                ? this.isPrivateUseMapped(character)
                : true;
    }

    private boolean isPrivateUseMapped(int character) {
        if (!this.font.isSymbol()) {
            return false;
        }

        // Only 32–255 are shifted, so for example 65 is looked up as 0xF041.
        if (character < 32 || character > 255) {
            return false;
        }

        // Symbol fonts keep their glyphs in the private use area starting at U+F000.
        character += 0xF000;
        return this.font.getCharMap().hasGlyph(character, false);
    }

    private static boolean isControlChar(int character) {
        return character >= 0 && character <= 31 || character >= 128 && character <= 159;
    }
}
