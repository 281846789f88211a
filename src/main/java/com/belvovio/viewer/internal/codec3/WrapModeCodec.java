/*
 * Reads and writes image brush data as two ints, the image index and the wrap mode, followed by
 * image data handled by ImageDataCodec. The image index value is also passed as the flags, so its
 * 0x0002 bit decides whether a matrix is read or written.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.ImageBrushData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.context.WriteContext;

public final class WrapModeCodec {

    private WrapModeCodec() {
    }

    public static ImageBrushData read(int size, BinaryReader binaryReader) {
        ImageBrushData imageBrushData = new ImageBrushData();
        imageBrushData.setImageIndex(binaryReader.readInt());
        imageBrushData.setWrapMode(binaryReader.readInt());
        // The two ints already read take 8 bytes of the size, and the index is passed as the flags
        // argument.
        imageBrushData.setImage(ImageDataCodec.read(imageBrushData.getImageIndex(), size - 8, binaryReader));
        return imageBrushData;
    }

    public static void write(ImageBrushData imageBrushData, BinaryWriter binaryWriter, WriteContext writeContext) {
        binaryWriter.writeInt(imageBrushData.getImageIndex());
        binaryWriter.writeInt(imageBrushData.getWrapMode());
        // Passes the same index as flags, so the matrix is written exactly when read will expect
        // it.
        ImageDataCodec.write(imageBrushData.getImage(), imageBrushData.getImageIndex(), binaryWriter, writeContext);
    }

}
