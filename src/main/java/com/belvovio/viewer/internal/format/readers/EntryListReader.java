package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.DepthWeightRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ImageHeader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PaletteElement;
import com.belvovio.viewer.internal.c.a.cd.g.cM.ArrayReader;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads palette entries.
 */
class EntryListReader {
    private final ImageHeader table;

    /**
     * Initializes a new instance of the class.
     *
     * @param table The image table.
     */
    public EntryListReader(ImageHeader table) {
        this.table = table;
    }

    /**
     * Reads palette entries.
     *
     * @param reader The binary reader.
     * @return The palette.
     */
    public final PaletteElement readEntries(InputStreamReader2 reader) {
        PaletteElement result = new PaletteElement();

        if (table.getCompression() > 0) {
            result.setValues(ArrayReader.readFloats(table.getCompression(), reader));
        }

        if (table.getPlanes() > 0) {
            DepthWeightRecord[] points = new DepthWeightRecord[table.getPlanes()];
            for (int i = 0; i < points.length; i++) {
                points[i] = PointRecordReader.readPoint(reader);
            }
            result.setSegments(points);
        }

        return result;
    }
}
