/*
 * Writes a region-mode record: the shared fields, then the region mode as a single unsigned 32-bit
 * value.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.RegionModeRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;

public class FlagRecordWriter extends RecordCodec {

    @Override
    public boolean write(DocumentObject recordObj,
                                   RecordWriter stream) {
        writeFields(recordObj, stream);

        // The cast follows writeFields, so passing another record type throws only after the
        // shared fields are in the stream.
        RegionModeRecord obj = (RegionModeRecord)recordObj;
        stream.writeUnsigned(obj.getRegionMode() & 0xffffffffl);
        return true;
    }

}
