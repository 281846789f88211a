/*
 * Reads an index-tagged path entry: a signed 32-bit index, then a path parsed by ImageDataParser,
 * stored together in a TaggedObjectRecord.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.PathData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TaggedObjectRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class BitmapRecordParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        TaggedObjectRecord data = new TaggedObjectRecord();
        // The index is read before the path because both come from the same sequential reader.
        data.setIndex(reader.readInt32());
        data.setEntry(
                (PathData) new ImageDataParser()
                        .parse(reader));
        return data;
    }
}
