/*
 * Reads and writes a polyline record made of an int count, an int segment count, and then that
 * many segments. The segments are encoded by RectShortCodec when the record's isSmooth flag is set
 * and by RectCodec otherwise.
 */
package com.belvovio.viewer.internal.codec.formats.metafile.support.handlers;

import com.belvovio.viewer.internal.emf.records2.RectCodec;
import com.belvovio.viewer.internal.emf.records2.RectShortCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.PolylineRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PolylineRecordHandler extends EmfPlusRecordHandler {

    @Override
    public boolean readRecord(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state) {
        PolylineRecord polylineRecord = new PolylineRecord(record[0]);
        // The smooth flag comes from the base record passed in, not from this payload, so the read
        // and write paths pick the same codec only while that flag stays unchanged.
        polylineRecord.setCount(reader.readInt());
        // remaining is the number of segments to decode; a value of 3, for example, reads three
        // segments with the chosen codec.
        int remaining = reader.readInt();
        polylineRecord.setSegments(polylineRecord.isSmooth()
                ? RectShortCodec.readRects(remaining, reader)
                : RectCodec.readRects(remaining, reader));
        record[0] = polylineRecord;
        return true;
    }

    @Override
    public void writeRecord(BaseRecord record, BinaryWriter writer, PageCursor pageCursor) {
        PolylineRecord polylineRecord = TypeHelper.cast(record, PolylineRecord.class);
        writer.writeInt(polylineRecord.getCount());
        // The second int is taken from the array length, so it always matches the number of
        // segments written after it, whatever the count field holds.
        writer.writeInt(polylineRecord.getSegments().length);
        if (polylineRecord.isSmooth())
            RectShortCodec.writeRects(polylineRecord.getSegments(), writer);
        else
            RectCodec.writeRects(polylineRecord.getSegments(), writer);
    }
}
