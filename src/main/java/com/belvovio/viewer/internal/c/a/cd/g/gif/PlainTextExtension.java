/*
 * Writes a GIF plain text extension: the 0x21 introducer, label 0x01, and a 12-byte header giving
 * the text grid position and size, the cell size and the foreground and background color indexes.
 * The text bytes follow as sub-blocks. Values are set only through the constructors and are
 * written unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif;

import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.AbstractDecoderBase;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PlainTextExtension extends AbstractDecoderBase {
    private int left;
    private int top;
    private int gridWidth;
    private int gridHeight;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColor;
    private byte backgroundColor;
    private byte[] text;

    public PlainTextExtension() {
        // The default text is a single space byte (32), used by the no-argument constructor.
        this.text = new byte[]{32};
    }

    public PlainTextExtension(int left, int top, int gridWidth, int gridHeight, byte cellWidth, byte cellHeight, byte foregroundColor, byte backgroundColor, byte[] text) {
        this.text = new byte[]{32};
        this.left = left;
        this.top = top;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        // Replaces the space default with the caller's array, which is kept by reference.
        this.text = text;
    }

    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0x01);
        // 12 covers the four two-byte fields and the four single-byte fields written next.
        stream.writeByte((byte) 0x0C);
        byte[] buff = new byte[2];
        // Each position and grid value is written as exactly two bytes taken from
        // BitConverter2.getBytesUInt16.
        stream.write(BitConverter2.getBytesUInt16(this.left), 0, 2);
        stream.write(BitConverter2.getBytesUInt16(this.top), 0, 2);
        stream.write(BitConverter2.getBytesUInt16(this.gridWidth), 0, 2);
        stream.write(BitConverter2.getBytesUInt16(this.gridHeight), 0, 2);
        stream.writeByte(this.cellWidth);
        stream.writeByte(this.cellHeight);
        stream.writeByte(this.foregroundColor);
        stream.writeByte(this.backgroundColor);
        ColorTableWriter.writeSubBlocks(this.text, stream);
    }
}
