/*
 * Decodes a DibBitsRecord in order: bounds, a 32-bit entry count, that many ClipBounds entries
 * read one by one through RegionReader, then a trailing byte block. The block's length is the
 * running sum of each entry's top value. The method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.emf.reader.RegionReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ClipBounds;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.primitives.Rect2;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.metafile.records8.DibBitsRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

import java.util.ArrayList;
import java.util.List;

public class PolyDrawRecordReader {
    public final boolean read(CommentRecord2[] records, AsyncStream stream) {
        BinaryReader binaryReader = new BinaryReader(stream);
        DibBitsRecord dibBitsRecord = new DibBitsRecord(records[0]);
        dibBitsRecord.setBounds((Rect2) new PointRecordReader().readRecord(binaryReader));

        long clipBoundsCount = binaryReader.readUInt32();

        dibBitsRecord.setCount(clipBoundsCount);
        List<ClipBounds> entryList = new ArrayList<ClipBounds>();

        long clipBoundTop;

        long maxValue = 0L;

        // The loop treats the count as unsigned. A count of 0 leaves the entries array empty and
        // makes the trailing read ask for 0 bytes.
        for (long i = 0; i < (clipBoundsCount & 0xffffffffL); i++) {
            ClipBounds clipBounds = (ClipBounds) new RegionReader().read(binaryReader);

            clipBoundTop = clipBounds.getTop();
            // Each addition is masked, so the sum wraps modulo 2^32. For example, entries with
            // tops 10 and 6 give a total of 16, and 16 bytes are read below.
            maxValue = (maxValue & 0xffffffffL) + (clipBoundTop & 0xffffffffL) & 0xffffffffL;
            entryList.add(clipBounds);
        }
        dibBitsRecord.setEntries(entryList.toArray(new ClipBounds[entryList.size()]));


        // the summed sizes of all entries give the length of the trailing data
        dibBitsRecord.setBits(binaryReader.readBytes((int) maxValue));

        records[0] = dibBitsRecord;
        return true;
    }
}
