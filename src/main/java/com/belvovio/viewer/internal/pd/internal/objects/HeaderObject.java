/*
 * Models a header record whose type is forced to 0x4001 when it is built. It carries two separate
 * bit sets: isHeaderFlag uses bit 0 of the inherited flags, while isBit0Set and setBit0 use bit 0
 * of this class's own integer field. isValid accepts the header only if the type, size, header
 * length and descriptor version all match.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PdfHeaderInfo;

/**
 * Header record (type 0x4001).
 */
public final class HeaderObject extends PdfIndirectBase {

    private int flags;
    private int dataLength;
    private int offset;
    private PdfHeaderInfo descriptor;

    public HeaderObject(RecordHeader header) {
        super(header);
        // Runs after the base constructor, so it replaces any type the base set.
        setType((short) 0x4001);
    }

    public boolean isHeaderFlag() {
        return isFlagSet(0);
    }

    public void setHeaderFlag(boolean value) {
        setFlag(0, value);
    }

    public boolean isBit0Set() {
        return (flags & 0x0001) > 0;
    }

    public void setBit0(boolean value) {
        // Clearing bit 0 first lets false take effect and keeps the other bits; flags 0x0003 with
        // false becomes 0x0002.
        flags &= ~1;
        if (value) {
            flags |= 0x0001;
        }
    }

    public int getOptionFlags() {
        return flags;
    }

    public void setOptionFlags(int flags) {
        this.flags = flags;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public PdfHeaderInfo getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(PdfHeaderInfo descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Checks the record type, the sizes and the descriptor value.
     *
     * @return True if the header is valid.
     */
    public boolean isValid() {
        // The null test comes before getVersion, so && stops at a missing descriptor and returns
        // false instead of failing.
        return getType() == 0x4001 && getSize() == 28 && getHeaderLength() == 16
                && descriptor != null && descriptor.getVersion() == 900097;
    }
}
