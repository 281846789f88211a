/*
 * Reads the fixed 12-byte header that starts every record (two int16 values, then two int32
 * values) and defines the handler contract: process gets a one-element array holding the
 * header-filled record, reads the body from the same stream and may put a richer record type in
 * element zero.
 */
package com.belvovio.viewer.internal.core.imaging.metafiles.runtime.emfplus;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.metafile2.EmfPlusRecordType;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public abstract class RecordHandler {
    public abstract boolean process(StyleBase[] record, Stream2 stream);

    public static boolean readRecord(StyleBase record, Stream2 stream) {
        boolean result = true;
        RecordReader reader = new RecordReader(stream);
        short kind = reader.readInt16();
        // An undefined kind leaves the record's kind unset and returns false, but flags, extra and
        // order are still read, so the stream always moves past all 12 header bytes.
        if (EnumBase
                .isDefinedValue(TypeHelper.getTypeInfo(EmfPlusRecordType.class), kind))
            record.setKind(kind);
        else
            result = false;
        record.setFlags(reader.readInt16());
        record.setExtra(reader.readInt32());
        record.setOrder(reader.readInt32());
        return result;
    }
}
