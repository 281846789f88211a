/*
 * Reads a signed 32-bit count, then the items that CountedArrayReader reads for that count, and
 * returns both in a CountedItems record.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.components.imaging.core.metafiles.arrays.CountedArrayReader;
import com.belvovio.viewer.internal.brush.CountedItems;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ColorRecordParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        CountedItems data = new CountedItems();
        data.setCount(reader.readInt32());
        // The count is passed on as read, with no range check here.
        data.setItems(CountedArrayReader.read(data.getCount(), reader));
        return data;
    }
}
