/*
 * Mutable holder of an index, a length and a one-byte type. It has plain getters and setters with
 * no validation, and all three values start at zero.
 */
package com.belvovio.viewer.internal.pdf.content;

public final class Descriptor {

    private int index;
    private int length;
    private byte type;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    public final byte getType() {
        return this.type;
    }

    public final void setType(byte value) {
        this.type = value;
    }
}
