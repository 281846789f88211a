/*
 * Wraps a record header in a GenericRecord without touching the stream and writes nothing on
 * encode, so the record has an empty body in both directions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GenericRecord;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class PassThroughHandler extends BaseCodec {
    public PassThroughHandler() {
    }

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        // No bytes are read, so the reader stays where the header left it; the wrapper takes the
        // place of the header in recordRef[0].
        recordRef[0] = new GenericRecord(recordRef[0]);
        return true;
    }

    /**
     * Writes no body, matching decode, which reads none.
     */
    @Override
    public void encode(RecordHeader record, BinaryWriter binaryWriter, WriteContext writeContext) {
    }

}
