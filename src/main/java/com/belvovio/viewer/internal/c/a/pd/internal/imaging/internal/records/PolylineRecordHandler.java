/*
 * Reads a PolylineRecord made of an int32 length followed by that many bytes, replacing stack[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;

/**
 * Reads a record made of a length-prefixed byte block.
 */
public class PolylineRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] stack, BinaryReader reader, ReadContext context) {
        PolylineRecord primary = new PolylineRecord(stack[0]);
        // The length is capped by the record size before readBytes, so an oversized prefix throws
        // instead of reading on; zero or a negative value leaves the data unset but is still
        // stored as the count.
        int lineCount = reader.readInt32();
        if (lineCount > stack[0].getSize()) {
            throw new ImagingException("Block length exceeds the record size.");
        }
        primary.setCount(lineCount);
        if (lineCount > 0) {
            primary.setData(reader.readBytes(lineCount));
        }

        // Replaced only after the read succeeds.
        stack[0] = primary;

        return true;
    }
}
