package com.belvovio.viewer.internal.c.a.i.internal.fft;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.DivideByZeroException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents a complex number.
 */
public class Complex extends DeepCloneable {

  private static final String DIVIDE_BY_ZERO_MESSAGE = "Can not divide by zero.";

  /**
   * Package-private so AbstractFourierTransform can read and write the parts directly without
   * accessor calls. The class is mutable: several methods change this object or out[0] in place.
   */
  double real;
  double imaginary;

  /**
   * Shared instance. Every use in this class goes through duplicate() first, so ZERO itself is
   * never written.
   */
  private static final Complex ZERO = new Complex(0.0d, 0.0d);

  /**
   * Initializes a new instance of the {@link Complex} class.
   */
  public Complex() {
  }

  /**
   * Gets the imaginary part of this {@link Complex} object.
   *
   * @return The imaginary part of this {@link Complex} object.
   */
  public double getImaginary() {

    return this.imaginary;
  }

  /**
   * Gets the real part of this {@link Complex} object.
   *
   * @return The real part of this {@link Complex} object.
   */
  public double getReal() {

    return this.real;
  }

  /**
   * Sets the real part of this {@link Complex} object.
   *
   * @param value The new real part of this {@link Complex} object.
   */
  public void setReal(double value) {

    this.real = value;
  }

  /**
   * Gets the absolute value (or magnitude) of this {@link Complex} number.
   * <p>
   * <p>
   * The absolute value is the distance of this {@link Complex} object from the
   * origin.
   * </p>
   *
   * @return The absolute value of this {@link Complex} number.
   */
  public double abs() {

    // Same value as the square root of squaredMagnitude(), e.g. (3, 4) gives 5.
    return MathHelper.Sqrt((real * real) + (imaginary * imaginary));
  }

  /**
   * Gets the phase (or argument) of this {@link Complex} number.
   * <p>
   * <p>
   * The phase is the angle formed by the line between a {@link Complex} number
   * and the real axis.
   * </p>
   *
   * @return The phase (or argument) of this {@link Complex} number.
   */
  public double arg() {

    return MathHelper.Atan2(imaginary, real);
  }

  /**
   * Gets the squared magnitude of this {@link Complex} number.
   * <p>
   * <p>
   * The magnitude is the distance of this {@link Complex} object from the
   * origin.
   * </p>
   *
   * @return The squared magnitude of this {@link Complex} number.
   */
  public double squaredMagnitude() {

    return (real * real) + (imaginary * imaginary);
  }

  /**
   * Initializes a new instance of the {@link Complex} class.
   *
   * @param realValue      The first pair's real value.
   * @param imaginaryValue The first pair's imaginary value.
   */
  public Complex(double realValue, double imaginaryValue) {

    this.real = realValue;
    this.imaginary = imaginaryValue;
  }

  /**
   * Sets the real and imaginary values of this {@link Complex} object.
   *
   * @param newReal      The new real value for this {@link Complex} object.
   * @param newImaginary The new imaginary value for this {@link Complex} object.
   * @return A reference to this {@link Complex} object.
   */
  public Complex set(double newReal, double newImaginary) {

    this.real = newReal;
    this.imaginary = newImaginary;
    return this;
  }

  /**
   * Initializes a new instance of the {@link Complex} class.
   *
   * @param src The source pair to copy.
   */
  public Complex(Complex src) {

    this.real = src.real;
    this.imaginary = src.imaginary;
  }

  /**
   * Calculates the sum of two {@link Complex} numbers.
   *
   * @param lhs A {@link Complex} number.
   * @param rhs Another {@link Complex} number.
   * @return The sum of left and right.
   */
  public static Complex add(Complex lhs, Complex rhs) {

    return new Complex(lhs.real + rhs.real, lhs.imaginary + rhs.imaginary);
  }

  /**
   * Calculates the sum of a {@link Complex} number and a real number.
   *
   * @param lhs A {@link Complex} number.
   * @param rhs A real number.
   * @return The sum of left and right.
   */
  public static Complex add(Complex lhs, double rhs) {

    return new Complex(lhs.real + rhs, lhs.imaginary);
  }

  /**
   * Calculates the sum of a {@link Complex} number and a complex number.
   * 
   * @param lhs A {@link Complex} number.
   * @param rhs A complex number.
   * @param out Resulting sum.
   */
  public static void addInto(Complex lhs, Complex rhs, Complex[] out) {

    // out[0] must already hold an instance. Each component is computed only from the matching
    // components, so out[0] may be lhs or rhs itself.
    out[0].real = lhs.real + rhs.real;
    out[0].imaginary = lhs.imaginary + rhs.imaginary;
  }

  /**
   * Calculates the sum of a {@link Complex} number and a real number.
   * 
   * @param lhs A {@link Complex} number.
   * @param rhs A real number.
   * @param out Resulting sum.
   */
  public static void addInto(Complex lhs, double rhs, Complex[] out) {

    out[0].real = lhs.real + rhs;
    out[0].imaginary = lhs.imaginary;
  }

  /**
   * Calculates the difference between two {@link Complex} numbers.
   * 
   * @param lhs A {@link Complex} value defined as left.
   * @param rhs A {@link Complex} value defined as right.
   * @return The difference of the left and right parameters.
   */
  public static Complex subtract(Complex lhs, Complex rhs) {

    return new Complex(lhs.real - rhs.real, lhs.imaginary - rhs.imaginary);
  }

  /**
   * Calculates the difference between a {@link Complex} number and a
   * double-precision floating-point number.
   * 
   * @param lhs A {@link Complex} value defined as left.
   * @param rhs A double-precision floating-point value defined as right.
   * @return The difference of the left and right parameters.
   */
  public static Complex subtract(Complex lhs, double rhs) {

    return new Complex(lhs.real - rhs, lhs.imaginary);
  }

  /**
   * Calculates the difference between a real number and a {@link Complex} number.
   * 
   * @param lhs A double-precision floating-point value defined as left.
   * @param rhs A {@link Complex} value defined as right.
   * @return The difference between the left and right parameters.
   */
  public static Complex subtract(double lhs, Complex rhs) {

    return new Complex(lhs - rhs.real, -rhs.imaginary);
  }

  /**
   * Calculates the difference between a {@link Complex} number and a complex
   * number.
   * 
   * @param lhs Subtrahend.
   * @param rhs Minuend.
   * @param out Resulting difference.
   */
  public static void subtractInto(Complex lhs, Complex rhs, Complex[] out) {

    out[0].real = lhs.real - rhs.real;
    out[0].imaginary = lhs.imaginary - rhs.imaginary;
  }

  /**
   * Calculates the difference between a {@link Complex} number and a real
   * number.
   * 
   * @param lhs Subtrahend.
   * @param rhs Minuend.
   * @param out Resulting difference.
   */
  public static void subtractInto(Complex lhs, double rhs, Complex[] out) {

    out[0].real = lhs.real - rhs;
    out[0].imaginary = lhs.imaginary;
  }

  /**
   * Calculates the difference between a real number and a {@link Complex}
   * number.
   * 
   * @param lhs Subtrahend.
   * @param rhs Minuend.
   * @param out Resulting difference.
   */
  public static void subtractInto(double lhs, Complex rhs, Complex[] out) {

    out[0].real = lhs - rhs.real;
    out[0].imaginary = -rhs.imaginary;
  }

  /**
   * Gets the product of two {@link Complex} numbers.
   *
   * @param lhs A {@link Complex} value defined as left.
   * @param rhs A {@link Complex} value defined as right.
   * @return The product of the left and right parameters.
   */
  public static Complex multiply(Complex lhs, Complex rhs) {

    double a = lhs.real;
    double b = lhs.imaginary;
    double c = rhs.real;
    double d = rhs.imaginary;

    return new Complex((a * c) - (b * d), (a * d) + (b * c));
  }

  /**
   * Gets the product of a {@link Complex} number and a double-precision
   * floating-point number.
   *
   * @param lhs A {@link Complex} value defined as left.
   * @param rhs A double-precision floating-point value defined as right.
   * @return The product of the left and right parameters.
   */
  public static Complex multiply(Complex lhs, double rhs) {

    return new Complex(lhs.real * rhs, lhs.imaginary * rhs);
  }

  /**
   * Calculates the product of two {@link Complex} numbers.
   *
   * @param lhs    First multiplier.
   * @param rhs    Second multiplier.
   * @param result Resulting product.
   */
  public static void multiplyInto(Complex lhs, Complex rhs, Complex result) {

    double a = lhs.real;
    double b = lhs.imaginary;
    double c = rhs.real;
    double d = rhs.imaginary;

    // The parts are copied into locals before anything is written, so result may be the same
    // object as lhs or rhs.
    result.real = (a * c) - (b * d);
    result.imaginary = (a * d) + (b * c);
  }

  /**
   * Calculates the product of a {@link Complex} number and a real number.
   *
   * @param lhs A {@link Complex} number.
   * @param rhs A real number.
   * @param out Resulting product.
   */
  public static void multiplyInto(Complex lhs, double rhs, Complex[] out) {

    // out[0] must already hold an instance; it may be lhs itself.
    out[0].real = lhs.real * rhs;
    out[0].imaginary = lhs.imaginary * rhs;
  }

  /**
   * The division of two {@link Complex} numbers.
   *
   * @param lhs A {@link Complex} value defined as left.
   * @param rhs A {@link Complex} value defined as right.
   * @return The division result.
   */
  public static Complex divide(Complex lhs, Complex rhs) {

    // Pull out the real/imaginary components
    double a = lhs.real;
    // Worked example: (1 + 2i) / (3 + 4i) gives den = 25, real = (3 + 8) / 25 = 0.44 and imaginary
    // = (6 - 4) / 25 = 0.08.
    double b = lhs.imaginary;
    double c = rhs.real;
    double d = rhs.imaginary;

    // So that we only have to check for division by zero errors once, we'll compute
    // the denominator
    // now.
    double den = (c * c) + (d * d);

    // Now check for division by zero
    if (den == 0.0d) {
      // Only an exact zero throws. den can also underflow to 0 when both divisor parts are tiny,
      // e.g. c = 1e-200 and d = 0, so such divisors throw as well.
      throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
    }

    // Now we can just compute the denominator once so we don't waste time doing
    // excess
    // multiplications.
    den = 1.0d / den;

    // Now we can do our calculations and store the result.
    return new Complex(((a * c) + (b * d)) * den, ((b * c) - (a * d)) * den);
  }

  /**
   * Gets the division of a {@link Complex} number and a double-precision
   * floating-point number.
   *
   * @param lhs A {@link Complex} value defined as left.
   * @param rhs A double-precision floating-point value defined as right.
   * @return The division of a {@link Complex} number and a double-precision
   * floating-point number.
   */
  public static Complex divide(Complex lhs, double rhs) {

    // Only an exact zero is rejected; any other divisor, however small, is used as is.
    if (rhs == 0.0d) {
      throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
    }
    return new Complex(lhs.real / rhs, lhs.imaginary / rhs);
  }

  /**
   * Gets the division of a double-precision floating-point number and a
   * {@link Complex} number.
   *
   * @param lhs A double-precision floating-point value defined as left.
   * @param rhs A {@link Complex} value defined as right.
   * @return The division of a double-precision floating-point number and a
   * 'Complex' number.
   */
  public static Complex divide(double lhs, Complex rhs) {

    double den = (rhs.real * rhs.real) + (rhs.imaginary * rhs.imaginary);
    if (den == 0.0d) {
      throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
    }

    return new Complex((lhs * rhs.real) / den, -(lhs * rhs.imaginary) / den);
  }

  /**
   * Calculates the division of two {@link Complex} numbers.
   *
   * @param lhs    Dividend.
   * @param rhs    Divisor.
   * @param result Resulting quotient.
   */
  public static void divideInto(Complex lhs, Complex rhs, Complex[] result) {

    // Pull out the real/imaginary components
    double a = lhs.real;
    double b = lhs.imaginary;
    double c = rhs.real;
    double d = rhs.imaginary;

    // So that we only have to check for division by zero errors once, we'll compute
    // the denominator
    // now.
    double den = (c * c) + (d * d);

    // Now check for division by zero
    if (den == 0.0d) {
      throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
    }

    // Now we can just compute the denominator once so we don't waste time doing
    // excess
    // multiplications.
    den = 1.0d / den;

    // Now we can do our calculations and store the result.
    result[0].real = ((a * c) + (b * d)) * den;
    // All inputs are read into locals first, so result[0] may be lhs or rhs.
    result[0].imaginary = ((b * c) - (a * d)) * den;
  }

  /**
   * Calculates the division of a {@link Complex} number and a real number.
   * 
   * @param lhs    Dividend.
   * @param rhs    Divisor.
   * @param result Resulting quotient.
   */
  public static void divideInto(Complex lhs, double rhs, Complex[] result) {

    if (rhs == 0.0d) {
      throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
    }

    result[0].real = lhs.real / rhs;
    result[0].imaginary = lhs.imaginary / rhs;
  }

  /**
   * Calculates the division of a real number and a {@link Complex} number.
   * 
   * @param lhs    Dividend.
   * @param rhs    Divisor.
   * @param result Resulting quotient.
   */
  public static void divideInto(double lhs, Complex rhs, Complex[] result) {

    double c = rhs.real;
    double d = rhs.imaginary;
    double den = (c * c) + (d * d);
    if (den == 0.0d) {
      throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
    }

    result[0].real = (lhs * c) / den;
    result[0].imaginary = -(lhs * d) / den;
  }

  /**
   * Gets a negative {@link Complex} number.
   *
   * @param value A {@link Complex} value.
   * @return The negated value.
   */
  public static Complex negate(Complex value) {

    return new Complex(-value.real, -value.imaginary);
  }

  /**
   * Calculates the two numbers are nearly the same value.
   *
   * @param left  The {@link Complex} number to test.
   * @param right The {@link Complex} number to compare with.
   * @return {@code true} if the the two numbers are close in value; otherwise,
   * {@code false}.
   */
  public static boolean approximatelyEquals(Complex left, Complex right) {

    // Absolute tolerance applied to each part separately, not scaled by magnitude.
    return approximatelyEquals(left, right, 8.881784197001252e-016d);
  }

  /**
   * Calculates the two numbers are nearly the same value.
   *
   * @param left  The {@link Complex} number to test.
   * @param right The {@link Complex} number to compare with.
   * @param e     The maximum difference between two numbers
   *              parameter.
   * @return {@code true} if the the two numbers are close in value; otherwise,
   * {@code false}.
   */
  public static boolean approximatelyEquals(Complex left, Complex right, double e) {

    // Both parts must be within e. A NaN in either part makes the comparison false.
    return (MathHelper.Abs(left.real - right.real) <= e) && (MathHelper.Abs(left.imaginary - right.imaginary) <= e);
  }

  /**
   * Converts the string representation of a complex number to its complex number
   * equivalent.
   *
   * @param s A string representation of a complex number.
   * @return A complex number.
   * @throws FormatException {@code s} is not formatted as a complex number.
   */
  public static Complex parse(String s) {

    // Expects a parenthesised, comma-separated pair, the same shape toString writes, e.g. "(1.5,
    // -2)".
    Match2 m = new TextSearch("\\((?<real>.*),(?<imaginary>.*)\\)", 0).match(s);

    if (!m.isSuccess()) {
      throw new FormatException("String representation of the complex number is not correctly formatted.");
    }

    return new Complex(
        DoubleUtil.parseDouble(m.getGroups().get(1).getValue()),
        DoubleUtil.parseDouble(m.getGroups().get(2).getValue()));
  }

  /**
   * Converts the string representation of a complex number to its complex number
   * equivalent.
   *
   * @param value  A string representation of a complex number.
   * @param result When this method returns, contains a complex number equivalent
   *               of the string passed in, if the parsing succeeded, or a zero
   *               complex number if the parsing failed. The conversion fails if
   *               the {@code value} parameter is not formatted as a complex
   *               number.
   * @return {@code true} if the parsing was successful; otherwise, {@code false}.
   */
  public static boolean tryParse(String value, Complex[] result) {

    try {
      // result[0] is replaced rather than written into, so it may be null on entry. Only
      // FormatException is caught; anything else thrown while reading the numbers propagates.
      result[0] = parse(value);
      return true;
    } catch (FormatException e) {
      result[0] = new Complex();
      return false;
    }
  }

  /**
   * Projects the value of a {@link Complex} number to its square root.
   *
   * @param value The {@link Complex} number to gets the square root of.
   * @return The square root of {@code value}.
   */
  public static Complex sqrt(Complex value) {
    // Works on a copy so the shared ZERO is not modified.
    Complex result = ZERO.duplicate();

    if (value.real == 0.0d && value.imaginary == 0.0d) {
      // result = 0
      return result;
    }

    if (value.imaginary == 0.0d) {
      // Real number, easy!
      result.real = value.real > 0.0d ? MathHelper.Sqrt(value.real) : 0.0d;
      result.imaginary = value.real > 0.0d ? 0.0d : MathHelper.Sqrt(-value.real);
    } else {

      // Principal root from the magnitude. For example, 3 + 4i has magnitude 5, giving sqrt(0.5 *
      // 8) = 2 and sqrt(0.5 * 2) = 1, so 2 + i, and (2 + i)^2 = 3 + 4i.
      double magnitude = value.abs();

      result.real = MathHelper.Sqrt(0.5d * (magnitude + value.real));
      result.imaginary = MathHelper.Sqrt(0.5d * (magnitude - value.real));

      // The root's imaginary sign follows the input's, and its real part is never negative.
      if (value.imaginary < 0.0d) {
        result.imaginary = -result.imaginary;
      }
    }

    return result;
  }

  /**
   * Projects the value of a {@link Complex} number to its natural log.
   *
   * @param value The {@link Complex} number to gets the natural log of.
   * @return The natural log of {@code value}.
   */
  public static Complex log(Complex value) {

    Complex result = ZERO.duplicate();

    // A negative real with a zero imaginary part does not match this branch; it falls through to
    // the general case.
    if (value.real > 0.0d && value.imaginary == 0.0d) {
      result.real = MathHelper.Log(value.real);
      result.imaginary = 0.0d;
    } else if (value.real == 0.0d) {
      if (value.imaginary > 0.0d) {
        result.real = MathHelper.Log(value.imaginary);
        // Pure imaginary input, e.g. 2i gives (ln 2, PI / 2).
        result.imaginary = Math.PI / 2.0d;
      } else {
        result.real = MathHelper.Log(-value.imaginary);
        result.imaginary = -(Math.PI / 2.0d);
      }
    } else {
      result.real = MathHelper.Log(value.abs());
      result.imaginary = MathHelper.Atan2(value.imaginary, value.real);
    }
    return result;
  }

  public static Complex exp(Complex value) {

    Complex result = ZERO.duplicate();

    // exp(a + bi) = e^a (cos b + i sin b). For example, (0, PI) gives about (-1, 1.2e-16) because
    // of rounding in sin.
    double e = Math.exp(value.real);
    result.real = e * Math.cos(value.imaginary);
    result.imaginary = e * Math.sin(value.imaginary);

    return result;
  }

  public static Complex sin(Complex value) {

    Complex result = ZERO.duplicate();
    if (value.imaginary == 0.0d) {
      result.real = Math.sin(value.real);
      result.imaginary = 0.0d;
    } else {
      // sin(a + bi) = sin a cosh b + i cos a sinh b.
      result.real = Math.sin(value.real) * Math.cosh(value.imaginary);
      result.imaginary = Math.cos(value.real) * Math.sinh(value.imaginary);
    }
    return result;
  }

  public static Complex cos(Complex value) {

    Complex result = ZERO.duplicate();
    if (value.imaginary == 0.0d) {
      result.real = Math.cos(value.real);
      result.imaginary = 0.0d;
    } else {
      result.real = Math.cos(value.real) * Math.cosh(value.imaginary);
      // cos(a + bi) = cos a cosh b - i sin a sinh b, hence the leading minus.
      result.imaginary = -Math.sin(value.real) * Math.sinh(value.imaginary);
    }
    return result;
  }

  public static Complex tan(Complex value) {

    Complex result = ZERO.duplicate();
    if (value.imaginary == 0.0d) {
      result.real = MathHelper.Tan(value.real);
      result.imaginary = 0.0d;
    } else {
      double real = 2.0d * value.real;
      double imaginary = 2.0d * value.imaginary;
      // Uses tan(a + bi) = (sin 2a + i sinh 2b) / (cos 2a + cosh 2b), with 2a and 2b precomputed.
      double denominator = Math.cos(real) + Math.cosh(imaginary);

      result.real = Math.sin(real) / denominator;
      result.imaginary = Math.sinh(imaginary) / denominator;
    }
    return result;
  }

  @Override
  public int hashCode() {

    // XOR of the part hashes, so (x, y) and (y, x) hash the same.
    return DoubleUtil.hashOf(this.real) ^ DoubleUtil.hashOf(this.imaginary);
  }

  @Override
  public boolean equals(Object obj) {

    // Parts are compared with ==, so a value holding NaN never equals itself, while 0.0 equals
    // -0.0.
    return (obj instanceof Complex) && valuesEqual(this, (Complex) obj);
  }

  @Override
  public String toString() {

    return StringHelper.format("({0}, {1})", new Object[]{this.real, this.imaginary});
  }

  /**
   * Indicates whether the real and imaginary parts of two {@link Complex} objects
   * are equal.
   *
   * @param x A {@link Complex} object.
   * @param y A second {@link Complex} object.
   * @return {@code true} if the real and imaginary parts of the two {@link Complex}
   * objects are equal; otherwise, {@code false}.
   */
  public static boolean valuesEqual(Complex x, Complex y) {

    return (x.real == y.real) && (x.imaginary == y.imaginary);
  }

  /**
   * Indicates whether the real and imaginary parts of two {@link Complex} objects
   * differ.
   *
   * @param x A {@link Complex} object.
   * @param y A second {@link Complex} object.
   * @return {@code true} if the real and imaginary parts of the two {@link Complex}
   * objects differ; otherwise, false.
   */
  public static boolean notEqual(Complex x, Complex y) {

    return !valuesEqual(x, y);
  }

  /**
   * Gets a negative {@link Complex} number.
   *
   * @param value A {@link Complex} value.
   * @return A negative {@link Complex}  number.
   */
  public static Complex negate2(Complex value) {

    return negate(value);
  }

  /**
   * Gets the product of two {@link Complex} numbers.
   *
   * @param lhs A {@link Complex} value defined as left.
   * @param rhs A {@link Complex} value defined as right.
   * @return The product of the left and right parameters.
   */
  public static Complex multiply2(Complex lhs, Complex rhs) {

    return multiply(lhs, rhs);
  }

  /**
   * Gets the product of a {@link Complex} number and a double-precision
   * floating-point number.
   *
   * @param lhs A {@link Complex} value defined as left.
   * @param rhs A double-precision floating-point value defined as right.
   * @return A product of the left and right parameters.
   */
  public static Complex multiply2(Complex lhs, double rhs) {

    return multiply(lhs, rhs);
  }

  /**
   * Gets the product of a {@link Complex} number and a double-precision
   * floating-point number.
   *
   * @param lhs A double-precision floating-point value defined as left.
   * @param rhs A {@link Complex} value defined as right.
   * @return The product of the left and right parameters.
   */
  public static Complex multiply(double lhs, Complex rhs) {

    // Multiplication commutes, so the operands are just swapped.
    return multiply(rhs, lhs);
  }

  /**
   * Scale this {@link Complex} number by a real number.
   *
   * @param rhs Real number to scale by.
   * @return This {@link Complex} number after scaling.
   */
  public Complex scale(double rhs) {

    // Mutates this object and returns it for chaining; the static multiply allocates a new
    // instance instead.
    this.real *= rhs;
    this.imaginary *= rhs;
    return this;
  }

  /**
   * {@code lhs = lhs * rhs}
   * <p>
   * Multiplies two {@link Complex} numbers, setting the result to this object.
   * 
   * @param rhs Multiplier.
   * @return This object set to the result of the multiplication.
   */
  public Complex multiplyBy(Complex rhs) {

    // real is overwritten before imaginary is computed, so both parts are saved first; this also
    // lets rhs be this, e.g. z.multiplyBy(z) squares z.
    double a = this.real;
    double b = this.imaginary;
    double c = rhs.real;
    double d = rhs.imaginary;

    this.real = (a * c) - (b * d);
    this.imaginary = (a * d) + (b * c);
    return this;
  }

  /**
   * The division of two {@link Complex} numbers.
   *
   * @param dividend Dividend.
   * @param divisor  Divisor.
   * @return Quotient.
   */
  public static Complex divide2(Complex dividend, Complex divisor) {

    return divide(dividend, divisor);
  }

  /**
   * Gets the division of a {@link Complex} number and a double-precision
   * floating-point number.
   *
   * @param lhs A {@link Complex} value defined as left.
   * @param rhs A double-precision floating-point value defined as right.
   * @return A division of a {@link Complex} number and a double-precision
   * floating-point number.
   */
  public static Complex divide2(Complex lhs, double rhs) {

    return divide(lhs, rhs);
  }

  /**
   * Divide this {@link Complex} number by a {@code double} number.
   *
   * @param divisor Divisor.
   * @return This {@link Complex} number after division.
   * @throws DivideByZeroException Divisor is zero.
   */
  public Complex divideBy(double divisor) {

    // Only an exact zero is rejected; this object is changed in place.
    if (divisor == 0.0d) {
      throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
    }

    this.real /= divisor;
    this.imaginary /= divisor;
    return this;
  }

  /**
   * Gets the division of a double-precision floating-point number and a
   * {@link Complex} number.
   *
   * @param lhs A double-precision floating-point value defined as left.
   * @param rhs A {@link Complex} value defined as right.
   * @return The division of a double-precision floating-point number and a
   * {@link Complex} number.
   */
  public static Complex divide2(double lhs, Complex rhs) {

    return divide(lhs, rhs);
  }

  /**
   * Create a {@link Complex} number with a real part and zero imaginary part
   * from a {@code float}.
   *
   * @param real Real part.
   * @return A {@link Complex} number with only a real part.
   */
  public static Complex fromReal(float real) {

    return new Complex(real, 0.0d);
  }

  /**
   * Create a {@link Complex} number with a real part and zero imaginary part
   * from a {@code double}.
   *
   * @param real Real part.
   * @return A {@link Complex} number with only a real part.
   */
  public static Complex fromReal(double real) {

    return new Complex(real, 0.0d);
  }

  public Complex copy() {
    return new Complex(this);
  }

  /**
   * Writes into an existing instance instead of allocating; the FFT relies on this to reuse its
   * temporaries.
   */
  public void copyTo(Complex a) {
    a.real = this.real;
    a.imaginary = this.imaginary;
  }

  public Complex duplicate() {
    return new Complex(this);
  }

  public static boolean areEqual(Complex left, Complex right) {
    return left.equals(right);
  }

  @Override
  public Object Clone() {
    return duplicate();
  }

  @Override
  public void CloneTo(Object target) {
    // A target that is not a Complex throws ClassCastException.
    copyTo((Complex) target);
  }
}
