/*
 * Stores and serializes a GIF plain text extension: the text grid's position and size, the cell
 * size, the foreground and background color indices, and the text bytes as data sub-blocks.
 */
package com.belvovio.viewer.internal.gif.blocks4;

import static com.belvovio.viewer.internal.reflection4.TypeHelper.toInt;

import com.belvovio.viewer.internal.c.a.t.b.gif.AbstractBlock;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.io.Stream;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.util.ByteConverter;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.system.ArgumentNullException;

public class PlainTextExtension extends AbstractBlock{

    /**
     * The 12-byte block size plus the three bytes written before the block: introducer, label and
     * size.
     */
    public static final byte HEADER_SIZE = (byte)(toInt((byte)12, 6) + 3);

    private int left;
    private int top;

    private int width;
    private int height;

    private byte foregroundColor;
    private byte backgroundColor;

    private byte cellWidth;
    private byte cellHeight;
    /**
     * Defaults to one space so the sub-block output has content even for a default instance.
     */
    private byte[] text = new byte[] {(byte)' '};

    public PlainTextExtension() {
    }

    public PlainTextExtension(int left, int top, int width, int height, byte foregroundColor, byte backgroundColor, byte cellWidth, byte cellHeight, byte[] text) {
        this.left = left;
        this.top = top;

        this.width = width;
        this.height = height;

        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;

        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;

        this.text = text;
    }

    @Override
    public void writeTo(Stream stream) {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte((byte) 1);

        // 12 counts the four two-byte grid fields and the four single bytes below: 4 * 2 + 4 = 12.
        stream.writeByte((byte) 12);

        byte[] tmp = new byte[2];

        // Only the first two bytes of each ByteConverter result are written, so each value must
        // fit in those two bytes.
        stream.write(ByteConverter.getBytes(left), 0, 2);
        stream.write(ByteConverter.getBytes(top ), 0, 2);

        stream.write(ByteConverter.getBytes(width ), 0 , 2);
        stream.write(ByteConverter.getBytes(height), 0, 2);

        stream.writeByte(foregroundColor);
        stream.writeByte(backgroundColor);

        stream.writeByte(cellWidth);
        stream.writeByte(cellHeight);

        GifBlockIO.writeSubBlocks(text, stream);
    }
}
