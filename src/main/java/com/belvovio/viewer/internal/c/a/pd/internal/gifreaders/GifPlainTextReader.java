/*
 * Recognises and parses a GIF plain text extension into a RecordBlock. canRead consumes two bytes
 * to match the 0x21 introducer and the 0x01 label. readBlock reads the fixed header from the block
 * start and checks the introducer, label and block size 12. It unpacks the text grid position and
 * size, the two colour indices and the character cell size. It passes the joined text sub-blocks
 * to RecordBlock as raw bytes, without decoding them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gifreaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.BlockInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.RecordBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.colortables.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.InvalidBlockException;

public class GifPlainTextReader extends Blend
{

    @Override
    public boolean canRead(OffsetStream streamContainer)
    {
        if(streamContainer == null)
            throw new ArgumentNullException2("streamContainer");

        final byte[] magick = new byte[2];
        // A short read returns false instead of throwing, so a truncated stream is simply not
        // recognised.
        if(streamContainer.readInto(magick) != magick.length)
            return false;

        return TypeHelper.toInt(magick[0], 6) == TypeHelper.toInt(EXTENSION_INTRODUCER, 6) && TypeHelper.toInt(magick[1], 6) == TypeHelper.toInt(PLAIN_TEXT_EXTENSION_LABEL, 6);
    }

    @Override
    public BlockInfo readBlock(OffsetStream streamContainer, ColorTable globalTable)
    {
        // RecordBlock.HEADER_SIZE must be at least 15, since offsets up to 14 are read below (1 +
        // 1 + 1 + 12).
        byte[] data = GifHelper2.readBytes(streamContainer, TypeHelper.toInt(RecordBlock.HEADER_SIZE, 6));

        if(TypeHelper.toInt(data[0], 6) != TypeHelper.toInt(EXTENSION_INTRODUCER, 6))
            throw new InvalidBlockException("Extension introducer is unexpected for plain text extension block.");
        if(TypeHelper.toInt(data[1], 6) != TypeHelper.toInt(PLAIN_TEXT_EXTENSION_LABEL, 6))
            throw new InvalidBlockException("Extension label is unexpected for plain text extension block.");
        // The size 12 covers four 16-bit grid values plus four single bytes, 8 + 4 = 12.
        if(TypeHelper.toInt(data[2], 6) != TypeHelper.toInt(PLAIN_TEXT_BLOCK_SIZE, 6))
            throw new InvalidBlockException("Extension block size is unexpected for plain text extension block.");

        // The grid left, top, width and height are unsigned 16-bit values at offsets 3, 5, 7 and
        // 9.
        int left = BitConverter2.readUInt16(data, 3);
        int top = BitConverter2.readUInt16(data, 5);
        int width = BitConverter2.readUInt16(data, 7);
        int height = BitConverter2.readUInt16(data, 9);
        
        // Offsets 11 to 14 hold the foreground index, background index, character cell width and
        // character cell height. They stay raw bytes.
        byte foregroundColorIndex = data[11];
        byte backgroundColorIndex = data[12];
        byte characterWidth = data[13];
        byte characterHeight = data[14];

        // Unlike the comment reader, this leaves the text as the joined sub-block bytes and does
        // not decode it.
        final byte[] content = GifHelper2.readBlocks(streamContainer);

        return new RecordBlock(left, top, width, height, foregroundColorIndex, backgroundColorIndex, characterWidth, characterHeight, content);
    }

    private static final byte EXTENSION_INTRODUCER = 0x21;
    private static final byte PLAIN_TEXT_EXTENSION_LABEL = 0x01;
    private static final byte PLAIN_TEXT_BLOCK_SIZE = 12;
}
