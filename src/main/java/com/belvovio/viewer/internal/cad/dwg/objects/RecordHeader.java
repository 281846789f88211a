/*
 * Locates and reads a record header. It scans for the signature, remembers where the signature
 * began, then reads the six-character name and the counts that Record uses to pick a body type and
 * compute the next offset.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class RecordHeader {
    /**
     * Offset at which this header starts
     */
    private long size;

    public final long getSize() {
        return size;
    }

    public final void setSize(long value) {
        size = value;
    }

    /**
     * Signature
     */
    private int signature;

    public final int getSignature() {
        return signature;
    }

    private void setSignature(int value) {
        signature = value;
    }

    /**
     * Compares only the low 16 bits, matching the scan in readFrom.
     */
    public final boolean isSignatureValid() {
        return (getSignature() & 0xFFFF) == 0xD5AC;
    }

    /**
     * Name
     */
    private String name;

    public final String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    /**
     * Record checks this before calling getTypeId, which looks the name up in
     * RecordTypes.TYPE_NAMES directly.
     */
    public final boolean hasKnownType() {
        return RecordTypes.TYPE_NAMES.containsKey(getName());
    }

    public final int getTypeId() {
        return RecordTypes.TYPE_NAMES.get_Item(getName());
    }

    /**
     * Count
     */
    private int count;

    public final int getCount() {
        return count;
    }

    private void setCount(int value) {
        count = value;
    }

    /**
     * Data length
     */
    private int dataLength;

    public final int getDataLength() {
        return dataLength;
    }

    private void setDataLength(int value) {
        dataLength = value;
    }

    private int flags;

    private void setFlags(int value) {
        flags = value;
    }

    private int unknown;

    private void setUnknown(int value) {
        unknown = value;
    }

    /**
     * Level
     */
    private int level;

    private void setLevel(int value) {
        level = value;
    }

    /**
     * Read header
     */
    public final void readFrom(ByteReader input) {
        // Reads two bytes at a time until the low 16 bits equal 0xD5AC or hasRemaining turns
        // false; in the second case the last value read need not match, and isSignatureValid
        // reports this.
        do {
            setSignature(input.readShort());
        } while (((getSignature() & 0xFFFF) != 0xD5AC) && input.hasRemaining());

        // Steps back over the two signature bytes: a match read at 100 leaves position 102, so the
        // start is 100.
        setSize(input.getPosition() - 2);

        setName(input.readString(6));
        setCount(input.readInt());
        input.skip(TypeHelper.convert(4, 9));

        setDataLength(input.readInt());
        input.skip(TypeHelper.convert(4, 9));

        setFlags(input.readInt());
        input.skip(TypeHelper.convert(4, 9));

        setUnknown(input.readInt());
        setLevel(input.readInt());

        input.skip(TypeHelper.convert(8, 9));
    }
}
