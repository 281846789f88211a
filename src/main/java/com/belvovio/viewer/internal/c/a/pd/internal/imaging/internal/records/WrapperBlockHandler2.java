/*
 * Wraps the base record in a WrappedRecord without consuming or producing any body bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.WrappedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;

public class WrapperBlockHandler2 extends BlockHandler {

    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        // Nothing is read from the stream, so the reader's position is the same as when the method
        // was called.
        records[0] = new WrappedRecord(records[0]);
        return true;
    }

    /**
     * The empty body writes no bytes, which matches read consuming none.
     */
    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
    }
}
