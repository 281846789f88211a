/*
 * Maps one contiguous run of character codes to glyph indices. applyStyle reads the run's first
 * code, its length and one glyph id per code. getCharWidth answers a lookup by offsetting into
 * that array, and openReader walks the run through getCharWidth to build a GlyphCollection with
 * horizontal metrics. applyStyle must run before either lookup method, because both use the fields
 * it fills.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fontcmap;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.CmapTable;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontTable;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.Glyph;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphCollection;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.HorizontalMetric;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Represents a cmap subtable that maps char codes to glyph indices.
 */
public class Format12Subtable extends CharEncoder {
    private long startCode;
    private long rangeCount;
    private int[] glyphIds;


    /**
     * Initializes a new instance of the format 12 subtable.
     *
     * @param platformId the table platform id.
     * @param encodingId the table encoding id.
     * @param table      the cmap table this subtable belongs to.
     */
    public Format12Subtable(int platformId, int encodingId, FontTable table)

    {
        super(platformId, encodingId, table);
    }

    /**
     * Skips two leading values, then reads startCode and rangeCount. rangeCount is rejected when
     * it is negative or larger than half the bytes left in the source, which bounds the
     * allocation; for example, 10 bytes left allows at most 5 entries. The base class reads only
     * after the array is filled.
     */
    @Override
    public void applyStyle(BinaryReader reader) {
        reader.readLong();
        reader.readLong();
        startCode = reader.readLong();
        rangeCount = reader.readLong();
        long available = (reader.getSource().getLength() - reader.getSource().getPosition()) / 2;
        if (rangeCount < 0 || rangeCount > available) {
            throw new InvalidOperationException("Invalid glyph range count.");
        }
        glyphIds = new int[(int) TypeHelper.convertToLong(rangeCount, 10)];
        for (int i = 0; i < TypeHelper.convertToLong(rangeCount, 10); i++) {
            glyphIds[i] = reader.readSwappedInt();
        }

        super.applyStyle(reader);
    }

    /**
     * Returns 0 outside [startCode, startCode + rangeCount). For example, startCode 0x41 with
     * rangeCount 3 serves 'A' to 'C' from glyphIds[0..2], each masked to 16 bits.
     */
    @Override
    public int getCharWidth(char code) {
        if (code < startCode || code >= (startCode + rangeCount & 0xFFFFFFFFL)) {
            return 0;
        }
        return glyphIds[(int) (code - startCode)] & 0xFFFF;
    }

    @Override
    public GlyphCollection openReader(HorizontalMetrics hmtx) {
        GlyphCollection glyphEncoder = new GlyphCollection(((CmapTable) getContext()).isSymbol());
        long lastCode = Math.min(
                TypeHelper.convertToLong(TypeHelper.convertToLong(startCode, 10) + TypeHelper.convertToLong(rangeCount, 10), 10),
                0xFFFFL);
        // The bound is inclusive and capped at 0xFFFF, so the code just past the run is also
        // visited; getCharWidth returns 0 for it, so it is skipped like every code mapped to glyph
        // 0.
        for (long code = startCode; code <= lastCode; code++) {
            char ch = (char) code;
            int gid = getCharWidth(ch);
            if (gid != 0) {
                HorizontalMetric metric = hmtx.getMetric(gid);
                Glyph encoding =
                        new Glyph(ch, gid, metric.getAdvanceWidth(), metric.getLeftSideBearing());
                glyphEncoder.addGlyph(encoding);
                // A glyph whose reference count is 0 after being added becomes the collection's
                // default glyph.
                if (encoding.getRefCount() == 0) {
                    glyphEncoder.setDefaultGlyph(encoding);
                }
            }
        }

        return glyphEncoder;
    }
}
