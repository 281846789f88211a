package com.belvovio.viewer.internal.c.a.n.internal.gif2;

import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palette;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifBlock;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifStreamReader;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.FrameReader;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GifFrame;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageTagException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Parses an image descriptor and its optional local colour table, then skips over the LZW data
 * without decoding pixels.
 */
public class ImageDescriptorHandler extends GifExtensionHandler {

    // Offset | Size | Purpose
    //    0   |     1| Image Separator (0x2C)
    //    1   |     2| Image Left Position
    //    3   |     2| Image Top Position
    //    5   |     2| Image Width
    //    7   |     2| Image Height
    //    9   |     1| Packed Bits
    @Override
    public boolean matches(SegmentStream streamContainer) {
        // 44 is 0x2C, the image separator. Unlike the extension handlers, only one value is
        // checked and there is no label byte.
        if (streamContainer == null) throw new ArgumentNullException("streamContainer");

        // the block starts with the image separator (0x2C)
        return (streamContainer.getCapacity() == 44);
    }

    @Override
    public GifBlock parse(SegmentStream streamContainer, ColorTable colorTable) {
        // read the Image Descriptor
        byte[] imageDescriptor = GifStreamReader.readBytes(streamContainer, 10);

        // perform a sanity check on some required values
        if (TypeCast.toInt(Byte.valueOf(imageDescriptor[0]), 6) != 44)
            throw new ImageTagException("Extension label is unexpected for image descriptor block.");

        // save off the values of the image block
        final int x = BitConverter2.readUInt16(imageDescriptor, 1);
        final int y = BitConverter2.readUInt16(imageDescriptor, 3);
        final int width = BitConverter2.readUInt16(imageDescriptor, 5);
        final int height = BitConverter2.readUInt16(imageDescriptor, 7);

        // Flags Byte
        // Bits 0-2: Size of local color table
        // Bit 5: Sort Flag
        // Bit 6: Interlace Image
        // Bit 7: Local Color Table Flag
        final byte flags = imageDescriptor[9];

        ColorTable localColorTable = null;

        // check if a local color table exists
        if ((TypeCast.toInt(Byte.valueOf(flags), 6) & 0x80) != 0) {
            // Bits 0-2 give the table size as 2 << n entries: n = 0 gives 2, n = 7 gives 256.
            localColorTable = GifStreamReader.readColorTable(streamContainer, 2 << (TypeCast.toInt(Byte.valueOf(flags), 6) & 0x07));
        }

        // read out the LZW minimum code size
        final byte minLzwCodeSize = TypeCast.toByte(Integer.valueOf(streamContainer.getCapacity()), 9);

        // determine where the data body of the image starts
        final long streamEnd = streamContainer.getLength();
        long startPos = streamContainer.getPosition();
        // endPos tracks the last byte scanned. Each sub-block adds one length byte plus its
        // payload, so lengths 255, 255 and 10 and then the terminator add 256 + 256 + 11 + 1.
        long endPos = startPos;

        // determine the overall length of the data (including block headers)
        byte bytesRead = 1;
        // bytesRead starts at 1 only to enter the loop. A zero length byte is the terminator and
        // ends it.
        while (TypeCast.toInt(Byte.valueOf(bytesRead), 6) != 0) {
            int nextByte = streamContainer.getCapacity();

            // after this check we know the stream is not finished
            if (nextByte < 0) break;

            // read the span byte of data
            long spanStartPos = endPos + 1;
            bytesRead = TypeCast.toByte(Integer.valueOf(nextByte), 9);

            long seekLength = TypeCast.toLong(Byte.valueOf(bytesRead), 6);

            // calculate the ending position of this span
            long crtPos = spanStartPos + seekLength;

            // protect from overflow
            crtPos = MathUtils.minLong(crtPos, streamEnd);
            // Clamping to the stream length keeps a length byte that runs past the data from
            // seeking beyond the end.
            seekLength = crtPos - spanStartPos;

            // if we hit the end of the stream, stop further processing
            if (TypeCast.toInt(Byte.valueOf(bytesRead), 6) != seekLength) {
                streamContainer.seek(seekLength, 1);
                break;
            }

            // seek the end of the span (ignoring the data, don't care for it)
            streamContainer.seek(TypeCast.toLong(Byte.valueOf(bytesRead), 6), 1);
            endPos = endPos + 1 + TypeCast.toLong(Byte.valueOf(bytesRead), 6);
        }

        // The reader gets startPos, the first sub-block, not the current position, which is now
        // past the terminator. selectPalette receives the local table first; it is null when bit 7
        // is clear.
        final FrameReader frameReader = new FrameReader(streamContainer, startPos, (TypeCast.toInt(Byte.valueOf(flags), 6) & 0x40) != 0, new Palette(GifFrame.selectPalette(localColorTable, colorTable).getColors()), width, height, TypeCast.toInt(minLzwCodeSize, 6));
        GifFrame imageBlock = new GifFrame(frameReader, x, y, width, height, localColorTable, (TypeCast.toInt(Byte.valueOf(flags), 6) & 0x20) > 0, (TypeCast.toInt(Byte.valueOf(flags), 6) & 0x40) > 0, minLzwCodeSize);

        imageBlock.attachStream(streamContainer);
        return imageBlock;
    }
}
