/*
 * Recognises and parses a GIF graphic control extension into a GraphicControlExtension. canRead
 * consumes two bytes and looks for the 0x21 introducer and the 0xF9 label. readBlock reads the
 * whole fixed 8-byte block from its start, including the terminator. It rejects any mismatch in
 * the introducer, label, size or terminator with an InvalidBlockException. It then passes on the
 * packed field byte, the delay time and the transparent colour index, leaving the packed bits
 * undecoded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gifreaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.BlockInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.pd.internal.colortables.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.InvalidBlockException;

public class GifGraphicsControlReader extends Blend
{

    @Override
    public boolean canRead(OffsetStream streamContainer)
    {
        if(streamContainer == null)
            throw new ArgumentNullException2("streamContainer");

        final byte[] magick = new byte[2];
        if(streamContainer.readInto(magick) != magick.length)
            return false;

        // 33 and 249 are the decimal forms of the introducer 0x21 and the label 0xf9 held in the
        // constants below.
        return TypeHelper.toInt(magick[0], 6) == 33 && TypeHelper.toInt(magick[1], 6) == 249;
    }

    @Override
    public BlockInfo readBlock(OffsetStream streamContainer, ColorTable globalTable)
    {
        // The 8 bytes are the introducer, label, block size, packed fields, a two-byte delay, the
        // transparent index and the terminator.
        byte[] data = GifHelper2.readBytes(streamContainer, 8);

        if(TypeHelper.toInt(data[0], 6) != TypeHelper.toInt(EXTENSION_INTRODUCER, 6))
            throw new InvalidBlockException("Extension introducer is unexpected for graphics control block.");
        if(TypeHelper.toInt(data[1], 6) != TypeHelper.toInt((byte)GRAPHICS_CONTROL_EXTENSION_LABEL, 6))
            throw new InvalidBlockException("Extension label is unexpected for graphics control block.");
        // The size 4 covers the packed byte, the two delay bytes and the transparent index.
        if(TypeHelper.toInt(data[2], 6) != TypeHelper.toInt(GRAPHICS_CONTROL_BLOCK_SIZE, 6))
            throw new InvalidBlockException("Extension block size is unexpected for graphics control block.");
        // This block has a single sub-block, so offset 7 must be the zero-length terminator.
        if(TypeHelper.toInt(data[7], 6) != 0)
            throw new InvalidBlockException("Extension block terminator value is unexpected for graphics control block.");

        byte packedFields = data[3];
        // The delay is an unsigned 16-bit value taken from offsets 4 and 5.
        int delayTime = BitConverter2.readUInt16(data, 4);
        byte transparentColorIndex = data[6];
        return new GraphicControlExtension(packedFields, delayTime, transparentColorIndex);
    }
    
    private static final byte EXTENSION_INTRODUCER = 0x21;
    private static final byte GRAPHICS_CONTROL_BLOCK_SIZE = 4;
    /**
     * This constant is an int because 0xf9 is out of signed byte range, hence the byte cast in
     * readBlock.
     */
    private static final int GRAPHICS_CONTROL_EXTENSION_LABEL = 0xf9;
}
