/*
 * Decodes six doubles into a Matrix2 for a BoundsRecord. The first, second, fourth and fifth
 * values are kept as read, while the third and sixth are divided by 254000. All six are narrowed
 * to float before construction, and input that is not a BoundsRecord returns without reading.
 */
package com.belvovio.viewer.internal.shaded.graphics.imaging.internal.records;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.formats.vector.objects.BoundsRecord;
import com.belvovio.viewer.internal.shaded.graphics.imaging.formats.vector.objects.Record;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DateTime extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record record, int recordSize) {
        // Resolve bounds record.
        BoundsRecord bounds = TypeHelper.as(record, BoundsRecord.class);
        if (bounds == null) {
            return;
        }
        double m11 = reader.readDouble();
        double m12 = reader.readDouble();
        double dx = reader.readDouble() / 254_000d;
        double m21 = reader.readDouble();
        double m22 = reader.readDouble();
        double dy = reader.readDouble() / 254_000d;
        // The constructor takes the terms in a different order from the stream: m11, m12, m21,
        // m22, then dx, dy. For example, a stored third value of 508000 becomes dx = 2.0.
        Matrix2 matrix = new Matrix2((float) m11, (float) m12, (float) m21, (float) m22, (float) dx, (float) dy);
        bounds.setBounds(matrix);
    }
}
