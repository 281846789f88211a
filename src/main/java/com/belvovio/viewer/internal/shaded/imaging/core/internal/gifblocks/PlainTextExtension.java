package com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gif.BlockWriter;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.FlaggedBase;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Represents "Plain Text Extension" GIF structure block.
 */
public class PlainTextExtension extends FlaggedBase {
    public static final byte BLOCK_SIZE = (byte) (TypeCast.toInt((byte) 12, 6) + 3);
    private int left;
    private int top;
    private int width;
    private int height;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColor;
    private byte backgroundColor;
    /**
     * Defaults to a single space so a default-constructed block still writes one text sub-block.
     */
    private byte[] text = new byte[]{' '};

    /**
     * Initializes a new instance of the PlainTextExtension class.
     */
    public PlainTextExtension() {
    }

    /**
     * Initializes a new instance of the PlainTextExtension class.
     *
     * @param left            Indicates the X position of the text grid in pixels.
     * @param top             Indicates the Y position of the text grid in pixels.
     * @param width           Indicates the width of the grid in pixels.
     * @param height          Indicates the Height of the grid in pixels.
     * @param cellWidth       The character cell width.
     * @param cellHeight      The character cell height.
     * @param foregroundColor The text foreground color index.
     * @param backgroundColor The text background color index.
     * @param textData        The text data.
     */
    public PlainTextExtension(int left,
                              int top,
                              int width,
                              int height,
                              byte cellWidth,
                              byte cellHeight,
                              byte foregroundColor,
                              byte backgroundColor,
                              byte[] textData) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.text = textData;
    }

    /**
     * Writes the block into the given stream.
     *
     * @param stream The stream to write to.
     */
    @Override
    public void writeTo(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        final byte extensionCode = (byte) 0x21;
        final byte ptCode = (byte) 0x1;

        // Order: introducer, label 0x01, header size 12, the header fields, then the text as
        // sub-blocks.
        stream.writeByte(extensionCode);
        stream.writeByte(ptCode);
        // 12 counts the header bytes that follow: four 2-byte fields and four 1-byte fields.
        stream.writeByte((byte) 12);

        // Used only for its length of 2, so each int field is written as the first two bytes of
        // its BitConverter2 form.
        byte[] dimension = new byte[2];
        stream.write(BitConverter2.getBytes(left), 0, dimension.length);
        stream.write(BitConverter2.getBytes(top), 0, dimension.length);
        stream.write(BitConverter2.getBytes(width), 0, dimension.length);
        stream.write(BitConverter2.getBytes(height), 0, dimension.length);
        stream.writeByte(cellWidth);
        stream.writeByte(cellHeight);
        stream.writeByte(foregroundColor);
        stream.writeByte(backgroundColor);
        // Text bytes are written as given, with no encoding step.
        BlockWriter.writeDataBlocks(text, stream);
    }
}
