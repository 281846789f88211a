/*
 * Writes a GIF plain text extension: a 12-byte header holding the text grid's position and size,
 * the character cell size, and the foreground and background colour indices, followed by the text
 * bytes as data sub-blocks. All values are fixed at construction; the default instance holds zeros
 * and a single space.
 */
package com.belvovio.viewer.internal.c.a.s.imaging.gifblocks;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.AbstractGifBlock;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Plain Text Extension
 */
public class PlainTextExtension extends AbstractGifBlock {
    public static final byte BLOCK_SIZE = (byte) (TypeUtil.toInt((byte) 12, 6) + 3);

    private int left;

    private int top;

    private int width;

    private int height;

    private byte cellWidth;

    private byte cellHeight;

    private byte foreground;

    private byte background;

    /**
     * The default text is one byte, 32, which is an ASCII space.
     */
    private byte[] text = new byte[]
    { 32 };

    public PlainTextExtension() {
    }

    public PlainTextExtension(int left, int top, int width, int height, byte cellWidth, byte cellHeight,
            byte foreground, byte background, byte[] text) {
        super();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foreground = foreground;
        this.background = background;
        this.text = text;
    }

    @Override
    public void accept(AsyncStream stream) {
        if (stream == null)
            throw new ArgumentNullException3("stream");
        // 33 introduces the extension, 1 is the plain text label, and 12 is the header length:
        // four 2-byte fields plus four single bytes.
        stream.writeByte((byte) 33);
        stream.writeByte((byte) 1);
        stream.writeByte((byte) 12);
        byte[] buf = new byte[2];
        // buf is never filled and is used only for its length of 2, so exactly two bytes of each
        // converted value are written.
        stream.write(BinaryConverter.getBytesUInt16(left), 0, buf.length);
        stream.write(BinaryConverter.getBytesUInt16(top), 0, buf.length);
        stream.write(BinaryConverter.getBytesUInt16(width), 0, buf.length);
        stream.write(BinaryConverter.getBytesUInt16(height), 0, buf.length);
        stream.writeByte(cellWidth);
        stream.writeByte(cellHeight);
        stream.writeByte(foreground);
        stream.writeByte(background);

        GifIo.writeDataBlocks(text, stream);
    }
}
