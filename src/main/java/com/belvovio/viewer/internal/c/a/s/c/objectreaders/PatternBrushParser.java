/*
 * Reads pattern brush data: flags and wrap mode, then an optional transform and image through
 * PathFillRecordParser, which also receives the flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.BrushData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.TransformedImage;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PatternBrushParser extends RecordReader {
    private final int size;

    public PatternBrushParser(int size) {
        this.size = size;
    }

    @Override
    public SizedRecord parse(BinaryReader reader) {
        BrushData data = new BrushData();
        data.setBrushDataFlags(0xffffffffL & reader.readUInt32());
        data.setWrapMode(0xffffffffL & reader.readInt32());
        // The 8 bytes of flags and wrap mode just read are subtracted, so a size of 92 leaves 84
        // for the optional data.
        int num = this.size - 8;
        data.setOptionalData(
                (TransformedImage) new PathFillRecordParser(data.getBrushDataFlags(), num).parse(reader));
        return data;
    }
}
