/*
 * Carries the common record header: a page-resources handle, a 16-bit type, 16-bit flags, the
 * total and data sizes, and an offset. Subclasses supply getPayloadSize; getRecordSize pads that
 * to four bytes and adds a 12-byte header, and updateSize writes both sizes back. Helpers read and
 * write single flag bits and the low and high flag bytes. Equality and hashing cover type, flags,
 * size and data size, but not the offset or the handle.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.gdiplus.enums2.EmfPlusRecordType;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RecordHeader extends DeepCopyable {
    private com.belvovio.viewer.internal.core.imaging.system.drawing.recordstore.PageResources handle;
    private short type;
    private short flags;
    private int size;
    private int dataSize;
    private long offset;

    public RecordHeader() {
    }

    public RecordHeader(com.belvovio.viewer.internal.core.imaging.system.drawing.recordstore.PageResources handle) {
        this.handle = handle;
    }

    /**
     * Copies every header field, the offset included; the handle reference is shared, not copied.
     */
    public RecordHeader(RecordHeader recordHeader) {
        this(recordHeader.getHandle());
        setType(recordHeader.getType());
        this.flags = recordHeader.getFlags();
        this.size = recordHeader.getSize();
        this.dataSize = recordHeader.getDataSize();
        this.offset = recordHeader.offset;
    }

    public final com.belvovio.viewer.internal.core.imaging.system.drawing.recordstore.PageResources getHandle() {
        return this.handle;
    }

    public final short getType() {
        return type;
    }

    public final void setType(short value) {
        type = value;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final byte getLowByte() {
        return (byte) (flags & 0xff);
    }

    /**
     * Clears bits 0 to 7 first, then ORs in the value masked to 0xff, so a negative byte cannot
     * sign-extend into the high byte.
     */
    public final void setLowByte(byte value) {
        this.flags &= ~0xff;
        this.flags |= value & 0xff;
    }

    /**
     * Reads bits 8 to 15 of the flags and returns them as a signed byte, so callers mask with 0xFF
     * to get 0 to 255.
     */
    public final byte getHighByte() {
        return (byte) ((flags & 0xff00) >> 8);
    }

    /**
     * Throws in this class, so getRecordSize and updateSize work only on subclasses that override
     * it.
     */
    public int getPayloadSize() {
        throw new com.belvovio.viewer.internal.core.imaging.engine.exceptions.FontFormatException2("Should be overridden in inheritors");
    }

    public final int getRecordSize() {
        // payload padded to a 4-byte boundary plus the 12-byte header
        int recSize = getPayloadSize();
        // For example, a 10-byte payload is rounded up to 12 and the record size is 24; a 12-byte
        // payload stays 12.
        if (recSize % 4 != 0) {
            recSize += 4 - (recSize % 4);
        }
        return 12 + recSize;
    }

    /**
     * Size is set first because the data size is read back from it: size minus 12, which is the
     * padded payload.
     */
    public final void updateSize() {
        setSize(getRecordSize());
        setDataSize(getSize() - 12);
    }

    /**
     * Only bits 0 to 15 are meaningful because flags is a short; for example, bit 14 tests 0x4000.
     */
    public final boolean isFlagSet(int bitNumber) {
        return (flags & (1 << bitNumber)) == (1 << bitNumber);
    }

    public final byte getFlagsByte() {
        return (byte) (flags & 0xff);
    }

    public final void setFlag(int bitNumber, boolean value) {
        int i = (1 << bitNumber);
        this.flags = (short) (value ? (this.getFlags() | i) : (this.getFlags() & ~i));
    }

    public final void setFlagsByte(byte value) {
        flags &= ~0xff;
        flags |= value & 0xff;
    }

    @Override
    public String toString() {
        return StringUtil.format("Type: {0}, Flags: {1}, Size: {2}, DataSize: {3}, Offset: {4}", EnumConverter.getNameOf(EmfPlusRecordType.class, type), flags, size, dataSize, offset);
    }

    protected final boolean equalsHeader(RecordHeader header) {
        return type == header.type
                && flags == header.flags
                && size == header.size
                && dataSize == header.dataSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsHeader((RecordHeader) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode = (hashCode * 397) ^ ((int) type);
        hashCode = (hashCode * 397) ^ (ShortHelper.hashOf((short) flags));
        hashCode = (hashCode * 397) ^ size;
        hashCode = (hashCode * 397) ^ dataSize;
        return hashCode;
    }
}
