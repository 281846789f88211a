/*
 * Adds image dimensions, compression, image size, resolution and palette counts to the values
 * inherited from ImageHeader. It checks width and height when they are assigned, and writeTo
 * writes the local and inherited values together. The four long fields give room for the full
 * unsigned 32-bit range that writeUInt32 emits. toString puts the inherited description first and
 * shows compression by its Compression name. Equality compares both the local and the inherited
 * values.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.shared.core.engine.errors.ArgumentException2;
import com.belvovio.viewer.internal.shared.core.engine.formats.compression.Compression;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BitmapInfoHeader extends ImageHeader {
    private int width;
    private int height;
    private long compression;
    private long imageSize;
    private int xPelsPerMeter;
    private int yPelsPerMeter;
    private long colorUsed;
    private long colorImportant;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        // Zero and negative widths are both rejected, so a width set through here is at least 1; a
        // freshly constructed object still holds 0 until setWidth runs.
        if (value <= 0) {
            throw new ArgumentException2("This value MUST be positive.");
        }
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        // Unlike width, only zero is rejected here, so a negative height such as -100 is accepted
        // and later written unchanged.
        if (value == 0) {
            throw new ArgumentException2("This value MUST NOT be zero.");
        }
        this.height = value;
    }

    public final long getCompression() {
        return this.compression;
    }

    public final void setCompression(long value) {
        this.compression = value;
    }

    public final long getImageSize() {
        return this.imageSize;
    }

    public final void setImageSize(long value) {
        this.imageSize = value;
    }

    public final int getXPelsPerMeter() {
        return this.xPelsPerMeter;
    }

    public final void setXPelsPerMeter(int value) {
        this.xPelsPerMeter = value;
    }

    public final int getYPelsPerMeter() {
        return this.yPelsPerMeter;
    }

    public final void setYPelsPerMeter(int value) {
        this.yPelsPerMeter = value;
    }

    public final long getColorUsed() {
        return this.colorUsed;
    }

    public final void setColorUsed(long value) {
        this.colorUsed = value;
    }

    public final long getColorImportant() {
        return this.colorImportant;
    }

    public final void setColorImportant(long value) {
        this.colorImportant = value;
    }

    @Override
    public void writeTo(RecordWriter writer) {
        // The call order fixes the output layout: size, width, height, version, bit count,
        // compression, image size, the two resolutions, then the two colour counts.
        writer.writeUInt32(getSize());
        writer.writeInt32(this.width);
        writer.writeInt32(this.height);
        writer.writeUInt16(getVersion());
        // Masking with 65535 keeps only the low 16 bits of the bit count before the unsigned
        // 16-bit write.
        writer.writeUInt16(getBitCount() & 65535);
        // The mask keeps only the low 32 bits, so a compression value of 0x100000002 would be
        // written as 2.
        writer.writeUInt32(this.compression & 4294967295L);
        writer.writeUInt32(this.imageSize);
        writer.writeInt32(this.xPelsPerMeter);
        writer.writeInt32(this.yPelsPerMeter);
        writer.writeUInt32(this.colorUsed);
        writer.writeUInt32(this.colorImportant);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Width: {1}, Height: {2}, Compression: {3}, ImageSize: {4}, XPelsPerMeter: {5}, YPelsPerMeter: {6}, ColorUsed: {7}, ColorImportant: {8}", super.toString(), Integer.valueOf(this.width), Integer.valueOf(this.height), EnumConverter.getName(Compression.class, this.compression), Long.valueOf(this.imageSize), Integer.valueOf(this.xPelsPerMeter), Integer.valueOf(this.yPelsPerMeter), Long.valueOf(this.colorUsed), Long.valueOf(this.colorImportant));
    }

    protected final boolean fieldsEqual(BitmapInfoHeader other) {
        return this.width == other.width && this.height == other.height && this.compression == other.compression && this.imageSize == other.imageSize && this.xPelsPerMeter == other.xPelsPerMeter && this.yPelsPerMeter == other.yPelsPerMeter && this.colorUsed == other.colorUsed && this.colorImportant == other.colorImportant && getVersion() == other.getVersion() && getBitCount() == other.getBitCount() && getSize() == other.getSize();
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, value)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(value) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return fieldsEqual((BitmapInfoHeader) value);
    }

    @Override
    public int hashCode() {
        // Each long field is cast to int, keeping its low 32 bits, before being XOR-ed in. The
        // inherited values are left out, and because every hashed value is also compared in
        // fieldsEqual, objects that compare equal still get equal hashes.
        return ((((((((((((((this.width * 397) ^ this.height) * 397) ^ ((int) this.compression)) * 397) ^ ((int) this.imageSize)) * 397) ^ this.xPelsPerMeter) * 397) ^ this.yPelsPerMeter) * 397) ^ ((int) this.colorUsed)) * 397) ^ ((int) this.colorImportant));
    }
}
