/*
 * Reads and writes a fixed-layout anchor: two signed 16-bit origins, two unsigned 16-bit values,
 * 10 reserved bytes, four packed records in the order bounds, fill, line, shadow, and 4 trailing
 * reserved bytes. Read and write follow the same order, so a new field must go at the same place
 * in both methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PackedRecord;

public class DrawingAnchor extends AbstractMlWriter {
    private short originX;
    private short originY;
    /**
     * Held as int so the unsigned 16-bit range 0 to 65535 fits without going negative; the same
     * holds for flags.
     */
    private int extent;
    private int flags;
    /**
     * Each packed record starts as a fresh instance so reading can fill it in place; it must not
     * be set to null, because both read and write call into it directly.
     */
    private PackedRecord bounds = new PackedRecord();
    private PackedRecord fill = new PackedRecord();
    private PackedRecord line = new PackedRecord();
    private PackedRecord shadow = new PackedRecord();

    public short getOriginX() {
        return originX;
    }

    public void setOriginX(short originX) {
        this.originX = originX;
    }

    public short getOriginY() {
        return originY;
    }

    public void setOriginY(short originY) {
        this.originY = originY;
    }

    public int getExtent() {
        return extent;
    }

    public void setExtent(int extent) {
        this.extent = extent;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public PackedRecord getBounds() {
        return bounds;
    }

    public void setBounds(PackedRecord bounds) {
        this.bounds = bounds;
    }

    public PackedRecord getFill() {
        return fill;
    }

    public void setFill(PackedRecord fill) {
        this.fill = fill;
    }

    public PackedRecord getLine() {
        return line;
    }

    public void setLine(PackedRecord line) {
        this.line = line;
    }

    public PackedRecord getShadow() {
        return shadow;
    }

    public void setShadow(PackedRecord shadow) {
        this.shadow = shadow;
    }

    /**
     * Reads the value from a {@link BinaryReader}.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        this.setOriginX(reader.readInt16());
        this.setOriginY(reader.readInt16());
        this.setExtent(BitConverter.readUInt16(reader));
        this.setFlags(BitConverter.readUInt16(reader));
        // skip 10 reserved bytes
        reader.readBytes(10);
        this.getBounds().visitText(reader);
        this.getFill().visitText(reader);
        this.getLine().visitText(reader);
        this.getShadow().visitText(reader);
        // Discards the 4 trailing bytes, which writeBinary writes back as zeros.
        reader.readBytes(4);
    }

    /**
     * Writes the value into a {@link BinaryWriter}.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Writes the origins with the short overload, to pair with the two readInt16 calls on the
        // read side.
        writer.write(this.getOriginX());
        writer.write(this.getOriginY());
        BitConverter.writeUInt16(writer, this.getExtent());
        BitConverter.writeUInt16(writer, this.getFlags());
        writer.write(new byte[]{
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00
        });
        this.getBounds().visitBinary(writer);
        this.getFill().visitBinary(writer);
        this.getLine().visitBinary(writer);
        this.getShadow().visitBinary(writer);
        writer.write(new byte[]{
                0x00,
                0x00,
                0x00,
                0x00
        });
    }
}
