/*
 * Walks a text run and feeds characters into a CmapBuilder made from the run's font data. Each
 * character reached through visitChar is passed on, while a glyph's character is passed only when
 * the glyph map has no entry for that glyph or its entry holds no link.
 */
package com.belvovio.viewer.internal.shapes4;

public final class TextSegmentWalker extends TextWalker
{
    private final com.belvovio.viewer.internal.font.table2.CmapBuilder sink;

    public TextSegmentWalker(TextRun text)
    {
        super(text);
        // Requires the run to have a font; its font data backs the builder.
        sink = new com.belvovio.viewer.internal.font.table2.CmapBuilder(text.getFont().getFontData(), false);
    }

    @Override
    protected void visitGlyph(int charIndex, int glyphIndex)
    {
        // The glyph's character is passed only when the glyph has no link.
        LinkHolder link = getGlyphMap().getGlyph(glyphIndex);
        if (link == null || link.getLink() == null)
            sink.getGlyphIndex(getText().charAt(charIndex));
    }

    @Override
    protected void visitChar(int pos)
    {
        sink.getGlyphIndex(getText().charAt(pos));
    }

    com.belvovio.viewer.internal.font.table2.CmapBuilder getSink()
    {
        return sink;
    }
}
