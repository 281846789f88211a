/*
 * Maps a string to one glyph cluster per code point, looking glyphs up in the glyph cache of the
 * clip's font. When filtering is on, code points that ObjectUtil.isSymbolChar rejects are first
 * converted with IntPacker.toSymbolChar. A shared static instance is provided.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

public final class GlyphMapper
        implements ChainProvider {
    public static GlyphMapper instance = new GlyphMapper();

    @Override
    public final com.belvovio.viewer.internal.layout7.GlyphCluster[] getChain(String text, ClipPath clip, boolean filterSymbolicCharacters) {
        // The capacity is the UTF-16 length, which is never less than the number of code points
        // added.
        ArrayList<com.belvovio.viewer.internal.layout7.GlyphCluster> chains = new ArrayList<com.belvovio.viewer.internal.layout7.GlyphCluster>(text.length());

        for (int ch : new CodePoints(text)) {
            int charIndex = ch;
            if (filterSymbolicCharacters && !ObjectUtil.isSymbolChar(charIndex)) {
                // The cast to char keeps only the low 16 bits, so a code point above U+FFFF is
                // truncated before conversion.
                charIndex = IntPacker.toSymbolChar((char) charIndex);
            }

            GlyphMetrics2 glyph = clip.getFont().getGlyphCache().getGlyph(charIndex);

            // Each cluster holds the single code point and one style run with the glyph index, the
            // advance cast to short and two zero fields.
            ListUtil.add(chains,
                    (new com.belvovio.viewer.internal.layout7.GlyphCluster(
                            new int[] { charIndex },
                            new com.belvovio.viewer.internal.layout7.StyleRun[] {
                                    new com.belvovio.viewer.internal.layout7.StyleRun(glyph.getGlyphIndex(), (short) glyph.getAdvance(), (short) 0,
                                            (short) 0) })));
        }

        return chains.toArray(new com.belvovio.viewer.internal.layout7.GlyphCluster[0]);
    }
}
