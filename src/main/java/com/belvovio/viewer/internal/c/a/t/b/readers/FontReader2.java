/*
 * Reads a shape table header made of integers and a quad. It then passes the kind value as the
 * flag word that selects which transform and region segments follow.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.ShapeTable;
import com.belvovio.viewer.internal.io7.RecordReader;

class FontReader2 {
    public static ShapeTable readFont(RecordReader reader) {
        ShapeTable result = new ShapeTable();
        result.setKind(reader.readInt32());
        result.setExtentY(reader.readInt32());
        result.copyMatrixTo(QuadReader.readQuad(reader).cloneValue());
        result.setExtentX(StreamHelpers.readInt(reader));
        result.setIndex(StreamHelpers.readInt(reader));
        result.setOriginX(reader.readInt32());
        result.setOriginY(reader.readInt32());

        // The kind is read first because it decides how many more bytes this record consumes.
        RegionFlagsReader regionFlagsReader = new RegionFlagsReader(result.getKind());
        result.setPalette(regionFlagsReader.readRegionFlags(reader));
        return result;
    }
}
