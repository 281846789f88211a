/*
 * Fills a CurveRecord built from slot 0 with two floats, scale and then angle, followed by one
 * shape whose reader depends on isFilled, and returns the record through slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReaders;
import com.belvovio.viewer.internal.c.a.s.c.records3.CurveRecord;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;

public class SpanFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        CurveRecord cr = new CurveRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        cr.setScale(reader.readFloat());
        cr.setAngle(reader.readFloat());
        // The rectangle reader is used when the record is filled and the quad reader otherwise;
        // either way, only the start point of the shape read is passed to copyEndPointTo.
        if (cr.isFilled()) {
            cr.copyEndPointTo(RectReaders.readRect(reader).getStartPoint());
        } else {
            cr.copyEndPointTo(QuadReader.readQuad(reader).getStartPoint());
        }
        record[0] = cr;
        return true;
    }
}
