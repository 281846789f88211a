/*
 * Reads a GIF image descriptor and finds its compressed pixel data. canLoad tests one byte for the
 * image separator 0x2C. load reads the 10-byte descriptor, an optional local color table and the
 * LZW minimum code size. It then walks the data sub-blocks only to find where they end, after
 * recording where they start. The stream and that start offset are passed to ImageData, and the
 * ImageBlock built from it finishes loading through completeLoading.
 */
package com.belvovio.viewer.internal.gif.blocks3;

import com.belvovio.viewer.internal.vendor.imaging.engine.core.base.ColorPalette;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.base.StreamContainer;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.blocks.ImageBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.colors.ColorTable;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.conversion.TypeCast;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifBlock;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.GifReader;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.gif.ImageData;
import com.belvovio.viewer.internal.vendor.imaging.engine.core.math.MathHelper;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.BitConverter;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.ArgumentNullException;

public class ImageDescriptorParser extends BlockParser {
    @Override
    public boolean canLoad(StreamContainer streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // At end of stream readByte returns a negative value, which also gives false.
        return streamContainer.readByte() == 44;
    }

    @Override
    public GifBlock load(StreamContainer streamContainer, ColorTable imageColorTable) {
        // Byte layout: 0 separator; 1 to 8 left, top, width and height as 16-bit values; 9 packed
        // fields.
        byte[] header = GifReader.readBytes(streamContainer, 10);
        if (TypeCast.toInt(Byte.valueOf(header[0]), 6) != 44) {
            throw new ImageLoadException("Extension label is unexpected for image descriptor block.");
        }


        int imageLeft = BitConverter.toUInt16(header, 1);
        int imageTop = BitConverter.toUInt16(header, 3);
        int imageWidth = BitConverter.toUInt16(header, 5);
        int imageHeight = BitConverter.toUInt16(header, 7);
        byte imagePackedFields = header[9];
        ColorTable localColorTable = null;
        if ((TypeCast.toInt(Byte.valueOf(imagePackedFields), 6) & 128) != 0) {
            // The low 3 bits n give 2 << n entries: n = 0 gives 2, and n = 7 gives 256.
            localColorTable = GifReader.readColorTable(streamContainer, 2 << (TypeCast.toInt(Byte.valueOf(imagePackedFields), 6) & 7));
        }

        byte lzwMinimumCodeSize = TypeCast.toByte(Integer.valueOf(streamContainer.readByte()), 9);

        // Skip the image data sub-blocks, tolerating a stream that ends before the declared block sizes.
        long start = streamContainer.length();
        // The variable start holds the stream length, which caps each skip; pictureDataStartsAt is
        // the offset handed to ImageData.
        long pictureDataStartsAt = streamContainer.position();
        long endsAt = pictureDataStartsAt;
        // The value starts at 1 so the loop runs at least once; a size byte of 0 is the terminator
        // that ends it.
        byte blockSize = 1;
        while (TypeCast.toInt(Byte.valueOf(blockSize), 6) != 0) {
            int nextByte = streamContainer.readByte();
            // The stream ended with no terminator, so the data found up to this point is kept.
            if (nextByte < 0) {
                break;
            }


            long start2 = endsAt + 1L;
            blockSize = TypeCast.toByte(Integer.valueOf(nextByte), 9);
            // Worked example: data starts at 100, the length is 150 and the size is 40. Then
            // start2 is 101 and available is 40, so the skip ends at 141. If the next size is 20,
            // start2 is 142 and available is min(162, 150) - 142 = 8, so 8 bytes are skipped and
            // the loop stops at the end.
            long available = MathHelper.min(start2 + TypeCast.toLong(Byte.valueOf(blockSize), 6), start) - start2;
            if (TypeCast.toInt(Byte.valueOf(blockSize), 6) != available) {
                streamContainer.seek(available, 1);
                break;
            }


            streamContainer.seek(TypeCast.toLong(Byte.valueOf(blockSize), 6), 1);
            endsAt = start2 + TypeCast.toLong(Byte.valueOf(blockSize), 6);
        }

        ImageData imageData =
                new ImageData(streamContainer, pictureDataStartsAt,
                        (TypeCast.toInt(Byte.valueOf(imagePackedFields), 6) & 64) != 0,
                        new ColorPalette(ImageBlock.resolveColorTable(localColorTable, imageColorTable).getEntries()),
                        imageWidth, imageHeight, TypeCast.toInt(Byte.valueOf(lzwMinimumCodeSize), 6));
        ImageBlock image = new ImageBlock(imageData, imageLeft, imageTop, imageWidth, imageHeight, localColorTable,
                (TypeCast.toInt(Byte.valueOf(imagePackedFields), 6) & 32) > 0,
                (TypeCast.toInt(Byte.valueOf(imagePackedFields), 6) & 64) > 0, lzwMinimumCodeSize);
        image.completeLoading(streamContainer);
        return image;
    }
}
