package com.belvovio.viewer.internal.codec.predict;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Represents a byte pair.
 */
class BytePair extends TypedBase implements Cloneable {
    /**
     * The first byte in the pair.
     */
    public byte first;
    /**
     * The second byte in the pair.
     */
    public byte second;

    /**
     * Initializes a new instance of the {@link BytePair} class.
     * @param first The first byte in the pair.
     * @param second The second byte in the pair.
     */
    public BytePair(byte first, byte second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Initializes a new instance of the {@link BytePair} class.
     */
    public BytePair() {
    }

    /**
     * Copies the contents of this {@link BytePair} into a destination instance.
     * @param dst When the method completes, contains a distinct copy of the original {@link BytePair}.
     */
    public void copyInto(BytePair dst) {
        // This is the single place listing the fields; copy, clone, Clone and CloneTo all go
        // through it.
        dst.first = this.first;
        dst.second = this.second;
    }

    /**
     * Copies the contents of the {@link BytePair} into a new {@link BytePair} instance.
     */
    public BytePair copy() {
        BytePair copy = new BytePair();
        this.copyInto(copy);

        return copy;
    }

    /**
     * Returns a new instance via copy rather than Object.clone.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Checks whether all values in the {@link BytePair} and another instance are equivalent.
     * @param other Another {@link BytePair} instance to use in the comparison.
     */
    private boolean valuesEqual(BytePair other) {
        // Bytes compare by their signed values, which are equal exactly when the bits are equal.
        return other.first == this.first && other.second == this.second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Also returns false for null; subclasses of BytePair are compared by field values.
        if (!(obj instanceof BytePair)) {
            return false;
        }

        return this.valuesEqual((BytePair)obj);
    }

    @Override
    public int hashCode() {
        return (this.first & 0xFF) << 8 | (this.second & 0xFF);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a BytePair throws ClassCastException.
        this.copyInto((BytePair)target);
    }
}
