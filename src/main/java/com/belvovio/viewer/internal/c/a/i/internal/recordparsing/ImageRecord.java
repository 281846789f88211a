/*
 * Parses an image record by locating a header block, reading one image description and, when a
 * marker value follows, a second one stored as alternate. readHeader branches on a two-byte
 * signature, and only one branch hands off to readImage. readImage fills an ImageData, optionally
 * builds a colour palette, copies the raw pixel bytes and adds the image to the context header.
 * The image goes to the alternate list when the second pass is running.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.conversion.graphics.imaging.errors.ImageFormatException;

public class ImageRecord
        extends Record {
    @Override
    public void read(StreamContext context) {
        Stream2 stream = context.getStream();

        stream.seek(7, 1);
        // Size is the stored length plus 20, measured from the tag start that the loader uses.
        setSize(context.getReader().readInt32() + 20L);
        stream.seek(44, 1);

        readHeader(context, false);

        // A matching value means a second header follows after 8 bytes; the image read from it is
        // stored as alternate.
        if (context.getReader().readInt32() == 1263747405) {
            stream.seek(8, 1);
            readHeader(context, true);
        }
    }

    private static void readHeader(StreamContext context, boolean alternate) {
        PrecisionReader reader = context.getReader();
        byte first = reader.readByte();
        byte second = reader.readByte();
        Stream2 stream = context.getStream();
        // The first signature consumes 14 bytes in total and produces no image; a signature other
        // than the two checked reads nothing more.
        if ((first & 0xFF) == 66 && ((second & 0xFF) == 77)) {
            reader.readUInt32();
            stream.seek(8, 1);
        } else if ((first & 0xFF) == 82 && ((second & 0xFF) == 73)) {
            stream.seek(22, 1);
            readImage(context, alternate);
            stream.seek(4, 1);
        }
    }

    private static void readImage(StreamContext context, boolean alternate) {
        ImageData image = new ImageData();
        PrecisionReader reader = context.getReader();
        image.setStride(reader.readUInt32());
        Stream2 stream = context.getStream();
        stream.seek(4, 1);
        image.setWidth(reader.readUInt32());
        image.setHeight(reader.readUInt32());
        image.setInterlaced(alternate);
        stream.seek(4, 1);
        image.setBitDepth(reader.readUInt32());
        image.setDataSize(reader.readUInt32());
        long byteCount = reader.readUInt32();
        stream.seek(24, 1);
        // A palette is read only for bit depths below 24 and strides other than 5 or 6, and only
        // on the first, non-alternate pass; the masks compare the values as unsigned.
        if ((image.getBitDepth() & 0xFFFFFFFFL) < 24L && ((image.getStride() & 0xFFFFFFFFL) != 5L) && ((image.getStride() & 0xFFFFFFFFL) != 6L)) {
            if (!alternate) {
                stream.seek(2, 1);

                int paletteSize = reader.readUInt16();
                image.setPalette(new int[paletteSize & 0xFFFF]);
                // Each entry takes three bytes, blue first; blue 0x10, green 0x20 and red 0x30
                // give 0xFF302010.
                for (int i = 0; (i & 0xFFFF) < (paletteSize & 0xFFFF); i++) {
                    byte blue = reader.readByte();
                    byte green = reader.readByte();
                    byte red = reader.readByte();
                    // Opaque ARGB from the stored blue, green and red bytes
                    image.getPalette()[(i & 0xFFFF)] = (int) ((0xFF000000L | (red & 0xFF) << 16 | (green & 0xFF) << 8) & 0xFFFFFFFFL | blue & 0xFF);
                }
            }
        }
        // A zero byte count returns before the image is added, so that image is dropped and the
        // trailing 8-byte skip is not performed.
        if ((byteCount & 0xFFFFFFFFL) == 0L) {
            return;
        }
        // Rejects counts larger than the bytes left in the stream before any buffer is read.
        if ((byteCount & 0xFFFFFFFFL) > stream.getLength() - stream.getPosition()) {
            throw new ImageFormatException("This image format is not supported.");
        }
        image.setRawData(reader.readBytes((int) byteCount));
        if (alternate) {
            context.getHeader().addAlternate(image);
        } else {
            context.getHeader().add(image);
        }
        stream.seek(8, 1);
    }
}
