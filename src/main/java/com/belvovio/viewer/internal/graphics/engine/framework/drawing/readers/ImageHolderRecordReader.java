/*
 * Reads a flags integer and a path, and rejects the path if it consumed more bytes than the flags
 * value.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.vendor.lib.drawing.api.errors.GeometryException;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ImageHolderRecord;

class ImageHolderRecordReader {

    public static ImageHolderRecord read(BinaryReader reader) {
        ImageHolderRecord imageHolder = new ImageHolderRecord();
        imageHolder.setFlags(reader.readInt32());

        long oldPosition = reader.getStream().getPosition();

        imageHolder.setImage(PathReader.readPath(reader));

        // Byte count measured from the stream position around the path read.
        long readBytesCount = reader.getStream().getPosition() - oldPosition;

        // Reading exactly as many bytes as flags, or fewer, passes.
        if ((int) readBytesCount > imageHolder.getFlags()) {
            throw new GeometryException("Stream position is out of object bounds.");
        }

        return imageHolder;
    }
}
