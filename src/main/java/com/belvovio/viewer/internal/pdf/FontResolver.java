/*
 * Resolves a font for a name, size and style, caches the resulting Font3 objects in the mapper's
 * fontKeys table, and records which characters of the given text the font is used for. If getFont
 * already has an entry, the requested style is reduced to the bits that entry lacks. Otherwise a
 * new entry is created from a system font lookup that falls back to Arial.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

class FontResolver {
    static DrRectangle resolveFont(FontMapper fontMapper, String name, float size, int fontStyle, String text) {
        HyphenationContext remain = fontMapper.getFont(name, fontStyle);
        if (remain != null) {
            int remLength = 0;

            // Each of the style bits 1, 2, 4 and 8 is kept only when it is requested and differs
            // from getPushLength. For example, a request of 3 against an entry reporting 1 leaves
            // a style of 2.
            if ((remain.getPushLength() & 1) != (fontStyle & 1) && (fontStyle & 1) != 0) {
                remLength |= 1;
            }
            if ((remain.getPushLength() & 2) != (fontStyle & 2) && (fontStyle & 2) != 0) {
                remLength |= 2;
            }
            if ((remain.getPushLength() & 4) != (fontStyle & 4) && (fontStyle & 4) != 0) {
                remLength |= 4;
            }
            if ((remain.getPushLength() & 8) != (fontStyle & 8) && (fontStyle & 8) != 0) {
                remLength |= 8;
            }
            fontStyle = remLength;
        } else {
            // A newly created entry keeps the full requested style, because no bits are removed on
            // this path.
            remain = fontMapper.createFont(new DrRectangle(size, fontStyle,
                    SystemFontResolver.getInstance().findFontWithFallback(name, 0, "Arial")), name);
        }

        // The key combines size, adjusted style and getRemainLength, so the same entry at a
        // different size or residual style gets its own Font3.
        FontMapper.FontKey key = new FontMapper.FontKey(size, fontStyle, remain.getRemainLength());
        Font3[] refFont = {null};
        // tryGetValue fills refFont[0] through the one-element array. A miss builds a new Font3
        // and stores it under the key.
        boolean isNewFont = !fontMapper.fontKeys.tryGetValue(key, refFont);
        Font3 resultFont = refFont[0];
        if (isNewFont) {
            resultFont = new Font3(size, fontStyle, remain.getHyphenator(), remain);
            fontMapper.fontKeys.set_Item(key, resultFont);
        }

        // Record the characters of the text as used by this font
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // ASCII characters increment a counter in getUsed indexed by the character code. Other
            // characters are added to getCharMap with value 0 only when missing, so existing
            // entries keep their values.
            if (ch < 128) {
                ++remain.getUsed()[ch];
            } else {
                if (!remain.getCharMap().containsKey(ch)) {
                    remain.getCharMap().set_Item(ch, (short)0);
                }
            }
        }

        return resultFont;
    }
}
