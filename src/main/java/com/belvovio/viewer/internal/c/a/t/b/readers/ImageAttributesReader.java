/*
 * Reads raw image bytes into a brush record, either starting a new record or appending to one
 * given at construction. A new record first reads two offsets and sizes its buffer from the size
 * argument. Both lengths are then reduced by those 8 header bytes.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.c.a.t.b.model.BrushRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.ByteBuffer2;
import com.belvovio.viewer.internal.io7.RecordReader;

class ImageAttributesReader {
    private final BrushRecord imageData;
    private final int offset;
    private final int size;

    public ImageAttributesReader(BrushRecord imageData, int offset, int size) {
        this.imageData = imageData;
        this.offset = offset;
        this.size = size;
    }

    public final BrushRecord readImageAttributes(RecordReader reader) {
        BrushRecord result;
        int length;

        if (this.imageData == null) {
            result = new BrushRecord();
            result.setOffsetX(reader.readInt32());
            result.setOffsetY(reader.readInt32());
            // For example, an offset of 40 and a size of 100 read 32 data bytes into a 92-byte
            // buffer.
            length = offset - 8;
            int bufferLength = size - 8;
            result.setBrush(new ByteBuffer2(bufferLength));
        } else {
            result = imageData;
            length = this.offset;
        }

        if(result.getBrush().write(reader.readBytes(length))) {
            // the result of the write is not acted upon
        }
        
        return result;
    }
}
