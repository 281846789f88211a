/*
 * Recognizes and parses a GIF image descriptor. canRead tests for the 0x2C separator. createBlock
 * reads the 10-byte descriptor, an optional local color table and the LZW minimum code size, then
 * walks past the image data sub-blocks. The start of that data, the interlace flag, the resolved
 * palette and the size go into a GifImageData, which is wrapped in a GifFrame that then reads its
 * compressed data from the stream.
 */
package com.belvovio.viewer.internal.gif.block;

import com.belvovio.viewer.internal.imaging.engine.base.core.system.io.streams.shared.buffered.containers.common.buffers.PaletteArray;
import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifBlock2;
import com.belvovio.viewer.internal.imaging.engine.lib.core.gif.GifColorTableWriter;
import com.belvovio.viewer.internal.imaging.engine.base.core.gif.GifImageData;
import com.belvovio.viewer.internal.imaging.engine.base.core.color.ColorPalette2;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GifFrame;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.ValidationException;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

public class ImageDescriptorReader extends BlockReader {

    public boolean canRead(PixelStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // Only one byte is read, unlike the two-byte checks of the extension readers.
        return stream.readByte() == 0x2C;
    }

    public GifBlock2 createBlock(PixelStream stream, ColorPalette2 globalColorTable) {
        byte[] imageDescriptorBytes = GifColorTableWriter.readBytes(stream, 10);
        // 6 and 9 tell CharFactory that the argument is a byte or an int
        if (CharFactory.toUnsigned(imageDescriptorBytes[0], 6) != 0x2C) {
            throw new ValidationException("Extension label is unexpected for image descriptor block.");
        }

        // Left, top, width and height are unsigned 16-bit values at bytes 1, 3, 5 and 7, and byte
        // 9 holds the flags.
        int imageLeft = ByteArrayConverter.readUInt16(imageDescriptorBytes, 1);
        int imageTop = ByteArrayConverter.readUInt16(imageDescriptorBytes, 3);
        int imageWidth = ByteArrayConverter.readUInt16(imageDescriptorBytes, 5);
        int imageHeight = ByteArrayConverter.readUInt16(imageDescriptorBytes, 7);
        byte packedBits = imageDescriptorBytes[9];

        ColorPalette2 localColorTable = null;
        if ((CharFactory.toUnsigned(packedBits, 6) & 0x80) != 0) {
            // The table size is 2 << (flags & 7), so low bits 000 give 2 entries and 111 give 256.
            localColorTable = GifColorTableWriter.readColorTable(stream, 2 << (CharFactory.toUnsigned(packedBits, 6) & 7));
        }

        byte lzwMinCodeSize = CharFactory.toByte(stream.readByte(), 9);

        long dataLength = stream.getLength();
        // The raster data starts here, at the first sub-block length byte after the code size.
        long rasterDataPosition = stream.getPosition();
        long currentPosition = rasterDataPosition;
        // Starting at 1 lets the loop run at least once.
        byte blockSize = 1;

        // skip the data sub-blocks, stopping at the end of the stream
        while (CharFactory.toUnsigned(blockSize, 6) != 0) {
            int blockSizeValue = stream.readByte();
            // A negative readByte result ends the walk at the end of the stream.
            if (blockSizeValue < 0) {
                break;
            }
            currentPosition += 1;
            blockSize = CharFactory.toByte(blockSizeValue, 9);

            long newPos = DoubleMath.wrapToLength(currentPosition + CharFactory.toLong(blockSize, 6), dataLength);
            long shift = newPos - currentPosition;
            // If wrapToLength moves the target away from the full sub-block length, the stream is
            // moved by that shift and the walk stops.
            if (CharFactory.toUnsigned(blockSize, 6) != shift) {
                // 1: relative to the current position
                stream.seekWithOrigin(shift, 1);
                break;
            }

            // A zero length byte seeks by 0, and the loop then ends on it as the block terminator.
            stream.seekWithOrigin(CharFactory.toLong(blockSize, 6), 1);
            currentPosition += CharFactory.toLong(blockSize, 6);
        }

        GifImageData imageData = new GifImageData(
                stream,
                rasterDataPosition,
                (CharFactory.toUnsigned(packedBits, 6) & 0x40) != 0,
                new PaletteArray(GifFrame.resolvePalette(localColorTable, globalColorTable).toArray()),
                imageWidth, imageHeight, CharFactory.toUnsigned(lzwMinCodeSize, 6));

        GifFrame frame = new GifFrame(
                imageData,
                imageLeft,
                imageTop,
                imageWidth,
                imageHeight,
                localColorTable,
                (CharFactory.toUnsigned(packedBits, 6) & 0x20) > 0,
                (CharFactory.toUnsigned(packedBits, 6) & 0x40) > 0,
                lzwMinCodeSize);

        frame.readCompressedData(stream);
        return frame;
    }
}
