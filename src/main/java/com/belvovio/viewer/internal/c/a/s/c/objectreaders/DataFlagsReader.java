/*
 * Reads up to two optional parts, selected by flag bits given to the constructor: bit 1 for a
 * transform part and bit 2 for a tagged bitmap record.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ChildBrush;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TaggedObjectRecord;
import com.belvovio.viewer.internal.brush.TwoPartData;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class DataFlagsReader extends RecordReader {
    private final long flags;

    public DataFlagsReader(long flags) {
        this.flags = flags;
    }

    public SizedRecord parse(BinaryReader reader) {
        TwoPartData obj = new TwoPartData();
        // Parts are read in a fixed order, first then second. For example, flags 3 read both,
        // flags 2 read only the second, and a part that is absent stays unset.
        if ((flags & 1L) > 0L) {
            obj.setFirst((ChildBrush)(new TransformParser()).parse(reader));
        }

        if ((flags & 2L) > 0L) {
            obj.setSecond((TaggedObjectRecord)(new BitmapRecordParser()).parse(reader));
        }

        return obj;
    }


}
