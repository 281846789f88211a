package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;

// Element of the binary field of size 131 bits, stored as three 64-bit words.
final class Brush2 extends FieldElement.Base {
  /** The words of this element. */
  protected long[] words;

  /**
   * Initializes a new instance of the Brush2 class.
   *
   * @param x The x.
   */
  public Brush2(BigInteger x) {
    // Rejects null, negative values and anything wider than 131 bits, so every element fits in the
    // three words.
    if (x == null || x.signum() < 0 || x.bitLength() > 131) {
      throw new IllegalArgumentException("x value invalid for SecT131FieldElement");
    }

    this.words = SecT131Arith.fromBigInteger(x);
  }

  /**
   * Instantiates a new instance of the Brush2 class with the value zero.
   */
  public Brush2() {
    // Three zeroed words represent zero.
    this.words = new long[3];
  }

  /**
   * Instantiates a new instance of the Brush2 class.
   *
   * @param x The words.
   */
  protected Brush2(long[] x) {
    // Keeps the given array without copying, so the caller must not modify it afterwards. The
    // arithmetic methods always pass freshly allocated arrays.
    this.words = x;
  }

  /**
   * Gets a value indicating whether this instance is zero.
   *
   * @return <c>true</c> if this instance is zero; otherwise <c>false</c>.
   */
  @Override
  public final boolean isZero() {
    return Nat131.isZero(this.words);
  }

  /**
   * Gets a value indicating whether this instance is one.
   *
   * @return <c>true</c> if this instance is one; otherwise <c>false</c>.
   */
  @Override
  public final boolean isOne() {
    return Nat131.isOne(this.words);
  }

  /**
   * Tests the bit zero.
   *
   * @return <c>true</c> if the lowest bit is set; otherwise <c>false</c>.
   */
  @Override
  public final boolean testBitZero() {
    // Only the lowest bit of the first word is tested.
    if ((this.words[0] & 1L) != 0L) {
      return true;
    }

    return false;
  }

  /**
   * Converts this element to a BigInteger.
   *
   * @return A BigInteger with the value of the instance converted.
   */
  @Override
  public final BigInteger toBigInteger() {
    return Nat131.toBigInteger(this.words);
  }

  /**
   * Gets the size of the field in bits.
   *
   * @return The size of the field in bits.
   */
  @Override
  public final int getFieldSize() {
    return 131;
  }

  /**
   * Adds the specified element to this element and returns the sum.
   *
   * @param element The element that will be added to this element.
   * @return The sum of this element and <c>element</c>.
   */
  @Override
  public final FieldElement add(FieldElement element) {
    long[] z = new long[3];
    // The cast throws ClassCastException if element is not a Brush2, so elements of different
    // field classes cannot be mixed.
    SecT131Arith.add(this.words, ((Brush2) element).words, z);
    return new Brush2(z);
  }

  /**
   * Squares this element.
   *
   * @return The result.
   */
  @Override
  public final FieldElement square() {
    long[] z = new long[3];
    SecT131Arith.square(this.words, z);
    return new Brush2(z);
  }

  /**
   * Subtracts the specified element from this element and returns the difference.
   *
   * @param element The element that will be subtracted from this element.
   * @return The difference.
   */
  @Override
  public final FieldElement subtract(FieldElement element) {
    // addition and subtraction are the same in a binary field
    return this.add(element);
  }

  /**
   * Multiplies this element by the specified element and returns the product.
   *
   * @param element The element that will be multiplied to this element.
   * @return The product.
   */
  @Override
  public final FieldElement multiply(FieldElement element) {
    long[] z = new long[3];
    SecT131Arith.multiply(this.words, ((Brush2) element).words, z);
    return new Brush2(z);
  }

  /**
   * Computes <c>(this * b + x * y)</c>.
   *
   * @param b An element of the field.
   * @param x An element of the field.
   * @param y An element of the field.
   * @return <c>(this * b + x * y)</c>
   */
  @Override
  public final FieldElement multiplyAdd(FieldElement b, FieldElement x, FieldElement y) {
    // Delegates to multiplyAddMultiply, which reduces only once at the end.
    return multiplyAddMultiply(b, x, y);
  }

  /**
   * Computes <c>(this * b + x * y)</c> without intermediate reductions.
   *
   * @param b An element of the field.
   * @param x An element of the field.
   * @param y An element of the field.
   * @return <c>(this * b + x * y)</c>
   */
  @Override
  public final FieldElement multiplyAddMultiply(FieldElement b, FieldElement x, FieldElement y) {
    long[] aWords = this.words;
    long[] bWords = ((Brush2) b).words;
    long[] xWords = ((Brush2) x).words;
    long[] yWords = ((Brush2) y).words;

    // Five words hold the unreduced sum of both products. Reducing once at the end saves one
    // reduction compared with two separate multiplies.
    long[] z = new long[5];
    SecT131Arith.multiplyAddToExt(aWords, bWords, z);
    SecT131Arith.multiplyAddToExt(xWords, yWords, z);

    long[] r = new long[3];
    SecT131Arith.reduce(z, r);

    return new Brush2(r);
  }

  /**
   * Divides this element by the specified element and returns the quotient.
   *
   * @param element The element that will divide this element.
   * @return The quotient.
   */
  @Override
  public final FieldElement divide(FieldElement element) {
    // Division is multiplication by the inverse of element.
    return this.multiply(element.invert());
  }

  /**
   * Gets the additive inverse of this element.
   *
   * @return The additive inverse, which equals this element in a binary field.
   */
  @Override
  public final FieldElement negate() {
    // In a binary field x + x = 0, so every element is its own additive inverse and this instance
    // is returned unchanged.
    return this;
  }

  /**
   * Gets the square root of this element.
   *
   * @return The square root of this element.
   */
  @Override
  public final FieldElement sqrt() {
    long[] z = new long[3];
    SecT131Arith.sqrt(this.words, z);
    return new Brush2(z);
  }

  /**
   * Computes <c>(this * this + x * y)</c> without intermediate reductions.
   *
   * @param x An element of the field.
   * @param y An element of the field.
   * @return The resulting element.
   */
  @Override
  public final FieldElement squareAddProduct(FieldElement x, FieldElement y) {
    long[] aWords = this.words;
    long[] xWords = ((Brush2) x).words;
    long[] yWords = ((Brush2) y).words;

    long[] z = new long[5];
    // The square and the product accumulate into the same extended buffer before the single
    // reduction.
    SecT131Arith.squareAddToExt(aWords, z);
    SecT131Arith.multiplyAddToExt(xWords, yWords, z);

    long[] r = new long[3];
    SecT131Arith.reduce(z, r);

    return new Brush2(r);
  }

  /**
   * Squares this element the specified number of times.
   *
   * @param count The number of times to square this element.
   * @return The result.
   */
  @Override
  public final FieldElement squareRepeated(int count) {
    // A count of zero or less returns this element itself, without copying.
    if (count <= 0) {
      return this;
    }

    long[] z = new long[3];
    SecT131Arith.squareN(this.words, count, z);
    return new Brush2(z);
  }

  /**
   * Returns the trace of this element.
   *
   * @return The trace of this element.
   */
  @Override
  public final int trace() {
    return SecT131Arith.trace(this.words);
  }

  /**
   * Gets the multiplicative inverse of this element.
   *
   * @return The multiplicative inverse of this element.
   */
  @Override
  public final FieldElement invert() {
    long[] z = new long[3];
    SecT131Arith.invert(this.words, z);
    return new Brush2(z);
  }

  /**
   * Returns the half-trace of this element.
   *
   * @return The half-trace of this element.
   */
  @Override
  public final FieldElement halfTrace() {
    long[] z = new long[3];
    SecT131Arith.halfTrace(this.words, z);
    return new Brush2(z);
  }

  /**
   * Determines whether the specified object is equal to this instance.
   *
   * @param obj The object to compare with this instance.
   * @return <c>true</c> if the specified object is equal to this instance; otherwise, <c>false</c>.
   */
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    // Only another Brush2 can compare equal. The word arrays are compared by value, not by
    // identity.
    if (!(obj instanceof Brush2)) {
      return false;
    }

    Brush2 otherFieldElement = (Brush2) obj;
    return Nat131.equal(this.words, otherFieldElement.words);
  }

  /**
   * Returns a hash code for this instance.
   *
   * @return A hash code for this instance.
   */
  @Override
  public final int hashCode() {
    // The hash covers all three words, so elements that are equal under equals also hash alike.
    return 0x202F8
        ^ ByteUtils.hash(this.words, 0, 3);
  }
}
