/*
 * Base type for record handlers, with a shared header step that consumes six bytes, a 32-bit value
 * and then a 16-bit type. It stores them, together with the start position, into result[0], which
 * must already hold a record.
 */
package com.belvovio.viewer.internal.c.a.s.c.o;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.ch.WmfRecordType;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.arrays2.EnumHelper;

public abstract class RecordValidator {
    public abstract boolean validate(FormatRecord[] result, AsyncStream streamWrapper);

    // Reads the record header; returns false when the type value is not a defined record type.
    public static boolean checkRecord(FormatRecord[] result, AsyncStream streamWrapper) {
        boolean successful = true;
        BinaryReader reader = new BinaryReader(streamWrapper);
        // The position before the header goes into setEndPosition, cut to its low 32 bits and read
        // as unsigned.
        result[0].setEndPosition(streamWrapper.getPosition() & 0xffffffffL);
        long pos = reader.readUInt32();
        int typeValue = reader.readUInt16();
        if (EnumHelper.isDefinedValue(TypeUtil.typeOf(WmfRecordType.class), typeValue)) {
            result[0].setSize(typeValue & 0xffff);
        }
        else {
            // The six bytes are consumed even on failure, and the position is still set below.
            successful = false;
        }
        result[0].setPosition(pos);
        return successful;
    }
}
