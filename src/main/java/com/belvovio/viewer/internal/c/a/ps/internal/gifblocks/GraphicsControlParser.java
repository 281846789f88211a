/*
 * Parses a GIF graphic control extension, a fixed 8-byte block: introducer 0x21, label 0xF9, size
 * 4, packed flags, a 16-bit delay, a transparent color index and a zero terminator. parse reads
 * all 8 bytes at once, rejects any wrong fixed byte with ArchiveException and wraps the three
 * variable fields in a GifGraphicsControl.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifblocks;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.blocks.GifGraphicsControl;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;

public class GraphicsControlParser extends BlockParser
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
        // Both bytes are masked with 0xFF so that 249 (0xF9) is compared as an unsigned value.
        match = match && ((block[0] & 0xFF) == 33) && ((block[1] & 0xFF) == 249);

        return match;
    }

    /**
     * Parses graphics control extension object.
     *
     * @param stream The stream container.
     * @param globalPalette The global color palette.
     * @return A graphics control extension.
     */
    @Override
    public GifFrame parse(StreamContainer2 stream, ColorPalette2 globalPalette)
    {
        // No sub-blocks follow this block, so one fixed read consumes it entirely, terminator
        // included.
        byte[] buff = GifStreamUtils.readBytes(stream, 8);
        if ((buff[0] & 0xFF) != 33)
        {
            throw new ArchiveException("Extension introducer is unexpected for graphics control block.");
        }

        if ((buff[1] & 0xFF) != 249)
        {
            throw new ArchiveException("Extension label is unexpected for graphics control block.");
        }

        if ((buff[2] & 0xFF) != 4)
        {
            throw new ArchiveException("Extension block size is unexpected for graphics control block.");
        }

        if ((buff[7] & 0xFF) != 0)
        {
            throw new ArchiveException("Extension block terminator value is unexpected for graphics control block.");
        }

        byte packedFields = buff[3];
        // Bytes 4 and 5 hold the delay; byte 6 is the transparent color index, kept raw like the
        // packed flags in byte 3.
        int delayTime = ByteArrays.toUInt16(buff, 4);
        byte tran = buff[6];
        return new GifGraphicsControl(packedFields, delayTime, tran);
    }
}
