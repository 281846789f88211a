/*
 * Reads a GIF image descriptor by parsing its ten bytes and any local color table, then walking
 * past the LZW data sub-blocks without decoding them while remembering where they start. A
 * GifPixelLoader built from that start offset, the palettes and the image size is handed to the
 * returned LzwImageData.
 */
package com.belvovio.viewer.internal.c.a.s.c.gif;

import static com.belvovio.viewer.internal.chart.area.render.TypeUtil.toByte;
import static com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt;
import static com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.LzwImageData;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.drawing9.PixelArray;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifPixelLoader;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ImageDescriptorParser extends BlockParser {
    @Override
    public boolean canRead(OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException3("streamContainer");
        }
        // Tests only the single ',' image separator byte, and that byte is consumed.
        return streamContainer.readByte() == ',';
    }

    @Override
    public StreamConsumer readBlock(OffsetStream streamContainer, PixelSource globalPalette) {
        byte[] buffer = GifIo.readBytes(streamContainer, 10);
        if (toInt(buffer[0], 6) != ',') {
            throw new ImageFormatException("Extension label is unexpected for image descriptor block.");
        }
        int left = BinaryConverter.readUInt16(buffer, 1);
        int top = BinaryConverter.readUInt16(buffer, 3);
        int width = BinaryConverter.readUInt16(buffer, 5);
        int height = BinaryConverter.readUInt16(buffer, 7);
        byte packedFields = buffer[9];
        boolean hasLocalColorTable = (toInt(packedFields, 6) & 128) != 0;
        PixelSource localPalette = null;
        if (hasLocalColorTable) {
            // The low three bits of the packed byte give the table size as 2 << n, so n = 7 gives
            // 256 entries and n = 0 gives 2.
            localPalette = GifIo.readPalette(streamContainer, 2 << (toInt(packedFields, 6) & 7));
        }
        byte minCodeSize = toByte(streamContainer.readByte(), 9);
        long filePos = streamContainer.getLength();
        // imageStart is the offset just after the minimum code size byte, where the first
        // sub-block size byte sits, and it is passed to the loader.
        long imageStart = streamContainer.getPosition();
        long pos = imageStart;
        byte blockSize = 1;
        // Skip the image data sub-blocks, stopping early if a block runs past the end of the data
        while (toInt(blockSize, 6) != 0) {
            // Each pass reads a size byte and skips that many bytes. A zero size ends the loop,
            // and end of stream stops it early.
            int peek = streamContainer.readByte();
            if (peek < 0) {
                break;
            }
            pos++;
            blockSize = toByte(peek, 9);
            long validDataEndPos = filePos;
            // Counts the bytes of this sub-block that actually exist. With pos 100, length 150 and
            // size 80, min(180, 150) - 100 = 50, so only 50 bytes are skipped and the walk stops
            // at the end of the data.
            long fileBytesRemain = MathUtils.minLong(pos + toLong(blockSize, 6), validDataEndPos) - pos;
            if (toInt(blockSize, 6) != fileBytesRemain) {
                streamContainer.seek(fileBytesRemain, 1);
                break;
            }
            // pos advances by the same amount as the skip, so it tracks the position without
            // asking the stream.
            streamContainer.seek(toLong(blockSize, 6), 1);
            pos += toLong(blockSize, 6);
        }
        boolean interlaced = (toInt(packedFields, 6) & 64) != 0;
        GifPixelLoader pixelLoader = new GifPixelLoader(streamContainer, imageStart, interlaced, new PixelArray(LzwImageData.createFor(localPalette, globalPalette).getValues()), width, height, toInt(minCodeSize, 6));
        LzwImageData result = new LzwImageData(pixelLoader, left, top, width, height, localPalette, (toInt(packedFields, 6) & 32) > 0, (toInt(packedFields, 6) & 64) > 0, minCodeSize);
        result.readFrom(streamContainer);
        return result;
    }
}
