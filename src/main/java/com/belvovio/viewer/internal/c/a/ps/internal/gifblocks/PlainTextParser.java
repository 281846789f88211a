/*
 * Parses a GIF plain text extension: a 15-byte header (introducer 0x21, label 0x01, block size 12,
 * then text grid and cell geometry and two color indices) followed by data sub-blocks holding the
 * text. Header fields come from fixed offsets, the sub-blocks are decoded with the packaged
 * decoder, and all of it is returned in a GifPlainTextExtension. isMatch reads the same two
 * leading bytes that parse expects to find again.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifblocks;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.blocks.GifPlainTextExtension;
import com.belvovio.viewer.internal.core.imaging.ps.internal.conversion.StreamBytesConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.DataDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.ExtensionKind;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;

public class PlainTextParser extends BlockParser
{
    @Override
    public boolean isMatch(StreamContainer2 streamContainer)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        boolean match = true;
        byte[] block = new byte[2];
        match = block.length == streamContainer.read(block);
        // Label 0x01 identifies plain text; a read shorter than two bytes yields false.
        match = match && ((block[0] & 0xFF) == 33) && ((block[1] & 0xFF) == 1);

        return match;
    }

    /**
     * Parses plain text extension block.
     *
     * @param stream The stream container.
     * @param globalPalette A global color palette.
     * @return A parsed plain text extension.
     */
    @Override
    public GifFrame parse(StreamContainer2 stream, ColorPalette2 globalPalette)
    {
        //Header
        byte[] buff = GifStreamUtils.readBytes(stream, 15);
        if((buff[0] & 0xFF) != 33)
        {
            throw new ArchiveException("Extension introducer is unexpected for plain text extension block.");
        }

        if ((buff[1] & 0xFF) != 1)
        {
            throw new ArchiveException("Extension label is unexpected for plain text extension block.");
        }

        // The size must be exactly 12: the four 16-bit grid values take 8 bytes, and the cell
        // sizes and the two colors take 4 more.
        if ((buff[2] & 0xFF) != 12)
        {
            throw new ArchiveException("Extension block size is unexpected for plain text extension block.");
        }

        // Grid values sit in byte pairs at offsets 3, 5, 7 and 9.
        int textGridLeft = ByteArrays.toUInt16(buff, 3);
        int textGridTop = ByteArrays.toUInt16(buff, 5);
        int textGridWidth = ByteArrays.toUInt16(buff, 7);
        int textGridHeight = ByteArrays.toUInt16(buff, 9);
        byte cellWidth = buff[11];
        byte cellHeight = buff[12];
        // Foreground and background are color indices, kept as raw signed bytes.
        byte textForeground = buff[13];
        byte textBackground = buff[14];

        StreamBytesConverter dataDecoder = DataDecoderFactory.createDecoder(ExtensionKind.PACKAGED);

        byte[] asciiData = dataDecoder.toBytes(stream);
        // The text bytes stay undecoded, whereas the comment parser turns its data into a string.
        return new GifPlainTextExtension(textGridLeft, textGridTop, textGridWidth, textGridHeight, cellWidth, cellHeight, textForeground, textBackground, asciiData);
    }
}
