/*
 * Reads start and end ints, then image data that treats the start value as its flags.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.GradientBrush;

class ImageRecordReader {
    /**
     * Byte size of the record, counted from the start index.
     */
    private final int size;

    public ImageRecordReader(int size) {
        this.size = size;
    }

    public final GradientBrush readImageRecord(RecordReader reader) {
        GradientBrush toCompress = new GradientBrush();
        toCompress.setStartIndex(reader.readInt());
        toCompress.setEndIndex(reader.readInt());

        // the two ints above take 8 bytes of the record
        int readCount = this.size - 8;
        // Example: a size of 60 leaves 52 bytes for the image data.
        ImageDataReader imageData = new ImageDataReader(toCompress.getStartIndex(), readCount);
        toCompress.setGradient(imageData.readImageData(reader));

        return toCompress;
    }
}
