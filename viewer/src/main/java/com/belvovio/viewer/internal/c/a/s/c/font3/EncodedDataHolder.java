/*
 * Mutable holder for a byte array, an offset size that starts at 4 and an enabled flag that starts
 * false. Each value has a plain getter and setter, and the array is stored as given, not copied.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class EncodedDataHolder {
    private byte[] data;
    private int offsetSize = 4;
    private boolean enabled;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final int getOffsetSize() {
        return offsetSize;
    }

    public final void setOffsetSize(int value) {
        offsetSize = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
