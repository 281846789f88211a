/*
 * Recognizes and reads a GIF graphic control extension, a fixed eight-byte block, into a
 * GraphicControl holding the packed fields byte, the delay and the transparent color index.
 * canRead tests only the two header bytes, while readBlock validates the whole block.
 */
package com.belvovio.viewer.internal.c.a.s.c.gif;

import static com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.GraphicControl;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

public class GraphicsControlParser extends BlockParser {
    /**
     * Compares against the plain ints 33 and 249. 249 is the unsigned value of the byte -7 that
     * readBlock checks, so both methods test the same label. Short input yields false, and the two
     * bytes stay consumed.
     */
    @Override
    public boolean canRead(OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException3("streamContainer");
        }
        boolean result = false;
        byte[] buff = new byte[2];
        if (streamContainer.read(buff) == buff.length) {
            result = toInt(buff[0], 6) == 33 && toInt(buff[1], 6) == 249;
        }

        return result;
    }

    @Override
    public StreamConsumer readBlock(OffsetStream streamContainer, PixelSource globalPalette) {
        // Layout: 0 introducer, 1 label, 2 block size (must be 4), 3 packed fields, 4-5 delay, 6
        // transparent index, 7 terminator (must be 0). Any mismatch throws ImageFormatException.
        byte[] headBuffer = GifIo.readBytes(streamContainer, 8);
        if (toInt(headBuffer[0], 6) != toInt((byte) 33, 6)) {
            throw new ImageFormatException("Extension introducer is unexpected for graphics control block.");
        }
        if (toInt(headBuffer[1], 6) != toInt((byte) -7, 6)) {
            throw new ImageFormatException("Extension label is unexpected for graphics control block.");
        }
        if (toInt(headBuffer[2], 6) != toInt((byte) 4, 6)) {
            throw new ImageFormatException("Extension block size is unexpected for graphics control block.");
        }
        if (toInt(headBuffer[7], 6) != 0) {
            throw new ImageFormatException("Extension block terminator value is unexpected for graphics control block.");
        }
        byte fields = headBuffer[3];
        int delay = BinaryConverter.readUInt16(headBuffer, 4);
        byte transparentColorIndex = headBuffer[6];
        return new GraphicControl(fields, delay, transparentColorIndex);
    }
}
