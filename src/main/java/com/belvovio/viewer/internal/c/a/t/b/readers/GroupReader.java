/*
 * Reads a ClipData whose int count prefix decides how many region objects ObjectArrays then reads
 * from the same stream.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.ClipData;
import com.belvovio.viewer.internal.core.media.graphics.lib.readers.ObjectArrays;

/**
 * Reads a Group from the RecordReader.
 */
public class GroupReader {
    public static ClipData readGroup(RecordReader reader) {
        ClipData clipBox = new ClipData();
        // The count must be set first, because the next line takes the number of regions to read
        // from getCount.
        clipBox.setCount(reader.readInt());
        clipBox.setRegions(ObjectArrays.readObjectArray(clipBox.getCount(), reader));
        return clipBox;
    }
}
