/*
 * Writes a GIF plain text extension: the 0x21 0x01 introducer, a 12-byte header describing the
 * text grid and its colors, then the text through the BlockFactory type 0 sub-block writer. All
 * fields are set only through the constructor and are written in declaration order.
 */
package com.belvovio.viewer.internal.gif.extension;

import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockFactory;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlockBase;
import com.belvovio.viewer.internal.core.common.drawing.system.output.ShortWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PlainTextExtension extends GifBlockBase {

    private int gridLeft;
    private int gridTop;
    private int gridWidth;
    private int gridHeight;
    private byte cellWidth;
    private byte cellHeight;
    private byte foregroundColor;
    private byte backgroundColor;
    /**
     * Defaults to one space character (0x20), so a block built with no arguments still has text to
     * write.
     */
    private byte[] text = {(byte) 0x20};

    public PlainTextExtension() {
    }

    public PlainTextExtension(int gridLeft,
                              int gridTop,
                              int gridWidth,
                              int gridHeight,
                              byte cellWidth,
                              byte cellHeight,
                              byte foregroundColor,
                              byte backgroundColor,
                              byte[] text) {
        this.gridLeft = gridLeft;
        this.gridTop = gridTop;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.text = text;
    }


    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte((byte) 1);
        // 0x0C is the header size: four 2-byte grid values plus four single bytes for cell size
        // and colors, 8 + 4 = 12.
        stream.writeByte((byte) 0x0C);

        // Each grid value goes through a ShortWriter wrapping the same stream, so the values land
        // between the size byte and the cell bytes.
        ShortWriter writer = new ShortWriter(stream);
        writer.writeShort(this.gridLeft);

        writer.writeShort(this.gridTop);
        writer.writeShort(this.gridWidth);
        writer.writeShort(this.gridHeight);
        stream.writeByte(this.cellWidth);
        stream.writeByte(this.cellHeight);
        stream.writeByte(this.foregroundColor);
        stream.writeByte(this.backgroundColor);
        BlockFactory.create(0).write(this.text, stream);
    }
}
