/*
 * Reads image data that may start with a transform matrix and may end with an image block, sized
 * from the bytes the caller says remain.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.imaging.metafile.emfplus.model.ImageData;

class ImageDataReader {
    private final int flags;
    private final int remaining;

    public ImageDataReader(int flags, int remaining) {
        this.flags = flags;
        this.remaining = remaining;
    }

    public final ImageData readImageData(RecordReader reader) {
        long pos = reader.getStream().position();
        ImageData target = new ImageData();

        // flag bit 2: a transform matrix follows
        if ((this.flags & 2) > 0) {
            target.setTransform(FontReader.readTuple(reader));
        }

        // Bytes used so far: 24 if the six-float matrix was read, else 0.
        long readed = reader.getStream().position() - pos;
        int limit = this.remaining - (int) readed;

        // Example: 100 bytes remaining with a matrix leaves 76, which is over 24, so a block of 76
        // bytes is read.
        if (limit > 24) {
            ImageBlockReader innerReader = new ImageBlockReader(null, limit, limit);
            target.setPath(innerReader.readImageBlock(reader));
        }

        return target;
    }
}
