/*
 * Reads an ImageRecord: format, rows and columns as 32-bit integers, float bounds, a pixel payload
 * sized by getPayloadSize, then the bytes left in the record as raw data. The start position lets
 * that final read take exactly the rest of the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeThirteenReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.core.drawing.imaging.emf.payload.PayloadReaders;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class SizedBlobHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        ImageRecord imageRec = new ImageRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The position is taken before the first read so the tail length can be computed from the
        // bytes consumed.
        long start = stream.getPosition();

        imageRec.setFormat(reader.readInt32());
        imageRec.setRows(reader.readInt32());
        imageRec.setColumns(reader.readInt32());
        imageRec.setBounds((FloatRectangle) new ObjectTypeThirteenReader().parse(reader));
        // With getDataSize 200 and 150 bytes consumed by the fields and the payload, the following
        // read takes the last 50 bytes.
        imageRec.setPixelData(PayloadReaders.readPayloadSized(imageRec.getPayloadSize(), reader));
        // the rest of the record, after what was read since start, is raw data
        imageRec.setData(reader.readBytes(imageRec.getDataSize() - (int) (stream.getPosition() - start)));

        recordHeader[0] = imageRec;
        return true;
    }
}
