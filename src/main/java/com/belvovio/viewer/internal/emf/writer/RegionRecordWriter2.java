/*
 * Writes an extent record: the shared fields from writeFields, then the extent through a
 * PairLongWriter rather than the PairWriter used for points in the other writers here.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtentRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.PairLongWriter;

public class RegionRecordWriter2 extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj,
            RecordWriter stream) {
        writeFields(recordObj, stream);
        // Other record types throw ClassCastException here, once the shared fields are written.
        ExtentRecord obj = (ExtentRecord) recordObj;
        new PairLongWriter().write(stream, obj.getExtent());
        return true;
    }

}
