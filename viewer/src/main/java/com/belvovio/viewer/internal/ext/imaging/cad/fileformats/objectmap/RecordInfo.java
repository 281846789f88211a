/*
 * Holds one record's address, flags and size as read by the section handler. All three are fixed
 * at construction, and OffsetTable adds up the sizes.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.objectmap;

public class RecordInfo {
    private int size;

    public final int getSize() {
        return size;
    }

    private void setSize(int value) {
        size = value;
    }

    private int address;

    public final int getAddress() {
        return address;
    }

    private void setAddress(int value) {
        address = value;
    }

    private short flags;

    public final short getFlags() {
        return flags;
    }

    private void setFlags(short value) {
        flags = value;
    }

    /**
     * The parameter order differs from the order in the stream, which is flags, size, address.
     */
    public RecordInfo(int address, short flags, int size) {
        this.setAddress(address);
        this.setFlags(flags);
        this.setSize(size);
    }
}
