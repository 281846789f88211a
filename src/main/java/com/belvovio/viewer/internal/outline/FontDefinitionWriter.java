/*
 * Writes a font definition block: the font's id, eight flag bits, a length-prefixed name with
 * "_AW" appended, then a glyph table built from the context's GlyphMap. The glyph table is first
 * written with placeholder offsets and size, the glyph shapes are streamed after them, and the
 * stream is then moved back to patch in the real values before the code, metric, advance and bound
 * tables are appended.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontDefinitionWriter extends WriterBase {
    public FontDefinitionWriter(ExportContext context) {
        super(context);
    }

    public final void writeFontDefinition(FontFace value) {
        final BlockWriter blockWriter = new BlockWriter(getContext());
        blockWriter.beginBlock();

        getWriter().writeShort(getContext().getFontId(value));
        getWriter().writeBit(true, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(true, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(true, false);
        getWriter().writeBit(true, false);
        getWriter().writeBit(false, false);
        // This last flag aligns, so the byte writes that follow start on a byte boundary.
        getWriter().writeBit(false, true);

        getWriter().writeByte(0);

        final String fontName = StringUtil.concat(value.getFontName(), "_AW");
        // The length and each character keep only their low eight bits, so characters above 255
        // lose their high bits.
        getWriter().writeByte(((byte) fontName.length()) & 0xff);
        for (int i = 0; i < fontName.length(); i++) {
            getWriter().writeByte((byte) fontName.charAt(i) & 0xff);
        }

        writeFontGlyphs(value);
        // Repositions the stream with origin 2 before the block is closed, after the seeks made
        // while patching the glyph table.
        getWriter().getWriter().getBaseStream().seek(0, 2);

        blockWriter.endBlock(75);
    }

    private void writeFontGlyphs(FontFace value) {
        final GlyphMap glyphMap = getContext().getTextRun(value);
        getWriter().writeShort((short) glyphMap.getCodes().length);

        // Offsets and the data length are measured from here, just after the glyph count, where
        // the offset table begins.
        final long tablePosition = getWriter().getWriter().getBaseStream().getPosition();

        final int[] offsets = new int[glyphMap.getCodes().length];
        for (int i = 0; i < offsets.length; i++) {
            // One placeholder int per glyph, overwritten once the glyph positions are known.
            getWriter().writeInt(0);
        }

        final long fontDataSizePosition = getWriter().getWriter().getBaseStream().getPosition();
        // Placeholder for the glyph data length, patched after all shapes are written.
        getWriter().writeInt(0);

        final FontDataWriter fontDataWriter = new FontDataWriter(getContext());

        // write glyphs
        for (int i = 0; i < glyphMap.getCodes().length; i++) {

            // write glyph offset
            offsets[i] = (int) (getWriter().getWriter().getBaseStream().getPosition() - tablePosition);

            // do not draw space
            final int code = glyphMap.getCodes()[i];
            // A space gets a shape record with no outline.
            if (code != ' ') {
                fontDataWriter.writeFont(glyphMap.getGlyph(code));
            } else {
                fontDataWriter.writeEmptyFont();
            }
        }

        // write length of data
        final int glyphDataLength = (int) (getWriter().getWriter().getBaseStream().getPosition() - tablePosition);
        // Each setPosition returns to a placeholder, so the writes that follow overwrite the zeros
        // in place.
        getWriter().getWriter().getBaseStream().setPosition(fontDataSizePosition);
        getWriter().writeInt(glyphDataLength);
        getWriter().getWriter().getBaseStream().setPosition(tablePosition);

        for (int i = 0; i < offsets.length; i++) {
            getWriter().writeInt(offsets[i]);
        }

        // write code table
        getWriter().getWriter().getBaseStream().seek(0, 2);
        // Codes are written in the map's order, the same order used for the glyph shapes and
        // offsets.
        for (int i = 0; i < glyphMap.getCodes().length; i++) {
            getWriter().writeShort((short) glyphMap.getCodes()[i]);
        }

        getWriter().writeShort(glyphMap.getAscender());
        getWriter().writeShort(glyphMap.getDescender());
        getWriter().writeShort(glyphMap.getLowest());

        // write advances
        for (int i = 0; i < glyphMap.getCodes().length; i++) {
            final short advance = glyphMap.getAdvance(glyphMap.getCodes()[i]);
            getWriter().writeShort(advance);
        }

        // write bounds
        for (int i = 0; i < glyphMap.getCodes().length; i++) {
            // Every glyph bound is an empty rectangle; writeRect ends aligned, so the rectangles
            // stay byte-packed.
            getWriter().writeRect(0, 0, 0, 0);
        }

        getWriter().writeShort(0);
    }

}
