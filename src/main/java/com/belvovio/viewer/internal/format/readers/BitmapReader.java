/*
 * Reads a bitmap record or continues one passed in. A new record takes two ints from the stream
 * and gets a ByteWriter built from the remaining length. Each call then reads the next chunk of
 * bytes from the stream and appends it to the record's target.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.NestedRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class BitmapReader {
    private final NestedRecord image;
    private final int offset;
    private final int length;

    public BitmapReader(NestedRecord image, int offset, int length) {
        this.image = image;
        this.offset = offset;
        this.length = length;
    }

    public final NestedRecord readBitmap(InputStreamReader2 stream) {
        NestedRecord result;
        int currentOffset;
        // A non-null record is a continuation: no header is read and offset is used unchanged as
        // the number of bytes to read.
        if (this.image != null) {
            result = this.image;
            currentOffset = this.offset;
        } else {
            result = new NestedRecord();

            result.setStartIndex(stream.readInt());
            result.setEndIndex(stream.readInt());

            // The two ints just read account for 8 bytes, so both counts drop by 8; e.g. offset
            // 100 and length 200 give a 92-byte read and a writer built with 192.
            currentOffset = this.offset - 8;
            int availableBytes = this.length - 8;
            result.setTarget(new ByteWriter(availableBytes));
        }

        if (result.getTarget().append(stream.readBytes(currentOffset))) {
        }

        return result;
    }
}
