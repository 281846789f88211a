/*
 * Splits text into runs so that each character missing from the font for its character class gets
 * a fallback font name. findFontIndexes walks the code points, picks a font for each class through
 * resolveFont, and records the positions where the glyph is absent. buildRuns then emits unnamed
 * runs for the text between those positions and a one-character named run at each position.
 * GlyphMap objects are cached by font name, so later calls on the same splitter reuse them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.CodePointIterator;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.layout7.internal.IntArrayBuilder;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

final class CharacterRunSplitter {
    private CurveFactory fontResolver;

    /**
     * Glyph maps keyed by font name, filled lazily by resolveFont.
     */
    private Shading3<GlyphMap> cache = new Shading3<GlyphMap>(false);

    /**
     * Shared empty result that tells splitWithFallback every character is available.
     */
    private static int[] EMPTY_INDEXES = new int[0];

    CharacterRunSplitter(CurveFactory fontContext) {
        fontResolver = fontContext;
    }

    final NamedValue[] splitWithFallback(String text, TextFont font) {
        int[] indexes;
        // With no missing characters the whole text becomes one run with no fallback font.
        if ((indexes = findFontIndexes(text, font)).length == 0) {
            return new NamedValue[] {new NamedValue(text) };
        }
        return buildRuns(text, font, indexes);
    }

    private int[] findFontIndexes(String text, TextFont font) {
        IntArrayBuilder builder = null;
        // Starts on kind 3, the ASCII font, so the first character of any other kind triggers a
        // new lookup.
        int currentKind = 3;
        GlyphMap glyphMap = resolveFont(3, font);
        CodePointIterator iterator = new CodePointIterator(text);
        try {
            while (iterator.hasNext()) {
                int charInt;
                int kind;
                // The font is resolved again only when the kind changes between one code point and
                // the next.
                if ((kind = classifyChar(charInt = iterator.nextCodePoint().intValue())) != currentKind) {
                    glyphMap = resolveFont(kind, font);
                    currentKind = kind;
                }
                if (!glyphMap.isCharAvailable(charInt)) {
                    if (builder == null) {
                        builder = new IntArrayBuilder();
                    }
                    // buildRuns reads each recorded index as the start of the missing code point.
                    builder.add(iterator.position());
                }
            }
        } finally {
        }
        if (builder == null) {
            return EMPTY_INDEXES;
        }
        return builder.toArray();
    }

    private NamedValue[] buildRuns(String text, TextFont font, int[] indexes) {
        int start = 0;
        TextRunCollector collector = new TextRunCollector();
        for (int index : indexes) {
            // The text between the previous run and this missing character gets no font name.
            if (index > start) {
                collector.append(text.substring(start, start + (index - start)), null);
            }
            int charInt;
            GlyphMap glyphMap;
            // Example: for "ab" + U+4E00 + "c" with index 2, the runs are "ab", then U+4E00 named
            // with the fallback font, then "c".
            String fontName = (glyphMap = resolveFont(classifyChar(charInt = ArchiveUtil.codePointAt(text, index)), font))
                    .getFontName(charInt, fontResolver);
            String chars = ArchiveUtil.charsOf(charInt);
            collector.append(chars, fontName);
            // Advances by the char length of the code point, which is 2 for a supplementary code
            // point stored as a surrogate pair.
            start = index + chars.length();
        }
        if (start < text.length()) {
            collector.append(text.substring(start), null);
        }
        return collector.getRuns();
    }

    private static int classifyChar(int charCode) {
        // A code point above 65535 cannot be cast to a char and is classed as kind 0.
        if (charCode <= 65535) {
            return CodeMapper.classify((char)charCode);
        }
        return 0;
    }

    private GlyphMap resolveFont(int kind, TextFont font) {
        String name;
        switch (kind) {
            case 0:
                name = font.getHAnsiFontName();
                break;
            case 1:
                name = font.getEastAsiaFontName();
                break;
            case 2:
                name = font.getOtherFontName();
                break;
            case 3:
                name = font.getAsciiFontName();
                break;
            // Unknown kinds use the high-ANSI font, the same as kind 0.
            default:
                name = font.getHAnsiFontName();
                break;
        }
        GlyphMap glyphMap;
        if ((glyphMap = cache.get(name)) == null) {
            glyphMap = new GlyphMap(fontResolver, name);
            cache.put(name, glyphMap);
        }
        return glyphMap;
    }
}
