/*
 * Wraps a mutable 32-bit value together with a fixed kind tag and scale set by whichever
 * constructor built it. Accessors expose the value, its kind and its individual bytes.
 */
package com.belvovio.viewer.internal.codec.image.core.engine.predict;

class ConnectionState {

    private final byte kind;

    private final short scale;
    private int value;

    /**
     * Kind 2 carries the given scale. The int constructor sets kind 1 and the long one kind 0,
     * both with scale 1.
     */
    public ConnectionState(int value, short scale) {
        this.kind = 2;
        this.value = value;
        this.scale = scale;
    }

    public ConnectionState(int value) {
        this.kind = 1;
        this.value = value;
        this.scale = 1;
    }

    public ConnectionState(long l) {
        this.kind = 0;
        // Only the low 32 bits of the long are kept.
        this.value = (int) l;
        this.scale = 1;
    }

    protected ConnectionState(byte kind, short scale, int value) {
        this.kind = kind;
        this.scale = scale;
        this.value = value;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final short getScale() {
        return this.scale;
    }

    /**
     * Gets the value of the number as a 32-bit signed integer.
     *
     * @return The 32-bit signed integer equivalent of the value of the number.
     */
    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public final int toInt() {
        return getValue();
    }

    public final int intValue() {
        return getValue();
    }

    public final boolean isKindOne() {
        return this.kind == 1;
    }

    public final boolean isKindTwo() {
        return (this.kind & 255) == 2;
    }

    public final boolean isKindZero() {
        return (this.kind & 255) == 0;
    }

    /**
     * index 0 is the lowest byte. For value 0x12345678, byteAt(1) returns 0x56.
     */
    public final int byteAt(int index) {
        return (this.getValue() >> index * 8) & 0xFF;
    }

}
