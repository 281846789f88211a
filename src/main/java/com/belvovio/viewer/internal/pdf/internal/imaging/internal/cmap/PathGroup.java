/*
 * Maps one contiguous run of character codes to glyphs through a single table, where code
 * firstCode + i maps to glyphIndices[i]. readFrom fills the run and getGlyphIndex looks characters
 * up in it. createGlyphCollection walks the run and pairs each non-zero glyph with its horizontal
 * metrics.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.cmap;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.font3.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.HorizontalMetrics;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.font3.ImageStreamAdapter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.font3.ShapeStyle3;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.io.DataReader;

public class PathGroup extends PathBatch {
    private int firstCode;
    private int entryCount;
    private int[] glyphIndices;

    /**
     * Initializes a new instance of the {@link PathGroup} class.
     */
    public PathGroup(FontTable fontTable) {
        super(3, 1, fontTable);
    }

    public PathGroup(int platformId, int encodingId, FontTable fontTable) {
        super(platformId, encodingId, fontTable);
    }

    @Override
    public void readFrom(DataReader reader) {
        // Two leading 16-bit words are read and discarded before the first code.
        reader.readUInt16();
        reader.readUInt16();

        this.firstCode = (int) reader.readUInt16();
        this.entryCount = (int) reader.readUInt16();
        // The count is treated as an unsigned 16-bit value, so the table holds at most 65535
        // entries.
        this.glyphIndices = new int[this.entryCount & 0xffff];

        for (int i = 0; i < (this.entryCount & 0xffff); i++) {
            this.glyphIndices[i] = (int) reader.readUInt16();
        }

        super.readFrom(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        // Valid codes run from firstCode up to but not including firstCode + entryCount. With
        // firstCode 32 and 3 entries, c 33 returns glyphIndices[1] and c 35 returns 0.
        if (c >= (this.firstCode & 0xffff) && c < (this.firstCode & 0xffff) + (this.entryCount & 0xffff)) {
            return this.glyphIndices[c - (this.firstCode & 0xffff)] & 0xffff;
        }

        return 0;
    }

    @Override
    public ShapeStyle3 createGlyphCollection(HorizontalMetrics metrics) {
        ShapeStyle3 shapes = new ShapeStyle3(((CmapTable) this.getFontTable()).hasSymbolSubtable());
        // The bound is inclusive, so the code just past the run is also tried; it maps to 0 and
        // the glyph check skips it.
        for (char c = (char) this.firstCode; c <= (this.firstCode & 0xffff) + (this.entryCount & 0xffff); c++) {
            int glyphIndex = this.getGlyphIndex(c);
            // Characters that map to glyph 0 are left out of the collection.
            if (glyphIndex != 0) {
                ContainerElement metric = metrics.getMetric(glyphIndex).copy();

                ImageStreamAdapter glyph = new ImageStreamAdapter(c, glyphIndex, metric.offset & 0xffff,
                        metric.padding);

                shapes.add(glyph);
                if (glyph.getPriority() == 0) {
                    shapes.addPriority(glyph);
                }
            }
            // Stops at 0xffff because incrementing a char there wraps to 0, and the loop condition
            // would then stay true.
            if (c >= 0xffff)
                break;
        }

        return shapes;
    }
}
