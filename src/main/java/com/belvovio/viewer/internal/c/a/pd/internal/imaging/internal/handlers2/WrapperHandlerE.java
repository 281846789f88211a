/*
 * Turns a record header into a WrapperRecordE carrying no body; decode reads no bytes and encode
 * writes none, keeping both directions aligned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.WrapperRecordE;

public class WrapperHandlerE extends BaseCodec {
    public WrapperHandlerE() {
    }

    @Override
    public boolean decode(RecordHeader[] recordRef, BinaryReader binaryReader, ReadContext readContext) {
        // Nothing is consumed from the reader; the wrapper built from the header takes its place
        // in recordRef[0], and decode returns true in every case.
        recordRef[0] = new WrapperRecordE(recordRef[0]);
        return true;
    }

    /**
     * Empty on purpose of symmetry: decode reads no body, so none is written.
     */
    @Override
    public void encode(RecordHeader abstractRecord, BinaryWriter binaryWriter, WriteContext writeContext) {
    }
}
