/*
 * Holds a fixed 32-byte record body: a 32-bit flag word, six single-precision transform parts and
 * a trailing unsigned 32-bit value. readBody and writeBody move these in one order and turn each
 * float into or out of its raw 32-bit word, so getDataSize has to stay in step with both. The flag
 * word is kept whole, and boolean accessors read or change single bits of it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Record holding a transform and a set of flag bits
 */
public class TransformRecord extends Record {
    private float scaleX;
    private float shearY;
    private float shearX;
    private float scaleY;
    private float translateX;
    private float translateY;
    /**
     * Holds an unsigned 32-bit value in a long; writeBody masks it to the low 32 bits, so any
     * higher bits given to setExtra are lost when written.
     */
    private long extra;
    /**
     * Holds the whole word read from the stream, including bits with no accessor here, and
     * writeBody writes it back unchanged.
     */
    private int flags;

    public TransformRecord() {
        // Only the record type is set here; the six transform parts, extra and flags stay 0 until
        // readBody or the setters change them.
        getHeader().setRecordType(0xF137);
    }

    /// <summary>
    /// Reads the body from specified reader.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    protected void readBody(com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader) {
        // The flag word comes before the six parts, so the offset comments below count from the
        // first float after it.
        this.flags = reader.readInt32();
        // Each part is read as an unsigned 32-bit word, split into its four bytes and read back as
        // a float from offset 0, so the stored bits become the value rather than a numeric
        // conversion of the integer.
        this.scaleX = com.belvovio.viewer.internal.arrays2.BinaryConverter.readSingle(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        // 0 + 4
        this.shearY = com.belvovio.viewer.internal.arrays2.BinaryConverter.readSingle(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        // 4 + 4
        this.shearX = com.belvovio.viewer.internal.arrays2.BinaryConverter.readSingle(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        // 8 + 4
        this.scaleY = com.belvovio.viewer.internal.arrays2.BinaryConverter.readSingle(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        // 12 + 4
        this.translateX = com.belvovio.viewer.internal.arrays2.BinaryConverter.readSingle(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        // 16 + 4
        this.translateY = com.belvovio.viewer.internal.arrays2.BinaryConverter.readSingle(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        // 20 + 4
        this.extra = reader.readUInt32();
        // 24 + 4
    }

    /// <summary>
    /// Writes the body to specified writer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    public void writeBody(com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer) {
        // Mirrors readBody: the flag word, then each float turned into bytes and read as an
        // unsigned 32-bit word, then extra; any change of order here must also be made in
        // readBody.
        writer.writeInt32(this.flags);
        // this.flags
        writer.writeUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.readUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesSingle(this.scaleX), 0) & 0xffffffffL);
        // 0 + 4
        writer.writeUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.readUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesSingle(this.shearY), 0) & 0xffffffffL);
        // 4 + 4
        writer.writeUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.readUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesSingle(this.shearX), 0) & 0xffffffffL);
        // 8 + 4
        writer.writeUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.readUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesSingle(this.scaleY), 0) & 0xffffffffL);
        // 12 + 4
        writer.writeUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.readUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesSingle(this.translateX), 0) & 0xffffffffL);
        // 16 + 4
        writer.writeUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.readUInt32(com.belvovio.viewer.internal.arrays2.BinaryConverter.getBytesSingle(this.translateY), 0) & 0xffffffffL);
        // 20 + 4
        writer.writeUInt32(this.extra & 0xffffffffL);
        // 24 + 4
    }

    @Override
    public int getDataSize() {
        // 32 bytes: the flag word, six floats and extra, four bytes each.
        return 0x20;
    }

    /// <summary>
    /// Gets or sets the scale x.
    /// </summary>
    /// <value>
    /// The scale x.
    /// </value>
    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    /// <summary>
    /// Gets or sets the shear y.
    /// </summary>
    /// <value>
    /// The shear y.
    /// </value>
    public final float getShearY() {
        return shearY;
    }

    public final void setShearY(float value) {
        shearY = value;
    }

    /// <summary>
    /// Gets or sets the shear x.
    /// </summary>
    /// <value>
    /// The shear x.
    /// </value>
    public final float getShearX() {
        return shearX;
    }

    public final void setShearX(float value) {
        shearX = value;
    }

    /// <summary>
    /// Gets or sets the scale y.
    /// </summary>
    /// <value>
    /// The scale y.
    /// </value>
    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    /// <summary>
    /// Gets or sets the translate x.
    /// </summary>
    /// <value>
    /// The translate x.
    /// </value>
    public final float getTranslateX() {
        return translateX;
    }

    public final void setTranslateX(float value) {
        translateX = value;
    }

    /// <summary>
    /// Gets or sets the translate y.
    /// </summary>
    /// <value>
    /// The translate y.
    /// </value>
    public final float getTranslateY() {
        return translateY;
    }

    public final void setTranslateY(float value) {
        translateY = value;
    }

    /// <summary>
    /// Gets or sets the extra.
    /// </summary>
    /// <value>
    /// The extra.
    /// </value>
    public final long getExtra() {
        return extra;
    }

    public final void setExtra(long value) {
        extra = value;
    }

    public final boolean isFlag0() {
        // Tests bit 0 of flags; isFlag1 and isFlag2 test bits 1 and 2 the same way.
        return (this.flags & 1) == 1;
    }

    public final void setFlag0(boolean value) {
        // A true value ORs the bit in, and a false one ANDs with its complement, so every other
        // bit stays as it was; the later setters do the same for bits 1, 2, 3, 4, 6 and 7.
        if (value) {
            this.flags |= 1;
        } else {
            this.flags &= ~1;
        }
    }

    public final boolean isFlag1() {
        return (this.flags & 2) == 2;
    }

    public final void setFlag1(boolean value) {
        if (value) {
            this.flags |= 2;
        } else {
            this.flags &= ~2;
        }
    }

    public final boolean isFlag2() {
        return (this.flags & 4) == 4;
    }

    public final void setFlag2(boolean value) {
        if (value) {
            this.flags |= 4;
        } else {
            this.flags &= ~4;
        }
    }

    /**
     * Bits 3 and 4 have setters but no getters in this class, so their state shows only in the
     * written flag word.
     */
    public final void setFlag3(boolean value) {
        if (value) {
            this.flags |= 8;
        } else {
            this.flags &= ~8;
        }
    }

    public final void setFlag4(boolean value) {
        if (value) {
            this.flags |= 16;
        } else {
            this.flags &= ~16;
        }
    }

    /**
     * Value 32 (bit 5) has no accessor; this setter and setFlag7 write bits 6 and 7.
     */
    public final void setFlag6(boolean value) {
        if (value) {
            this.flags |= 64;
        } else {
            this.flags &= ~64;
        }
    }

    public final void setFlag7(boolean value) {
        if (value) {
            this.flags |= 128;
        } else {
            this.flags &= ~128;
        }
    }
}
