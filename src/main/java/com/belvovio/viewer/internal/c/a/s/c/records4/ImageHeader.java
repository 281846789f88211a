package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Base class for DIB header records.
 */
public abstract class ImageHeader extends DeepCopyable {

    // Backing store for the <see cref="Size"/> property.
    private long size;

    // Backing store for the <see cref="Version"/> property.
    private int version;

    // Backing store for the <see cref="BitCount"/> property.
    private int bitCount;

    /**
     * Unsigned 32-bit header size in bytes. DibImage.toBytes uses it for the buffer size and the
     * pixel offset.
     */
    public final long getSize() {
        return this.size;
    }

    public final void setSize(long value) {
        this.size = value;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        // Only the low 16 bits are checked, so 0x10001 is accepted and stored unchanged.
        if ((value & 0xffff) != 0x0001) {
            throw new ArgumentOutOfRangeException2("value", "This value MUST be 0x0001");
        }

        this.version = value;
    }

    /**
     * The number of bits per pixel.
     */
    public final int getBitCount() {
        // DibImage.toBytes builds a default palette only for 1 and 8 bits.
        return this.bitCount;
    }

    public final void setBitCount(int value) {
        this.bitCount = value;
    }

    /**
     * Must write exactly getSize() bytes, or DibImage.toBytes misplaces the palette and pixels.
     */
    public abstract void writeTo(RecordWriter writer);

}
