/*
 * Represents elements of the binary field GF(2^193), each held as four 64-bit words. Every
 * arithmetic operation hands its word arrays to Field193 and wraps a freshly allocated result
 * array in a new element, so existing elements are never changed. Addition, subtraction and
 * negation follow characteristic-2 rules, so subtract reuses add and negate returns the element
 * itself. The fused product methods add unreduced products in an 8-word buffer and reduce only
 * once at the end. Any FieldElement argument is cast to this class, so mixing in elements of
 * another field throws ClassCastException.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;

final class Binary193FieldElement extends FieldElement.BinaryElement {
    protected long[] values;

    /**
     * Accepts only values from 0 up to 2^193 - 1. For example, 2^193 - 1 has a bitLength of 193
     * and is accepted, while 2^193 has a bitLength of 194 and is rejected.
     */
    public Binary193FieldElement(final BigInteger x) {
        if (x == null || x.signum() < 0 || x.bitLength() > 193) {
            throw new IllegalArgumentException("x value invalid for SecT193FieldElement");
        }
        this.values = Field193.fromBigInteger(x);
    }

    public Binary193FieldElement() {
        this.values = new long[4];
    }

    /**
     * Stores the given array itself rather than a copy, so the caller must not change it
     * afterwards. Every internal caller passes an array it has just allocated.
     */
    protected Binary193FieldElement(final long[] values) {
        this.values = values;
    }

    @Override
    public final boolean isOne() {
        return WordArray.isOne(this.values);
    }

    @Override
    public final boolean isZero() {
        return WordArray.isZero(this.values);
    }

    @Override
    public final boolean testBitZero() {
        return (this.values[0] & 0x1L) != 0x0L;
    }

    @Override
    public final BigInteger toBigInteger() {
        return WordArray.toBigInteger(this.values);
    }

    @Override
    public final int getFieldSize() {
        return 193;
    }

    @Override
    public final FieldElement add(final FieldElement b) {
        final long[] z = new long[4];
        Field193.add(this.values, ((Binary193FieldElement) b).values, z);
        return new Binary193FieldElement(z);
    }

    @Override
    public final FieldElement addOne() {
        final long[] z = new long[4];
        Field193.addOne(this.values, z);
        return new Binary193FieldElement(z);
    }

    @Override
    public final FieldElement subtract(final FieldElement b) {
        // In a binary field x - y equals x + y, so subtraction is just addition.
        return this.add(b);
    }

    @Override
    public final FieldElement multiply(final FieldElement b) {
        final long[] z = new long[4];
        Field193.multiply(this.values, ((Binary193FieldElement) b).values, z);
        return new Binary193FieldElement(z);
    }

    @Override
    public final FieldElement multiplyMinusProduct(final FieldElement b, final FieldElement x, final FieldElement y) {
        // Because minus equals plus in characteristic 2, this gives the same result as
        // multiplyPlusProduct.
        return this.multiplyPlusProduct(b, x, y);
    }

    @Override
    public final FieldElement multiplyPlusProduct(final FieldElement b, final FieldElement x, final FieldElement y) {
        final long[] lx = this.values;
        final long[] lb = ((Binary193FieldElement) b).values;
        final long[] lx2 = ((Binary193FieldElement) x).values;
        final long[] ly = ((Binary193FieldElement) y).values;
        // The eight words (512 bits) are enough for the sum of two unreduced products of 193-bit
        // operands, each under 385 bits. Reducing once after both additions saves a reduction
        // step.
        final long[] tt = new long[8];
        Field193.multiplyAddToExt(lx, lb, tt);
        Field193.multiplyAddToExt(lx2, ly, tt);
        final long[] z = new long[4];
        Field193.reduce(tt, z);
        return new Binary193FieldElement(z);
    }

    @Override
    public final FieldElement divide(final FieldElement b) {
        return this.multiply(b.invert());
    }

    @Override
    public final FieldElement negate() {
        // In characteristic 2 every element is its own additive inverse.
        return this;
    }

    @Override
    public final FieldElement square() {
        final long[] z = new long[4];
        Field193.square(this.values, z);
        return new Binary193FieldElement(z);
    }

    @Override
    public final FieldElement squarePlusProduct(final FieldElement x, final FieldElement y) {
        final long[] lx = this.values;
        final long[] lx2 = ((Binary193FieldElement) x).values;
        final long[] ly = ((Binary193FieldElement) y).values;
        final long[] tt = new long[8];
        Field193.squareAddToExt(lx, tt);
        Field193.multiplyAddToExt(lx2, ly, tt);
        final long[] z = new long[4];
        Field193.reduce(tt, z);
        return new Binary193FieldElement(z);
    }

    @Override
    public final FieldElement squarePow(final int k) {
        // Zero or negative k means no squaring, and the element itself is returned.
        if (k <= 0) {
            return this;
        }
        final long[] z = new long[4];
        Field193.squareN(this.values, k, z);
        return new Binary193FieldElement(z);
    }

    @Override
    public final int trace() {
        // Returns the lowest bit of the first word.
        return (int) this.values[0] & 0x1;
    }

    @Override
    public final FieldElement invert() {
        final long[] z = new long[4];
        Field193.invert(this.values, z);
        return new Binary193FieldElement(z);
    }

    @Override
    public final FieldElement sqrt() {
        final long[] z = new long[4];
        Field193.sqrt(this.values, z);
        return new Binary193FieldElement(z);
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Binary193FieldElement)) {
            return false;
        }
        final Binary193FieldElement o = (Binary193FieldElement) obj;
        // Compares the word arrays by value, so separately built elements with the same words are
        // equal. This is consistent with hashCode, which hashes the same four words.
        return WordArray.equal(this.values, o.values);
    }

    @Override
    public final int hashCode() {
        return 0x1d731f ^ ByteUtils.hash(this.values, 0, 4);
    }

}
