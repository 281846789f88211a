/*
 * Receives PCL font data blocks. loadFont queues raw font blocks, and loadCharacterData decodes
 * one character block into a bitmap or TrueType glyph through the inherited segment reader. The
 * first byte of a character block picks the format, and that format must match the type of the
 * current font. previousGlyph links TrueType records, so that a follow-on block with character
 * code 65535 marks the previous record embedded instead of becoming the current glyph.
 */
package com.belvovio.viewer.internal.pcl.font;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.font2.FontGlyphSet;
import com.belvovio.viewer.internal.font2.Glyph;
import com.belvovio.viewer.internal.font2.GlyphBitmap;
import com.belvovio.viewer.internal.font2.GlyphCacheTable;
import com.belvovio.viewer.internal.font2.GlyphRecord;
import com.belvovio.viewer.internal.font2.ImageTypeTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class GlyphDataHandler extends PclFontManager {
    /**
     * loadFont appends each font block here unparsed, in arrival order.
     */
    private IndexedTermList<byte[]> pendingData;
    /**
     * The last TrueType record that became current. Continuation blocks never replace it.
     */
    private Glyph previousGlyph;

    @Override
    public void loadFont(byte[] bArr) {
        this.pendingData.addItem(bArr);
    }

    @Override
    public void loadCharacterData(byte[] bArr) {
        DataReader dataReader = new DataReader(new ByteStream(bArr));
        int b = dataReader.readByte() & 0xFF;
        // The bitmap path needs both the matching format byte and a FontGlyphSet as the current
        // font. The character code 32 is then stored as 255.
        if (b == ImageTypeTable.getResolutionFlag(0) && TypeHelper.isInstanceOf(this.currentFont, FontGlyphSet.class)) {
            GlyphBitmap glyphBitmap = new GlyphBitmap(0);
            glyphBitmap.setCharCode(this.characterCode);
            if(glyphBitmap.getCharCode()==32)
                glyphBitmap.setCharCode(255);
            this.segmentReader.parseCharacter(dataReader, glyphBitmap, null);
            this.currentSegmentData = glyphBitmap;
        } else if (b == ImageTypeTable.getResolutionFlag(4) && TypeHelper.isInstanceOf(this.currentFont, GlyphCacheTable.class)) {
            GlyphRecord glyphRecord = new GlyphRecord(4);
            // Code 65535 with an earlier record marks that record embedded and leaves
            // currentSegmentData and previousGlyph unchanged. The new record is still parsed, with
            // the previous glyph passed in.
            if (this.characterCode == 65535 && this.previousGlyph != null) {
                ((GlyphRecord)this.previousGlyph).setEmbedded(true);
            } else {
                this.currentSegmentData = glyphRecord;
            }
            glyphRecord.setCharCode(this.characterCode);
            this.segmentReader.parseCharacter(dataReader, glyphRecord, this.previousGlyph);
            if (this.characterCode != 65535 || this.previousGlyph == null) {
                this.previousGlyph = glyphRecord;
            }
        } else {
            // Any other format byte, or a format that doesn't match the current font's type,
            // throws NotSupportedException2.
            throw new NotSupportedException2(Strings.concat(new String[] { "Only Bitmap (0) and TrueType (1) character formats are supported, but it is ", IntFormatter.format(b) }));
        }
    }
}
