/*
 * Reads a line cap object: a graphics version and a signed cap type, then cap data for types 0 and
 * 1, parsed by GradientParser or ExtendedHeaderReader. PenParser reaches this parser for pen cap
 * data.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.CustomLineCap;
import com.belvovio.viewer.internal.brush.GradientBrush;
import com.belvovio.viewer.internal.brush.LineCap;
import com.belvovio.viewer.internal.brush.LineCapData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;

public class FillStyleParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        LineCap data = new LineCap();
        data.setVersion(
                ArrayReaders.readGraphicsVersion(reader));
        data.setCapType(reader.readInt32());
        LineCapData customData = null;
        // Any other cap type leaves customData null and consumes no further bytes, so the stream
        // stays just past the cap type.
        switch (data.getCapType()) {
            case 0:
                customData = (CustomLineCap) new GradientParser().parse(reader);
                break;

            case 1:
                customData = (GradientBrush) new ExtendedHeaderReader().parse(reader);
                break;
        }
        data.setCustomData(customData);
        return data;
    }
}
