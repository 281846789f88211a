/*
 * Decodes a CurveData body: a float tension, a signed count, then that many points read by one of
 * three integer array readers. The record is stored in slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CurveData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class StyleApplyHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        CurveData curveData = new CurveData(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        curveData.setTension(br.readFloat());
        curveData.setCount(br.readInt32());
        // Tension and count are set before these tests run. hasTension is tested before hasPoints,
        // so when both hold readUArrayInt is used; with neither, readCArrayInt reads the points.
        if (curveData.hasTension()) {
            curveData.setPoints(ArrayReaders.readUArrayInt(curveData.getCount(), br));
        } else if (curveData.hasPoints()) {
            curveData.setPoints(ArrayReaders.readLArrayInt(curveData.getCount(), br));
        } else {
            curveData.setPoints(ArrayReaders.readCArrayInt(curveData.getCount(), br));
        }
        r4[0] = curveData;
        return true;
    }
}
