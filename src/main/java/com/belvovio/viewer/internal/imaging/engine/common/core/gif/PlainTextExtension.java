/*
 * Holds the fields of a GIF plain text extension and writes them as one block: introducer 0x21,
 * label 0x01, block size 12, then left, top, width and height, cell width and height, foreground
 * and background color indices, and finally the text as data sub-blocks. All fields are set only
 * through the constructor; a default instance writes zero values and a single space of text.
 */
package com.belvovio.viewer.internal.imaging.engine.common.core.gif;

import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifBlockBase;
import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifColorTableWriter;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;

/**
 * Gif plain text extension block.
 */
public class PlainTextExtension extends GifBlockBase {
    public static final byte BLOCK_SIZE = (byte) (CharFactory.truncate((byte) 12, 6) + 3);
    /**
     * A default instance still writes a non-empty text sub-block.
     */
    private byte[] text = {' '};
    private int left;
    private int top;
    private int width;
    private int height;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColor;
    private byte backgroundColor;


    /**
     * Creates default empty plain text extension block.
     */
    public PlainTextExtension() {
    }

    /**
     * Creates plain text extension block with specified parameters.
     */
    public PlainTextExtension(int left, int top, int width, int height, byte cellWidth, byte cellHeight, byte foregroundColor, byte backgroundColor, byte[] text) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        // The array reference is stored as given, so later changes by the caller show up in what
        // writeTo writes.
        this.text = text;
    }


    /**
     * Writes plain text extension block data.
     */
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21); //Extension Introducer
        stream.writeByte((byte) 0x01); //Extension Label
        stream.writeByte((byte) 12); //Block Size
        byte[] buffer = new byte[2];
        // Only the first two bytes of the array that ByteArrayConverter returns are written for
        // each of the four grid values.
        stream.write(ByteArrayConverter.getBytes(left), 0, 2);
        stream.write(ByteArrayConverter.getBytes(top), 0, 2);
        stream.write(ByteArrayConverter.getBytes(width), 0, 2);
        stream.write(ByteArrayConverter.getBytes(height), 0, 2);
        stream.writeByte(cellWidth);
        stream.writeByte(cellHeight);
        stream.writeByte(foregroundColor);
        stream.writeByte(backgroundColor);
        // The text bytes go through writeSubBlocks in the same way as the other extensions' data.
        GifColorTableWriter.writeSubBlocks(text, stream);
    }
}
