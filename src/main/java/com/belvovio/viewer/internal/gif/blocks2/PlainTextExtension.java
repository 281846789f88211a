/*
 * Serializes a GIF plain text extension. After the 0x21 introducer and the 0x01 label it writes a
 * 12-byte header giving the text grid position and size, the character cell size and the
 * foreground and background colour indices. The text bytes follow as sub-blocks.
 */
package com.belvovio.viewer.internal.gif.blocks2;

import com.belvovio.viewer.internal.c.a.e.a.gif.BooleanFlagBase;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlockIo;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.ext.lib.media.system.exceptions.ArgumentNullException2;

public class PlainTextExtension extends BooleanFlagBase
{
    public static final byte BLOCK_SIZE = (byte) (12 + 3);

    /**
     * The four grid values are written as 16-bit quantities and the four byte fields as single
     * bytes, which adds up to the 12 header bytes declared in write.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColor;
    private byte backgroundColor;
    /**
     * Defaults to one space character, so the text sub-block is not empty.
     */
    private byte[] text = {(byte) 0x20};

    public PlainTextExtension() {
    }


    public PlainTextExtension(int left, int top, int width, int height, byte cellWidth, byte cellHeight, byte foregroundColor, byte backgroundColor, byte[] text) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        // The array is stored as given and not copied, so later edits by the caller appear in the
        // next write.
        this.text = text;
    }

    @Override
    public void write(com.belvovio.viewer.internal.ext.lib.media.system.io.SeekableStream stream)
    {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // extension introducer
        stream.writeByte((byte) 0x21);
        // plain text label
        stream.writeByte((byte) 0x01);
        // block size (12)
        stream.writeByte((byte) 12);
        byte[] bytes = new byte[2];
        // text grid left position
        stream.write(ByteConverter2.getBytesUInt16(this.left), 0, 2);
        // text grid top position
        stream.write(ByteConverter2.getBytesUInt16(this.top), 0, 2);
        // text grid width
        stream.write(ByteConverter2.getBytesUInt16(this.width), 0, 2);
        // text grid height
        stream.write(ByteConverter2.getBytesUInt16(this.height), 0, 2);
        // character cell width
        stream.writeByte(this.cellWidth);
        // character cell height
        stream.writeByte(this.cellHeight);
        // text foreground color index
        stream.writeByte(this.foregroundColor);
        // text background color index
        stream.writeByte(this.backgroundColor);

        // The text follows the header as sub-blocks, which end the extension.
        GifBlockIo.writeSubBlocks(this.text, stream);
    }
}
