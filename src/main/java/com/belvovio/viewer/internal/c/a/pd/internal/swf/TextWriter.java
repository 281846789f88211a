/*
 * Emits one text-definition tag for a GlyphsNode: its id, rounded bounds and a translation to the
 * glyph position. Glyph records then pair each character's glyph index in the font with its scaled
 * advance. It relies on PageWriter.addImage having added the text to the font's metrics, and on
 * the document already knowing the font's id.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;

/**
 * Implements text writing into the output SWF file.
 */
public class TextWriter extends TagWriterBase {
    /**
     * Initializes a new instance of the {@link TextWriter} class.
     *
     * @param document Document to write to.
     */
    public TextWriter(SwfDocument document) {
        super(document);
    }

    /**
     * Writes image glyphs to the stream.
     *
     * @param glyphs Glyphs node.
     * @param id Image id.
     */
    public void writeText(GlyphsNode glyphs, short id) {
        TagHeaderWriter headerWriter = new TagHeaderWriter(this.getDocument());
        headerWriter.beginTag();
        this.getBitWriter().writeShort(id);
        this.getBitWriter().writeRect(AngleMath.roundToInt(glyphs.getRectangle().getLeft()), AngleMath.roundToInt(glyphs.getRectangle().getTop()), AngleMath.roundToInt(glyphs.getRectangle().getRight()), AngleMath.roundToInt(glyphs.getRectangle().getBottom()));
        Matrix2 matrix = new Matrix2();
        matrix.translate(AngleMath.roundToInt(glyphs.getPosition().getX()), AngleMath.roundToInt(glyphs.getPosition().getY()), 0);
        this.getBitWriter().writeMatrix(matrix);
        OpenTypeFont font = glyphs.getFont().getOpenTypeFont();
        GlyphMetrics2 fontMetrics = this.getDocument().getFontMetrics(font);
        // One glyph index and one advance per character, looked up in the document's metrics for
        // this font, with advances scaled to the node's font size.
        int[] glyphIds = new int[glyphs.getTextValue().length()];
        int[] advances = new int[glyphs.getTextValue().length()];
        for (int i = 0; i < glyphs.getTextValue().length(); i++) {
            glyphIds[i] = fontMetrics.indexOfChar(glyphs.getTextValue().charAt(i));
            advances[i] = fontMetrics.getScaledWidth(glyphs.getTextValue().charAt(i), glyphs.getFont().getSize());
        }
        // Both field widths are chosen once over the whole run and written as bytes, so every
        // glyph index and every advance in all records uses the same width. Indexes go out
        // unsigned and advances signed.
        int glyphIdBits = BitWriter.bitsNeeded(glyphIds);
        int advanceBits = BitWriter.bitsNeeded(advances);
        this.getBitWriter().writeByte((byte) glyphIdBits & 0xff);
        this.getBitWriter().writeByte((byte) advanceBits & 0xff);
        // Style header of the first record, followed by the font id, fill color and rounded font
        // size that this record carries.
        this.getBitWriter().writeUnsignedBits(1, 1, false);
        this.getBitWriter().writeUnsignedBits(0, 3, false);
        this.getBitWriter().writeUnsignedBits(1, 1, false);
        this.getBitWriter().writeUnsignedBits(1, 1, false);
        this.getBitWriter().writeUnsignedBits(0, 1, false);
        this.getBitWriter().writeUnsignedBits(0, 1, false);
        this.getBitWriter().writeShort(this.getDocument().getFontId(font));
        this.getBitWriter().writeRgb(glyphs.getFillColor());
        this.getBitWriter().writeShort((short) AngleMath.roundToInt(glyphs.getFont().getSize()));
        // A record holds at most 255 glyphs, since its count is one byte. For example, 600
        // characters make records of 255, 255 and 90, and the start == 0 test still writes one
        // record with count 0 for empty text.
        for (int start = 0; start == 0 || start < glyphIds.length; start += 255) {
            if (start > 0) {
                // Further records continue the run with the style of the first record.
                this.getBitWriter().alignToByte();
                this.getBitWriter().writeUnsignedBits(1, 1, false);
                this.getBitWriter().writeUnsignedBits(0, 7, false);
            }
            int count = Math.min(255, glyphIds.length - start);
            this.getBitWriter().writeByte((byte) count & 0xff);
            for (int i = start; i < start + count; i++) {
                this.getBitWriter().writeUnsignedBits(glyphIds[i], glyphIdBits, false);
                this.getBitWriter().writeSignedBits(advances[i], advanceBits, false);
            }
        }
        // A zero byte ends the record list; the tag is then aligned and closed with code 11.
        this.getBitWriter().writeUnsignedBits(0, 8, false);
        this.getBitWriter().alignToByte();
        headerWriter.endTag(11);
    }
}
