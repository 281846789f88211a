package com.belvovio.viewer.internal.c.a.i.internal.fontcmap;

import com.belvovio.viewer.internal.c.a.i.internal.fonttable.CmapTable;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontTable;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.Glyph;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphCollection;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.HorizontalMetric;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;

/// <summary>
/// Represents a cmap subtable that maps character codes to glyph indices.
/// </summary>
public class TrimmedArrayCmap extends CharEncoder {
    private int firstCode;
    private int entryCount;
    private int[] glyphIdArray;

    /**
     * Initializes a new instance of the <see cref="TrimmedArrayCmap"/> class.
     *
     * @param table the cmap table this subtable belongs to.
     */
    public TrimmedArrayCmap(FontTable table) {
        super(3, 1, table);
    }

    /**
     * Initializes a new instance of the <see cref="TrimmedArrayCmap" /> class.
     *
     * @param platformId the table platform id.
     * @param encodingId the table encoding id.
     * @param table      the cmap table this subtable belongs to.
     */
    public TrimmedArrayCmap(int platformId, int encodingId, FontTable table)

    {
        super(platformId, encodingId, table);
    }

    @Override
    public void applyStyle(BinaryReader reader) {
        reader.readSwappedInt();
        reader.readSwappedInt();
        firstCode = reader.readSwappedInt();
        entryCount = reader.readSwappedInt();
        glyphIdArray = new int[entryCount];
        for (int i = 0; i < entryCount; i++) {
            glyphIdArray[i] = reader.readSwappedInt();
        }
        super.applyStyle(reader);
    }

    @Override
    public int getCharWidth(char code) {
        if (code < firstCode || code >= firstCode + entryCount) {
            return 0;
        }
        return glyphIdArray[code - firstCode];
    }

    @Override
    public GlyphCollection openReader(HorizontalMetrics hmtx) {
        GlyphCollection glyphEncoder = new GlyphCollection(((CmapTable) this.getContext()).isSymbol());
        for (char ch = (char) firstCode; ch <= Math.min(firstCode + entryCount, 0xFFFF); ch++) {
            int gid = getCharWidth(ch);
            if (gid != 0) {
                HorizontalMetric metric = hmtx.getMetric(gid);
                Glyph encoding =
                        new Glyph((char) ch, gid, metric.getAdvanceWidth(), metric.getLeftSideBearing());
                glyphEncoder.addGlyph(encoding);
                if (encoding.getRefCount() == 0) {
                    glyphEncoder.setDefaultGlyph(encoding);
                }
            }
            if (ch >= 0xFFFF)
                break;
        }

        return glyphEncoder;
    }
}
