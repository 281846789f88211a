/*
 * Reads a ScaledRecord: flags, numerator, denominator and mode, then a payload, an optional
 * decoded extra value, an integer array and an optional six-field matrix. The value from getCount
 * sizes both the payload and the item array. The two optional parts depend on bit 0 of the flags
 * and on getMatrixFlag.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.core.drawing.imaging.emf.brush.AffineMatrix;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ScaledRecord;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.SixFieldReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.core.drawing.imaging.emf.payload.PayloadReaders;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class FileHeaderHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        ScaledRecord file = new ScaledRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        file.setFlags(reader.readInt32());
        // The mask keeps only the low 32 bits as an unsigned long, so 0xFFFFFFFF stays 4294967295
        // instead of -1.
        file.setNumerator(reader.readUInt32() & 0xFFFFFFFFL);
        file.setDenominator(reader.readUInt32());
        file.setMode(reader.readInt32());
        file.setPayload(PayloadReaders.readRecordData(file.getCount(), reader));

        // Only bit 0 of the flags matters here: flags of 0x03 set the extra data, while 0x02 does
        // not.
        if ((file.getFlags() & 0x01L) > 0) {
            file.setExtraData(PayloadReaders.decodeSize(file.getExtraValue()));
        }

        file.setItems(ArrayReaders.readCArrayInt(file.getCount(), reader));

        // The matrix is read only when getMatrixFlag, taken as unsigned 32 bits, equals exactly 1.
        // Any other value skips it and leaves the stream just after the item array.
        if ((file.getMatrixFlag() & 0xFFFFFFFFL) == 1) {
            file.setMatrix((AffineMatrix) new SixFieldReader().parse(reader));
        }

        recordHeader[0] = file;
        return true;
    }
}
