/*
 * Fills a palette from counts held in an image info header that has already been read: flags gives
 * the number of float weights, and depth the number of two-int range records.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageInfoRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.Palette;
import com.belvovio.viewer.internal.c.a.t.b.model.RangeRecord;
import com.belvovio.viewer.internal.core.media.graphics.lib.readers.PrimitiveArrays;

class ObjectListReader {
    private final ImageInfoRecord header;

    public ObjectListReader(ImageInfoRecord header) {
        this.header = header;
    }

    public final Palette readObjectList(RecordReader reader) {
        Palette palette = new Palette();
        // Weights come before entries in the stream; a count of zero or less skips that part and
        // leaves its field unset.
        if (header.getFlags() > 0) {
            palette.setWeights(PrimitiveArrays.readFloatArray(header.getFlags(), reader));
        }

        if (header.getDepth() > 0) {
            RangeRecord[] entries = new RangeRecord[header.getDepth()];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = PenRecordReader.readPenRecord(reader);
            }

            palette.setEntries(entries);
        }
        return palette;
    }
}
