/*
 * Recognizes and reads a GIF plain text extension into a PlainTextBlock. The block has a fixed
 * header of four 16-bit values, two character cell bytes and two color index bytes, and the text
 * follows in data sub-blocks.
 */
package com.belvovio.viewer.internal.c.a.s.c.gif;

import static com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.PlainTextBlock;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

public class PlainTextParser extends BlockParser {
    /**
     * Reads two bytes and returns true only for the introducer 33 followed by the plain text label
     * 1. Fewer than two bytes gives false, and the bytes read are not put back.
     */
    @Override
    public boolean canRead(OffsetStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException3("streamContainer");
        }
        boolean result = false;
        byte[] buff = new byte[2];
        if (streamContainer.read(buff) == buff.length) {
            result = toInt(buff[0], 6) == toInt((byte) 33, 6) && toInt(buff[1], 6) == toInt((byte) 1, 6);
        }

        return result;
    }

    @Override
    public StreamConsumer readBlock(OffsetStream streamContainer, PixelSource globalPalette) {
        // The header length comes from PlainTextBlock.HEADER_SIZE. The reads below reach index 14,
        // so it must be at least 15 bytes: introducer, label, block size 12, then twelve bytes of
        // fields.
        byte[] headBuffer = GifIo.readBytes(streamContainer, toInt(PlainTextBlock.HEADER_SIZE, 6));
        if (toInt(headBuffer[0], 6) != toInt((byte) 33, 6)) {
            throw new ImageFormatException("Extension introducer is unexpected for plain text extension block.");
        }
        if (toInt(headBuffer[1], 6) != toInt((byte) 1, 6)) {
            throw new ImageFormatException("Extension label is unexpected for plain text extension block.");
        }
        if (toInt(headBuffer[2], 6) != toInt((byte) 12, 6)) {
            throw new ImageFormatException("Extension block size is unexpected for plain text extension block.");
        }
        // The four 16-bit values sit at offsets 3, 5, 7 and 9 and are taken in that order as x1,
        // y1, x2 and y2.
        int x1 = BinaryConverter.readUInt16(headBuffer, 3);
        int y1 = BinaryConverter.readUInt16(headBuffer, 5);
        int x2 = BinaryConverter.readUInt16(headBuffer, 7);
        int y2 = BinaryConverter.readUInt16(headBuffer, 9);
        byte characterWidth = headBuffer[11];
        byte characterHeight = headBuffer[12];
        byte foregroundIndex = headBuffer[13];
        byte backgroundIndex = headBuffer[14];
        // The text follows the header as data sub-blocks and is kept as raw bytes, not decoded.
        byte[] plainText = GifIo.readDataBlocks(streamContainer);
        return new PlainTextBlock(x1, y1, x2, y2, characterWidth, characterHeight, foregroundIndex, backgroundIndex, plainText);
    }
}
