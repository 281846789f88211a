/*
 * Abstract base for records that carry a 16-byte property identifier and an optional raw byte
 * payload on top of the type and size kept by BinaryBase. Subclasses supply the serialized bytes
 * and the data size. The identifier is filled either by reading 16 bytes from a reader or by
 * copying from a CipherKey built from bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.vendor.core.format.impl.crypto.CipherKey;
import com.belvovio.viewer.internal.vendor.core.format.impl.io.BinaryReader;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public abstract class BinaryRecord extends BinaryBase {
    private StyleGuid properties = new StyleGuid();
    private byte[] data;
    public long sequence = 0L;

    public BinaryRecord(int type, byte payloadSize) {
        super(type, payloadSize);
    }

    public final StyleGuid getProperties() {
        return this.properties;
    }

    /**
     * The argument is the source: its values are copied into this record's own properties object,
     * which keeps its identity.
     */
    public final void copyPropertiesTo(StyleGuid other) {
        other.copyTo(this.properties);
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    public abstract byte[] getBytes();

    // Record type relative to 0xF018
    public final int getCodeIndex() {
        // Masks the type code to its unsigned 16-bit value and subtracts 61464 (0xF018); a type
        // code of 0xF01A gives 61466 - 61464 = 2.
        return (this.getHeader().getTypeCode() & '\uffff') - 61464;
    }

    /**
     * Consumes exactly 16 bytes from the reader.
     */
    protected static StyleGuid readProperties(BinaryReader reader) {
        return new StyleGuid(reader.readBytes(16));
    }

    protected final void setPropertiesFromBytes(byte[] value) {
        CipherKey.fromBytes(value).copyTo(this.properties);
    }

    @Override
    public abstract int getDataSize();
}
