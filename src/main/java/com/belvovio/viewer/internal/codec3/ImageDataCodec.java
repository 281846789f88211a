/*
 * Decodes and encodes image data: an optional transform matrix, controlled by bit 0x0002 of the
 * flags, then an optional embedded image object. read measures how many bytes the matrix took so
 * that the image object is given only what remains of size.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.ImageData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.context.WriteContext;

public final class ImageDataCodec {

    private ImageDataCodec() {
    }

    public static ImageData read(int imageFlags, int size, BinaryReader binaryReader) {
        long initialPosition = binaryReader.getBaseStream().getPosition();
        ImageData imageData = new ImageData();
        if ((imageFlags & 0x0002) > 0) {
            imageData.setMatrix(MatrixCodec.read(binaryReader));
        }
        // Counts the bytes the matrix used, or zero if there is none. For example, with size 100
        // and a matrix taking 24 bytes, 76 remain.
        int readSize = (int) (binaryReader.getBaseStream().getPosition() - initialPosition);
        int remainingSize = size - readSize;
        if (remainingSize > 24) {
            // The remaining size is passed as both the record size and the total size, with no
            // frame and no context, so the image must fit in this one record.
            imageData.setObject(ImageObjectCodec.readImageObject(null, remainingSize, remainingSize, binaryReader, null));
        }
        return imageData;
    }

    public static void write(ImageData imageData, int imageFlags, BinaryWriter binaryWriter, WriteContext writeContext) {
        // Uses the same flag test as read, so imageFlags must match the value that will be read
        // back.
        if ((imageFlags & 0x0002) > 0) {
            MatrixCodec.write(imageData.getMatrix(), binaryWriter);
        }
        // Writes no size or marker, so read relies on the caller's size to tell whether an object
        // follows.
        if (imageData.getObject() != null) {
            ImageObjectCodec.writeImageObject(imageData.getObject(), binaryWriter, writeContext);
        }
    }

}
