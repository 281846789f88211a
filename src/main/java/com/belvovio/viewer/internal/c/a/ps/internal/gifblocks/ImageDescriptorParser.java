/*
 * Parses a GIF image descriptor and locates its pixel data without decoding it. parse reads the
 * 10-byte descriptor, an optional local palette and the LZW minimum code size, then walks the data
 * sub-blocks by their size bytes alone so the stream ends past them. A GifImage2 holding the
 * stream, the sub-block start offset and the chosen palette becomes the data decoder of the
 * returned GifImageBlock.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifblocks;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.blocks.GifImageBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;

public class ImageDescriptorParser extends BlockParser
{
    @Override
    public boolean isMatch(StreamContainer2 streamContainer)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        boolean match = true;

        int blockLabel = streamContainer.readByte();
        // 44 is 0x2C, the image separator; only one byte is read, unlike the two-byte extension
        // checks.
        match = blockLabel == 44;

        return match;
    }

    /**
     * Parses image object block.
     *
     * @param stream            An input stream.
     * @param globalPalette The global color palette.
     * @return The parsed image dscriptor block.
     */
    @Override
    public GifFrame parse(StreamContainer2 stream, ColorPalette2 globalPalette)
    {
        byte[] buff = GifStreamUtils.readBytes(stream, 10);
        if((buff[0] & 0xFF) != 44)
        {
            throw new ArchiveException("Extension label is unexpected for image descriptor block.");
        }

        int left = ByteArrays.toUInt16(buff, 1);
        int top = ByteArrays.toUInt16(buff, 3);
        int width = ByteArrays.toUInt16(buff, 5);
        int height = ByteArrays.toUInt16(buff, 7);
        byte packedFields = buff[9];

        ColorPalette2 localColorPalette = null;
        // Bit 0x80 of the packed byte flags a local palette of 2 << (packed & 7) entries: low bits
        // 0 give 2 colors, 7 give 256, each stored as 3 RGB bytes.
        if (((packedFields & 0xFF) & 0x80) != 0)
        {
            int palSize = 2 << ((packedFields & 0xFF) & 7);
            localColorPalette = GifStreamUtils.readPalette(stream, palSize);
        }

        byte minimumCodeSize = (byte)stream.readByte();

        long streamLength = stream.getLength();
        long initialLocation = stream.getPosition();
        // blockSize starts at 1 only to enter the loop, which ends on a zero size byte, at end of
        // stream, or on a sub-block cut short by the stream end. Example: length 100, pos 95 after
        // the size byte, size 10: min(105, 100) - 95 = 5, so the 5 remaining bytes are skipped and
        // the loop stops.
        byte blockSize = 1;
        long pos = initialLocation;
        while ((blockSize & 0xFF) != 0x00)
        {
            int nextByte = stream.readByte();
            if (nextByte < 0)
            {
                break;
            }
            pos++;

            // data sub-blocks
            blockSize = (byte)nextByte;
            long diff = MathUtils.min(pos + (blockSize & 0XFF), streamLength) - pos;
            if ((blockSize & 0XFF) != diff)
            {
                stream.seek(diff, 1);
                break;
            }

            stream.seek(blockSize & 0XFF, 1);
            pos = pos + (blockSize & 0XFF);
        }

        // Bit 0x40 marks interlaced rows; the decoder receives the start offset of the sub-blocks
        // because the stream has already moved beyond them.
        final GifImage2 dataDecoder = new GifImage2(
            stream,
            initialLocation,
            ((packedFields & 0xFF) & 0x40) != 0,
            GifImageBlock.choosePalette(localColorPalette, globalPalette),
            width,
            height,
            minimumCodeSize & 0xFF,
            this);

        // Bit 0x20 is the descriptor's sort flag and 0x40 the interlace flag; the local palette is
        // passed as read and may be null.
        GifImageBlock frame = GifImageBlock.create(dataDecoder, left, top, width, height,
            localColorPalette,
            ((packedFields & 0xFF) & 0x20) > 0,
            ((packedFields & 0xFF) & 0x40) > 0,
            minimumCodeSize);
        frame.setDataStreamContainer(stream);
        return frame;
    }
}
