/*
 * Parses a GIF image descriptor into a GifFrame whose pixels are left undecoded. canRead consumes
 * a single byte and compares it with the 0x2C separator. readBlock reads the 10-byte descriptor
 * and the optional local colour table, then the LZW minimum code size. It then walks over the
 * image data sub-blocks without decoding them, noting where they start. It builds a GifImageBlock
 * pointing at that position in the stream, using the local table if present or else the global
 * one. This is wrapped in a GifFrame, and the frame is given the stream so the data can be read
 * later.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gifreaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.BlockInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifImageBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.colortables.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.GifFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.InvalidBlockException;

public class GifImageDescriptorReader extends Blend
{

    @Override
    public boolean canRead(OffsetStream streamContainer)
    {
        if(streamContainer == null)
        {
            throw new ArgumentNullException2("streamContainer");
        }
        return streamContainer.readByte() == IMAGE_SEPARATOR_LABEL;
    }

    @Override
    public BlockInfo readBlock(OffsetStream streamContainer, ColorTable globalTable)
    {
        // The 10 bytes are the separator, four unsigned 16-bit fields (left, top, width, height)
        // at offsets 1, 3, 5 and 7, and the packed field byte at offset 9.
        final byte[] data = GifHelper2.readBytes(streamContainer, 10);
        if(TypeHelper.toInt(data[0], 6) != IMAGE_SEPARATOR_LABEL)
        {
            throw new InvalidBlockException("Extension label is unexpected for image descriptor block.");
        }

        final int imageLeftPosition = BitConverter2.readUInt16(data, 1);
        final int imageTopPosition = BitConverter2.readUInt16(data, 3);
        final int imageWidth = BitConverter2.readUInt16(data, 5);
        final int imageHeight = BitConverter2.readUInt16(data, 7);
        final byte imageFields = data[9];

        ColorTable imageTable = null;
        // Bit 0x80 flags a local colour table. Its entry count is 2 << (fields & 7); for example,
        // 0 gives 2 entries and 7 gives 256.
        if((TypeHelper.toInt(imageFields, 6) & 0x80) != 0)
        {
            imageTable = GifHelper2.readPalette(streamContainer, 2 << (TypeHelper.toInt(imageFields, 6) & 0x7));
        }

        // The code size byte follows the local table, or follows the descriptor directly when
        // there is no local table.
        final byte lzwMinimumCodeSize = TypeHelper.toByte(streamContainer.readByte(), 9);
        // Despite its name, this holds the stream length, which is the upper bound for skipping.
        final long streamPos = streamContainer.getLength();
        // This is where the first sub-block length byte sits; GifImageBlock receives it for
        // decoding later.
        long imageDataPos = streamContainer.getPosition();

        // Skip the image data sub-blocks up to the terminator or the end of the stream.
        byte size = 1;
        long currentPos = imageDataPos;
        // Because size starts at 1, the loop runs at least once; it stops at the zero-length
        // terminator.
        while(TypeHelper.toInt(size, 6) != 0)
        {
            final int temp = streamContainer.readByte();
            // A negative value marks the end of the stream, so skipping stops with the data read
            // so far.
            if(temp < 0)
            {
                break;
            }

            ++currentPos;
            size = TypeHelper.toByte(temp, 9);
            // Clamping to the length handles truncated data. For example, size 255 at currentPos
            // 1000 with length 1100 gives nextPos 1100 and offset 100. Since 100 is not 255, the
            // code seeks 100 and stops.
            long nextPos = MathHelper.min(currentPos + TypeHelper.toLong(size, 6), streamPos);
            final long offset = nextPos - currentPos;
            if(TypeHelper.toInt(size, 6) == offset)
            {
                // A whole sub-block is present, so its payload is skipped and the loop reads the
                // next length byte.
                streamContainer.seek(TypeHelper.toLong(size, 6), 1);
            }
            else
            {
                streamContainer.seek(offset, 1);
                break;
            }
            // currentPos mirrors the stream position by hand, so it must grow by exactly what was
            // skipped.
            currentPos += TypeHelper.toLong(size, 6);
        }

        // Bit 0x40 of the packed field is given to GifImageBlock, and the palette comes from
        // GifFrame.selectPalette choosing between the local and global tables.
        final GifImageBlock image = new GifImageBlock(streamContainer, imageDataPos, (TypeHelper.toInt(imageFields, 6) & 0x40) != 0, new ColorPalette2(GifFrame.selectPalette(imageTable, globalTable).toArray()), imageWidth,
                imageHeight, TypeHelper.toInt(lzwMinimumCodeSize, 6));
        // Bits 0x20 and 0x40 of the packed field are passed to the frame as two flags, along with
        // the raw code size byte.
        GifFrame frame = new GifFrame(image, imageLeftPosition, imageTopPosition, imageWidth, imageHeight, imageTable,
                (TypeHelper.toInt(imageFields, 6) & 0x20) > 0, (TypeHelper.toInt(imageFields, 6) & 0x40) > 0,
                lzwMinimumCodeSize);
        // The stream is attached so that image data at imageDataPos can be read after the parser
        // has moved on.
        frame.assignStream(streamContainer);
        return frame;
    }

    private static final byte IMAGE_SEPARATOR_LABEL = (byte) 0x2c;
}
