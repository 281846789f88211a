/*
 * Parses a GIF image descriptor and its pixel data into a GifFrame. load reads the ten-byte
 * descriptor, an optional local palette and the LZW minimum code size. It then walks the data
 * sub-blocks only to find where they end, without decoding them. A GifPixelDataSource, given the
 * start position and this reader, holds what is needed to decode the pixels. A frame needs either
 * its local palette or the palette passed in, or it is rejected.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.blockreaders;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.formats.BlockFormatException;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.gif.GifBlock;
import com.belvovio.viewer.internal.gif.extensions.GifFrame;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.gif.BlockReader;
import com.belvovio.viewer.internal.gif.GifPixelDataSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class ImageDescriptorReader extends GifBlockReader {
    @Override
    public boolean canLoad(final OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        // A single byte, the image separator 0x2C, identifies this block.
        return streamContainer.readByte() == 0x2c;
    }

    @Override
    public GifBlock load(final OffsetStream streamContainer, final Palette gceFromFrame) {
        // Layout: 0 separator, 1-2 left, 3-4 top, 5-6 width, 7-8 height, 9 packed fields.
        byte[] bytes = BlockReader.readBlock(streamContainer, 10);

        //read frame block
        if ((bytes[0] & 0xFF) != 0x2c) {
            // Assert that a byte is 0x2c
            throw new BlockFormatException("Extension label is unexpected for image descriptor block.");
        }

        int frameX = ByteConverter2.readUInt16(bytes, 1);
        int frameY = ByteConverter2.readUInt16(bytes, 3);
        int frameW = ByteConverter2.readUInt16(bytes, 5);
        int frameH = ByteConverter2.readUInt16(bytes, 7);

        byte packedFields = bytes[9];
        // Bit 0x80 flags a local color table, whose entry count is 2 << (low three bits): 0 gives
        // 2 entries and 7 gives 256.
        Palette colorTable = (packedFields & 0xFF & 0x80) != 0 ? BlockReader.readPalette(streamContainer, 2 << (packedFields & 0xFF & 7)) : null;

        // The second parameter is the only fallback palette, so with no local table the frame's
        // pixels would have no colors to map to.
        if (colorTable == null && gceFromFrame == null) {
            throw new BlockFormatException("GIF frame pixel processing is impossible, because it does not contain neither local color palette nor global. Tip: setup color palette first.");
        }

        byte lzwMinimumCodeSize = (byte) streamContainer.readByte();
        final long rangeEnd = streamContainer.getLength();
        // startingPosition is the first sub-block size byte, just after the code-size byte, and it
        // is where the pixel source is told to begin.
        final long startingPosition = streamContainer.getPosition();
        long position = startingPosition;
        // Seeded non-zero so the loop runs at least once.
        byte blockSize = 1;

        // Each pass reads one size byte and skips that many data bytes. A zero size byte, the
        // block terminator, skips nothing and ends the loop.
        while ((blockSize & 0xFF) != 0) {
            int value = streamContainer.readByte();
            // A negative value marks the end of the stream.
            if (value < 0)
                break;

            blockSize = (byte) value;
            position++;
            // Clamps to the bytes left before the stream's length. A size of 255 with only 100
            // bytes remaining gives a count of 100, so the truncated block is skipped to the end
            // and scanning stops.
            long count = MathHelper.Min(position + (blockSize & 0xFF), rangeEnd) - position;
            if ((blockSize & 0xFF) != count) {
                streamContainer.seek(count, 1);
                break;
            }
            streamContainer.seek(blockSize & 0xFF, 1);
            position += blockSize & 0xFF;
        }

        // In the packed byte, 0x40 is the interlace flag and 0x20 the sort flag. Origin and size
        // come from the descriptor.
        final GifFrame frame = GifFrame.create6(new GifPixelDataSource(
                streamContainer,
                startingPosition,
                (packedFields & 0xFF & 0x40) != 0,
                frameW,
                frameH,
                lzwMinimumCodeSize & 0xFF,
                this),
                frameX,
                frameY,
                frameW,
                frameH,
                colorTable,
                (packedFields & 0xFF & 0x20) > 0,
                (packedFields & 0xFF & 0x40) > 0,
                lzwMinimumCodeSize);
        // Called with the stream left just past the last sub-block that was scanned.
        frame.readData(streamContainer);

        return frame;
    }
}
