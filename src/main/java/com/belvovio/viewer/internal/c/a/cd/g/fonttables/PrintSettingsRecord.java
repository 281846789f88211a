/*
 * Holds a table made of one fixed-point value followed by fourteen unsigned 16-bit fields.
 * initialize reads them in order from the table offset, and readData writes them back in that same
 * order when the table owns its source; otherwise it defers to the base class. Seven fields have
 * getters and setters, and the rest only carry their read or default value through to readData.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;

public class PrintSettingsRecord extends FontTable {
    /**
     * The table's first value, read with readFixed and written with writeFixed; each int field
     * below fills one unsigned 16-bit slot.
     */
    private float zoom;
    private int left;
    private int pageWidth;
    private int pageHeight;
    private int scale;
    private int fitWidth;
    private int copies;
    private int spacing;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int headerSize;
    private int footerSize;
    private int quality;

    public final int getLeft() {
        return this.left;
    }

    /**
     * Any int is accepted, but only 0 to 65535 fits the unsigned 16-bit slot that readData writes,
     * and the same holds for the other setters.
     */
    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(int value) {
        this.spacing = value;
    }

    public final int getMarginLeft() {
        return this.marginLeft;
    }

    public final void setMarginLeft(int value) {
        this.marginLeft = value;
    }

    public final int getMarginRight() {
        return this.marginRight;
    }

    public final void setMarginRight(int value) {
        this.marginRight = value;
    }

    public final int getMarginTop() {
        return this.marginTop;
    }

    public final void setMarginTop(int value) {
        this.marginTop = value;
    }

    public final int getMarginBottom() {
        return this.marginBottom;
    }

    public final void setMarginBottom(int value) {
        this.marginBottom = value;
    }

    public final int getHeaderSize() {
        return this.headerSize;
    }

    public final void setHeaderSize(int value) {
        this.headerSize = value;
    }

    public PrintSettingsRecord(FontTableSet tables, TtfFontBuilder font) {
        // Used for a table built from scratch: every field except left gets a default, and left
        // stays 0. The defaults matter because readData writes all fifteen values whether or not a
        // setter was called.
        super(tables, font);
        this.zoom = 1.0F;
        this.copies = 2;
        this.pageHeight = 1024;
        this.pageWidth = 4096;
        this.marginRight = 255;
        this.marginTop = 255;
        this.headerSize = 8192;
        this.spacing = 16;
        this.marginBottom = 4096;
        this.marginLeft = 255;
        this.scale = 255;
        this.fitWidth = 255;
        this.footerSize = 255;
        this.quality = 30;
    }

    /**
     * Fields keep Java defaults until initialize reads them.
     */
    public PrintSettingsRecord(PathNode parent, long tag, long length, long offset) {
        super(parent, tag, length, offset);
    }

    @Override
    public void initialize(BinaryReader reader) {
        // Reading starts at the table offset taken as unsigned 32 bits. The field order here must
        // match readData exactly, or a round trip would shift every later value.
        reader.setPosition((long)(this.getOffset() & 4294967295L));
        this.zoom = reader.readFixed();
        this.left = reader.readUnsignedShort();
        this.pageWidth = reader.readUnsignedShort();
        this.pageHeight = reader.readUnsignedShort();
        this.scale = reader.readUnsignedShort();
        this.fitWidth = reader.readUnsignedShort();
        this.copies = reader.readUnsignedShort();
        this.spacing = reader.readUnsignedShort();
        this.marginLeft = reader.readUnsignedShort();
        this.marginRight = reader.readUnsignedShort();
        this.marginTop = reader.readUnsignedShort();
        this.marginBottom = reader.readUnsignedShort();
        this.headerSize = reader.readUnsignedShort();
        this.footerSize = reader.readUnsignedShort();
        this.quality = reader.readUnsignedShort();
        // The base initialize runs only after all fifteen values have been read.
        super.initialize(reader);
    }

    @Override
    public void readData(byte[][] data, long[] lengths, long[] pad) {
        // Only an owned table is rebuilt from its fields; a parsed one goes to the base readData.
        if (this.isOwnsSource()) {
            ByteStream stream = new ByteStream();

            try {
                BinaryWriter writer = new BinaryWriter(stream, true);

                try {
                    writer.writeFixed(this.zoom);
                    writer.writeUnsignedShort(this.left);
                    writer.writeUnsignedShort(this.pageWidth);
                    writer.writeUnsignedShort(this.pageHeight);
                    writer.writeUnsignedShort(this.scale);
                    writer.writeUnsignedShort(this.fitWidth);
                    writer.writeUnsignedShort(this.copies);
                    writer.writeUnsignedShort(this.spacing);
                    writer.writeUnsignedShort(this.marginLeft);
                    writer.writeUnsignedShort(this.marginRight);
                    writer.writeUnsignedShort(this.marginTop);
                    writer.writeUnsignedShort(this.marginBottom);
                    writer.writeUnsignedShort(this.headerSize);
                    writer.writeUnsignedShort(this.footerSize);
                    writer.writeUnsignedShort(this.quality);
                    // finishData is called while writer and stream are still open; the finally
                    // blocks dispose the writer and then the stream, even if a write throws.
                    this.finishData(writer, stream, data, lengths, pad);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }

                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }
        } else {
            super.readData(data, lengths, pad);
        }

    }
}
