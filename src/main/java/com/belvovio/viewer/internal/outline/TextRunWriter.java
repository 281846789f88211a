/*
 * Writes one text run as a type 11 block: id, bounds, a translation matrix, style fields, then
 * glyph entries. Each character or surrogate pair becomes a glyph index into the font's sorted
 * GlyphMap codes and an advance scaled by the font size. Both arrays share one bit width each,
 * from BitStreamWriter.computeBitCount, written before the records. The GlyphMap must already hold
 * every character of the run, which PageWriter.addTextRun arranges.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.units.Units;
import java.util.Arrays;

public class TextRunWriter extends WriterBase
{
    public TextRunWriter(final ExportContext context) {
        super(context);
    }

    /**
     * Writes one text block: id, bounds and matrix in twips, one glyph table entry per slot in
     * records of at most 255, then a zero byte.
     */
    public final void writeTextRun(final TextElement2 textRun, final short id) {
        final BlockWriter blockWriter = new BlockWriter(this.getContext());
        blockWriter.beginBlock();
        this.getWriter().writeShort(id);
        this.getWriter().writeRect(Units.pointsToTwips(textRun.getBounds().getLeft()), Units.pointsToTwips(textRun.getBounds().getTop()), Units.pointsToTwips(textRun.getBounds().getRight()), Units.pointsToTwips(textRun.getBounds().getBottom()));
        final Matrix2 matrix = new Matrix2();
        // The matrix translates by the run's size converted to twips, with no scaling.
        matrix.translate(Units.pointsToTwips(textRun.getSize().getWidth()), Units.pointsToTwips(textRun.getSize().getHeight()), 0);
        this.getWriter().writeMatrix(matrix);
        final FontFace fontFace = textRun.getFont().getFontFace();
        // This map was filled by PageWriter.addTextRun, so its codes contain every character of
        // this run.
        final GlyphMap textRunMap = this.getContext().getTextRun(fontFace);
        // Arrays start at the char count; surrogate pairs make fewer glyphs, so they are trimmed
        // below.
        int[] indices = new int[textRun.getText().length()];
        int[] advances = new int[textRun.getText().length()];
        int glyphCount = 0;
        for (int i = 0; i < textRun.getText().length(); ++i) {
            final boolean isHighChar = CharUtils.isHighSurrogate(textRun.getText().charAt(i));
            int intChar = textRun.getText().charAt(i);
            // A high surrogate in the last position has no partner and is looked up as a lone
            // char.
            if (i < textRun.getText().length() - 1 && isHighChar) {
                intChar = CharUtils.toCodePoint(textRun.getText().charAt(i), textRun.getText().charAt(i + 1));
            }
            // The glyph index is the code's position in the sorted GlyphMap codes.
            indices[glyphCount] = textRunMap.findIndex(intChar);
            // The advance is scaled by the font size, not the fixed 1024 of getAdvance.
            advances[glyphCount] = textRunMap.getScaledAdvance(intChar, textRun.getFont().getSize());
            ++glyphCount;
            if (isHighChar) {
                ++i;
            }
        }
        // Example: text "a" plus one surrogate pair has 3 chars but gives 2 glyphs, so both arrays
        // shrink to 2.
        indices = Arrays.copyOf(indices, glyphCount);
        advances = Arrays.copyOf(advances, glyphCount);
        // Each width is the bit count computed for its whole array, so every entry fits.
        final int indicesSize = BitStreamWriter.computeBitCount(indices);
        final int advicesSize = BitStreamWriter.computeBitCount(advances);
        this.getWriter().writeByte((byte)indicesSize & 0xFF);
        this.getWriter().writeByte((byte)advicesSize & 0xFF);
        // Text record style flags
        this.getWriter().writeBits(1, 1, false);
        this.getWriter().writeBits(0, 3, false);
        this.getWriter().writeBits(1, 1, false);
        this.getWriter().writeBits(1, 1, false);
        this.getWriter().writeBits(0, 1, false);
        this.getWriter().writeBits(0, 1, false);
        this.getWriter().writeShort(this.getContext().getFontId(fontFace));
        this.getWriter().writeRgb(textRun.getColor());
        this.getWriter().writeShort((short)Units.pointsToTwips(textRun.getFont().getSize()));
        // The count is one byte, so a run longer than 255 glyphs is split into several records.
        for (int start = 0; start == 0 || start < indices.length; start += 255) {
            if (start > 0) {
                // Further records continue the run with the style of the first record.
                this.getWriter().flush();
                this.getWriter().writeBits(1, 1, false);
                this.getWriter().writeBits(0, 7, false);
            }
            // Example: 600 glyphs give records of 255, 255 and 90; empty text still writes one
            // record with count 0.
            final int count = Math.min(255, indices.length - start);
            this.getWriter().writeByte((byte)count & 0xFF);
            for (int i = start; i < start + count; ++i) {
                // Indices are written unsigned and advances signed, each in its shared width.
                this.getWriter().writeBits(indices[i], indicesSize, false);
                this.getWriter().writeSignedBits(advances[i], advicesSize, false);
            }
        }
        // A zero byte ends the record list, and the flush before endBlock puts out any buffered
        // bits.
        this.getWriter().writeBits(0, 8, false);
        this.getWriter().flush();
        blockWriter.endBlock(11);
    }
}
