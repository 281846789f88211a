/*
 * Recognizes and reads a GIF comment extension: canRead tests the two-byte header, and readBlock
 * checks the header again, gathers the data sub-blocks that follow and decodes them into the text
 * of a CommentBlock.
 */
package com.belvovio.viewer.internal.c.a.s.c.gif;

import static com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.CommentBlock;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class CommentParser extends BlockParser {
    /**
     * Reads two bytes and reports whether they are the extension introducer 33 (0x21) followed by
     * the comment label, the byte -2 (0xFE). A stream with fewer than two bytes left gives false,
     * and the bytes read are not put back.
     */
    @Override
    public boolean canRead(OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException3("streamContainer");
        }
        boolean result = false;
        byte[] buff = new byte[2];
        if (streamContainer.read(buff) == buff.length) {
            result = toInt(buff[0], 6) == toInt((byte) 33, 6) && toInt(buff[1], 6) == toInt((byte) -2, 6);
        }

        return result;
    }

    /**
     * Expects the stream to sit at the introducer byte, so a caller that has just used canRead
     * must move back first. Either header mismatch throws ImageFormatException.
     */
    @Override
    public StreamConsumer readBlock(OffsetStream streamContainer, PixelSource globalPalette) {
        byte[] headBuffer = GifIo.readBytes(streamContainer, 2);
        if (toInt(headBuffer[0], 6) != toInt((byte) 33, 6)) {
            throw new ImageFormatException("Extension introducer is unexpected for gif comment block.");
        }
        if (toInt(headBuffer[1], 6) != toInt((byte) -2, 6)) {
            throw new ImageFormatException("Extension label is unexpected for gif comment block.");
        }
        byte[] commentBuffer = GifIo.readDataBlocks(streamContainer);
        String text = Encoding3.getInstance().getString(commentBuffer, 0, commentBuffer.length);
        return new CommentBlock(text);
    }
}
