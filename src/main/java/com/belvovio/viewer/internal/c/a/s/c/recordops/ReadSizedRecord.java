/*
 * Reads a region-creation record: a 32-bit data size, a 32-bit region mode and, when the size is
 * non-zero, region data decoded by BrushDataReader and cast to RegionData.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.core.shared.graphics.common.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.emf.reader.BrushDataReader;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.objects.RegionData;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtCreateRegionRecord;

public class ReadSizedRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        ExtCreateRegionRecord record = new ExtCreateRegionRecord(target[0]);
        record.setRgnDataSize(reader.readUInt32());
        record.setRegionMode(reader.readUInt32() & 0xffffffffL);
        // A zero size skips the data read entirely. Otherwise the stream position is taken before
        // and after decoding, so a decoder that consumes 48 bytes when 32 were declared causes
        // InvalidFormatException.
        if ((record.getRgnDataSize() & 0xffffffffL) > 0L) {
            long startPosition = reader.getBaseStream().getPosition();
            record.setRgnData((RegionData) new BrushDataReader().read(reader));
            // the region data must occupy exactly the declared number of bytes
            if ((int) (reader.getBaseStream().getPosition() - startPosition) != (record.getRgnDataSize() & 0xffffffffL)) {
                throw new InvalidFormatException();
            }
        }

        target[0] = record;
        return true;
    }
}
