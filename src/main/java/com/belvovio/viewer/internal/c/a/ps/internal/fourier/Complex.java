package com.belvovio.viewer.internal.c.a.ps.internal.fourier;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.DivideByZeroException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.Match;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.Regex;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.CloneableBase;

/**
 * A complex number represented by double real and imaginary components.
 */
public class Complex extends CloneableBase {
    /**
     * Fields are package-private. The transforms and ComplexBuffer in this package read and write
     * them directly.
     */
    double real;
    double imaginary;

    /**
     * ZERO is shared and mutable. The functions below take duplicate() of it before writing, and
     * any new code must do the same.
     */
    private static final Complex ZERO = new Complex(0, 0);

    /**
     * Gets the imaginary component of the complex number.
     *
     * @return The imaginary component of the complex number.
     */
    public double getImaginary() {
        return this.imaginary;
    }

    /**
     * Gets the real component of the complex number.
     *
     * @return The real component of the complex number.
     */
    public double getReal() {
        return this.real;
    }

    /**
     * Sets the real component of the complex number.
     */
    public void setReal(double value) {
        this.real = value;
    }

    /**
     * Gets the magnitude (or absolute value) of the complex number, also known as the radius.
     *
     * @return The magnitude (or absolute value) of the complex number, also known as the radius.
     */
    public double getMagnitude() {
        // For 3+4i this gives 5. Components larger than about 1.3e154 in magnitude make the sum of
        // squares overflow to infinity.
        return MathUtils.sqrt(this.real * this.real + this.imaginary * this.imaginary);
    }

    /**
     * Gets the phase (or argument) of the complex number in the interval (–π, π].
     *
     * @return The phase (or argument) of the complex number in the interval (–π, π].
     */
    public double getPhase() {
        // For example, 0+1i gives π/2 and -1+0i gives π.
        return MathUtils.atan2(this.imaginary, this.real);
    }

    /**
     * Gets the squared magnitude of the complex number, without calculating the square root.
     */
    public double getMagnitudeSquared() {
        // Use this for comparing sizes without a square root. For 3+4i it returns 25.
        return this.real * this.real + this.imaginary * this.imaginary;
    }

    /**
     * Java default field values make this 0+0i.
     */
    public Complex() {
    }

    /**
     * Initializes a new instance of the {@link Complex} class with a given real and imaginary value.
     *
     * @param real The real value of the complex number.
     * @param imaginary The imaginary value of the complex number.
     */
    public Complex(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
    }

    /**
     * Assigns a given real and imaginary value.
     *
     * @param real The real value of the complex number.
     * @param imaginary The imaginary value of the complex number.
     */
    public Complex assign(double real, double imaginary) {
        // Returns this so calls can be chained. ComplexBuffer relies on this to refill pooled
        // instances.
        this.real = real;
        this.imaginary = imaginary;

        return this;
    }

    /**
     * Initializes a new instance of the {@link Complex} class with another {@link Complex} instance.
     *
     * @param complex The complex number.
     */
    public Complex(Complex complex) {
        // Copies the components, so later changes to either instance do not affect the other.
        this.real = complex.real;
        this.imaginary = complex.imaginary;
    }

    /**
     * Adds two complex numbers.
     *
     * @param left The summand to the left of the plus operator.
     * @param right The summand to the right of the plus operator.
     * @return The result of the addition.
     */
    public static Complex add(Complex left, Complex right) {
        return new Complex(left.real + right.real, left.imaginary + right.imaginary);
    }

    /**
     * Adds a complex number and a real number.
     *
     * @param complex The summand to the left of the plus operator.
     * @param scalar The summand to the right of the plus operator.
     * @return The result of the addition.
     */
    public static Complex add(Complex complex, double scalar) {
        return new Complex(complex.real + scalar, complex.imaginary);
    }

    /**
     * Adds two complex numbers.
     */
    public static void addInto(Complex left, Complex right, Complex[] result) {
        // result[0] must already hold an instance, which is mutated rather than replaced. Each
        // component reads only the same components of the inputs, so result[0] may be left or
        // right itself.
        result[0].real = left.real + right.real;
        result[0].imaginary = left.imaginary + right.imaginary;
    }

    /**
     * Adds a complex number and a {@code double} scalar.
     */
    public static void addInto(Complex complex, double scalar, Complex[] result) {
        // result[0] must be non-null and is mutated in place.
        result[0].real = complex.real + scalar;
        result[0].imaginary = complex.imaginary;
    }

    /**
     * Subtracts two complex numbers.
     *
     * @param left The minuend (the number to the left of the subtraction operator).
     * @param right The subtrahend (the number to the right of the subtraction operator).
     * @return The result of the subtraction.
     */
    public static Complex subtract(Complex left, Complex right) {
        return new Complex(left.real - right.real, left.imaginary - right.imaginary);
    }

    /**
     * Subtracts a real number from a complex number.
     *
     * @param complex The minuend (the number to the left of the subtraction operator).
     * @param scalar The subtrahend (the number to the right of the subtraction operator).
     * @return The result of the subtraction.
     */
    public static Complex subtract(Complex complex, double scalar) {
        return new Complex(complex.real - scalar, complex.imaginary);
    }

    /**
     * Subtracts a complex number from a {@code double} scalar.
     *
     * @param scalar The minuend (the number to the left of the subtraction operator).
     * @param complex The subtrahend (the number to the right of the subtraction operator).
     * @return The result of the subtraction.
     */
    public static Complex subtract(double scalar, Complex complex) {
        return new Complex(scalar - complex.real, -complex.imaginary);
    }

    /**
     * Subtracts two complex numbers.
     */
    public static void subtractInto(Complex left, Complex right, Complex[] result) {
        result[0].real = left.real - right.real;
        result[0].imaginary = left.imaginary - right.imaginary;
    }

    /**
     * Subtracts a {@code double} scalar from a complex number.
     */
    public static void subtractInto(Complex complex, double scalar, Complex[] result) {
        result[0].real = complex.real - scalar;
        result[0].imaginary = complex.imaginary;
    }

    /**
     * Subtracts a complex number from a {@code double} scalar.
     */
    public static void subtractInto(double scalar, Complex complex, Complex[] result) {
        result[0].real = scalar - complex.real;
        result[0].imaginary = -complex.imaginary;
    }

    /**
     * Multiplies two complex numbers.
     *
     * @param left The multiplicand (the number to the left of the multiplication operator).
     * @param right The multiplier (the number to the right of the multiplication operator).
     * @return The result of the multiplication.
     */
    public static Complex multiply(Complex left, Complex right) {
        // (a+bi)(c+di) = (ac−bd) + (ad+bc)i. For example, (1+2i)(3+4i) = -5+10i.
        double a = left.real;
        double b = left.imaginary;
        double c = right.real;
        double d = right.imaginary;

        return new Complex(a * c - b * d, a * d + b * c);
    }

    /**
     * Multiplies a complex number by a real number.
     *
     * @param complex The multiplicand (the number to the left of the multiplication operator).
     * @param scalar The multiplier (the number to the right of the multiplication operator).
     * @return The result of the multiplication.
     */
    public static Complex multiply(Complex complex, double scalar) {
        return new Complex(complex.real * scalar, complex.imaginary * scalar);
    }

    /**
     * Multiplies two complex numbers.
     */
    public static void multiplyInto(Complex left, Complex right, Complex result) {
        // All four inputs are read into locals before result is written. That lets result be the
        // same object as left or right; writing result.real first would otherwise corrupt the
        // imaginary part.
        double a = left.real;
        double b = left.imaginary;
        double c = right.real;
        double d = right.imaginary;

        result.real = a * c - b * d;
        result.imaginary = a * d + b * c;
    }

    /**
     * Multiplies a complex number by a {@code double} scalar.
     */
    public static void multiplyInto(Complex complex, double scalar, Complex[] result) {
        // result[0] must be non-null and is mutated in place.
        result[0].real = complex.real * scalar;
        result[0].imaginary = complex.imaginary * scalar;
    }

    /**
     * Divides two complex numbers.
     *
     * @param left The dividend (the number to the left of the division operator).
     * @param right The divisor (the number to the right of the division operator).
     * @return The result of the division.
     */
    public static Complex divide(Complex left, Complex right) {
        double a = left.real;
        double b = left.imaginary;
        double c = right.real;
        double d = right.imaginary;

        // The denominator is |right|². The test is exact, so only a true zero throws. Example:
        // (1+2i)/(3+4i) has denominator 25, giving (3+8)/25 = 0.44 and (6−4)/25 = 0.08.
        double denominator = c * c + d * d;
        if (denominator == 0.0) {
            throw new DivideByZeroException("Can not divide by zero.");
        }

        double factor = 1.0 / denominator;

        return new Complex((a * c + b * d) * factor, (b * c - a * d) * factor);
    }

    /**
     * Divides a complex number by a real number.
     *
     * @param complex The dividend (the number to the left of the division operator).
     * @param scalar The divisor (the number to the right of the division operator).
     * @return The result of the division.
     */
    public static Complex divide(Complex complex, double scalar) {
        // -0.0 == 0.0 holds, so a negative zero also throws.
        if (scalar == 0.0) {
            throw new DivideByZeroException("Can not divide by zero.");
        }

        return new Complex(complex.real / scalar, complex.imaginary / scalar);
    }

    /**
     * Divides a real number by a complex number.
     *
     * @param scalar The dividend (the number to the left of the division operator).
     * @param complex The divisor (the number to the right of the division operator).
     * @return The result of the division.
     */
    public static Complex divide(double scalar, Complex complex) {
        double denominator = complex.real * complex.real + complex.imaginary * complex.imaginary;
        if (denominator == 0.0) {
            throw new DivideByZeroException("Can not divide by zero.");
        }

        return new Complex(scalar * complex.real / denominator, -scalar * complex.imaginary / denominator);
    }

    /**
     * Divides two complex numbers.
     */
    public static void divideInto(Complex left, Complex right, Complex[] result) {
        // Inputs are captured before writing, so result[0] may alias left or right. A zero divisor
        // throws before result[0] is touched.
        double a = left.real;
        double b = left.imaginary;
        double c = right.real;
        double d = right.imaginary;

        double denominator = c * c + d * d;
        if (denominator == 0.0) {
            throw new DivideByZeroException("Can not divide by zero.");
        }

        double factor = 1.0 / denominator;

        result[0].real = (a * c + b * d) * factor;
        result[0].imaginary = (b * c - a * d) * factor;
    }

    /**
     * Divides a complex number by a {@code double} scalar.
     */
    public static void divideInto(Complex complex, double scalar, Complex[] result) {
        // Throws before result[0] is touched, so the target keeps its old value on a zero divisor.
        if (scalar == 0.0) {
            throw new DivideByZeroException("Can not divide by zero.");
        }

        result[0].real = complex.real / scalar;
        result[0].imaginary = complex.imaginary / scalar;
    }

    /**
     * Divides a real number by a complex number.
     */
    public static void divideInto(double scalar, Complex complex, Complex[] result) {
        double c = complex.real;
        double d = complex.imaginary;
        double denominator = c * c + d * d;
        if (denominator == 0.0) {
            throw new DivideByZeroException("Can not divide by zero.");
        }

        result[0].real = scalar * c / denominator;
        result[0].imaginary = -scalar * d / denominator;
    }

    /**
     * Reverses the sign of a given complex number.
     *
     * @param value The complex number.
     * @return The result of the sign reverse.
     */
    public static Complex negate(Complex value) {
        // Always returns a new instance; value is not modified.
        return new Complex(-value.real, -value.imaginary);
    }

    /**
     * Approximate equality of two complex numbers with a fixed tolerance level.
     * Compares both real and imaginary components against the tolerance.
     *
     * @param left The first complex number.
     * @param right The second complex number.
     * @return Returns {@code true} if a and b are equal, otherwise {@code false}.
     */
    public static boolean approxEquals(Complex left, Complex right) {
        return approxEquals(left, right, 8.881784197001252e-16);
    }

    /**
     * Approximate equality of two complex numbers with a fixed tolerance level.
     * Compares both real and imaginary components against the tolerance.
     *
     * @param left The first complex number.
     * @param right The second complex number.
     * @param tolerance The tolerance.
     * @return Returns {@code true} if a and b are equal, otherwise {@code false}.
     */
    public static boolean approxEquals(Complex left, Complex right, double tolerance) {
        // The tolerance is absolute and applied per component, not relative to magnitude. A
        // difference exactly equal to the tolerance counts as equal. NaN components never compare
        // equal.
        return (MathUtils.abs(left.real - right.real) <= tolerance) && (MathUtils.abs(left.imaginary - right.imaginary) <= tolerance);
    }

    /**
     * Converts a string to a complex number.
     *
     * @param value The string representation of the complex number.
     * @return The complex number.
     */
    public static Complex parse(String value) {
        // Expects the "(real, imaginary)" shape that toString writes. Both groups are greedy, so
        // with extra commas the split falls at the last comma inside the parentheses.
        Match m = new Regex("\\((?<real>.*),(?<imaginary>.*)\\)", 0).match(value);

        if (! m.isSuccess()) {
            throw new FormatException("String representation of the complex number is not correctly formatted.");
        }

        return new Complex(DoubleFormatter.parseDouble(m.getGroups().get(1).getValue()),
                DoubleFormatter.parseDouble(m.getGroups().get(2).getValue()));
    }

    /**
     * Converts a string to a complex number.
     *
     * @param value The string representation of the complex number.
     * @param result The result.
     * @return Whether the parsing was successful.
     */
    public static boolean tryParse(String value, Complex[] result) {
        // result[0] is replaced, not mutated, so the slot may be null on entry. Only
        // FormatException is caught; any other exception propagates and leaves result[0] as it
        // was.
        try {
            result[0] = Complex.parse(value);

            return true;
        } catch (FormatException ex) {
            result[0] = new Complex();

            return false;
        }
    }

    /**
     * Calculates the square root of a given complex number.
     *
     * @param complex The complex number.
     * @return The square root of the complex number.
     */
    public static Complex sqrt(Complex complex) {
        // An input of exactly 0+0i skips both branches and returns 0+0i.
        Complex result = Complex.ZERO.duplicate();

        if ((complex.real != 0.0) || (complex.imaginary != 0.0)) {
            if (complex.imaginary == 0.0) {
                result.real = (complex.real > 0.0) ? MathUtils
                        .sqrt(complex.real) : 0.0;
                result.imaginary = (complex.real > 0.0) ? 0.0 : MathUtils.sqrt(-complex.real);
            } else {
                // Principal root: re = sqrt((|z|+x)/2), im = sqrt((|z|−x)/2). For 3+4i, |z| = 5,
                // giving sqrt(4) = 2 and sqrt(1) = 1, so 2+i.
                double magnitude = complex.getMagnitude();

                result.real = MathUtils.sqrt(0.5 * (magnitude + complex.real));
                result.imaginary = MathUtils.sqrt(0.5 * (magnitude - complex.real));

                // Copying the sign of the input's imaginary part keeps the result in the right
                // half-plane. For example, 3−4i gives 2−i.
                if (complex.imaginary < 0.0) {
                    result.imaginary = -result.imaginary;
                }
            }
        }

        return result;
    }

    /**
     * Calculates the natural (base e) logarithm of a specified complex number.
     *
     * @param complex The complex number.
     * @return The natural (base e) logarithm of the complex number.
     */
    public static Complex log(Complex complex) {
        Complex result = Complex.ZERO.duplicate();

        // Positive real axis: the result is the ordinary real logarithm with zero phase.
        if ((complex.real > 0.0) && (complex.imaginary == 0.0)) {
            result.real = MathUtils.log(complex.real);
            result.imaginary = 0.0;
        } else if (complex.real == 0.0) {
            if (complex.imaginary > 0.0) {
                result.real = MathUtils.log(complex.imaginary);
                result.imaginary = 1.5707963267948966;
            } else {
                result.real = MathUtils.log(-complex.imaginary);
                result.imaginary = -1.5707963267948966;
            }
        } else {
            // General case ln|z| + i·arg(z). For example, -1+0i gives 0 + πi.
            result.real = MathUtils.log(complex.getMagnitude());
            result.imaginary = MathUtils.atan2(complex.imaginary, complex.real);
        }

        return result;
    }

    /**
     * Returns e raised to the power of a specified complex number.
     *
     * @param complex The complex number.
     * @return The number {@code e} raised to the power {@code value}.
     */
    public static Complex exp(Complex complex) {
        Complex result = Complex.ZERO.duplicate();

        // e^(x+iy) = e^x(cos y + i sin y). For example, 0+πi gives approximately -1 + 0i.
        double factor = MathUtils.exp(complex.real);
        result.real = factor * MathUtils.cos(complex.imaginary);
        result.imaginary = factor * MathUtils.sin(complex.imaginary);

        return result;
    }

    /**
     * Calculates the sine of a specified complex number.
     *
     * @param complex The complex number.
     * @return The sine of the complex number.
     */
    public static Complex sin(Complex complex) {
        Complex result = Complex.ZERO.duplicate();

        // With a zero imaginary part, cosh(0) = 1 and sinh(0) = 0, so this branch matches the
        // general formula.
        if (complex.imaginary == 0.0) {
            result.real = MathUtils.sin(complex.real);
            result.imaginary = 0.0;
        } else {
            // sin(x+iy) = sin x·cosh y + i·cos x·sinh y.
            result.real = MathUtils.sin(complex.real) * MathUtils.cosh(complex.imaginary);
            result.imaginary = MathUtils.cos(complex.real) * MathUtils.sinh(complex.imaginary);
        }

        return result;
    }

    /**
     * Calculates the cosine of a specified complex number.
     *
     * @param complex The complex number.
     * @return The cosine of the complex number.
     */
    public static Complex cos(Complex complex) {
        Complex result = Complex.ZERO.duplicate();

        if (complex.imaginary == 0.0) {
            result.real = MathUtils.cos(complex.real);
            result.imaginary = 0.0;
        } else {
            // cos(x+iy) = cos x·cosh y − i·sin x·sinh y.
            result.real = MathUtils.cos(complex.real) * MathUtils.cosh(complex.imaginary);
            result.imaginary = -MathUtils.sin(complex.real) * MathUtils.sinh(complex.imaginary);
        }

        return result;
    }

    /**
     * Calculates the tangent of a specified complex number.
     *
     * @param complex The complex number.
     * @return The tangent of the complex number.
     */
    public static Complex tan(Complex complex) {
        Complex result = Complex.ZERO.duplicate();

        if (complex.imaginary == 0.0) {
            result.real = MathUtils.tan(complex.real);
            result.imaginary = 0.0;
        } else {
            // tan z = (sin 2x + i·sinh 2y) / (cos 2x + cosh 2y). When y ≠ 0, cosh 2y > 1 ≥ -cos
            // 2x, so the denominator stays positive here.
            double real2 = 2.0 * complex.real;
            double imaginary2 = 2.0 * complex.imaginary;
            double denominator = MathUtils.cos(real2) + MathUtils.cosh(imaginary2);

            result.real = MathUtils.sin(real2) / denominator;
            result.imaginary = MathUtils.sinh(imaginary2) / denominator;
        }

        return result;
    }

    /**
     * Returns the hash code of the specified object.
     *
     * @return Returns a hash code for the current instance.
     */
    @Override
    public int hashCode() {
        // XOR of the component hashes makes a+bi and b+ai hash alike.
        return DoubleFormatter.hash(this.real) ^ DoubleFormatter.hash(this.imaginary);
    }

    /**
     * Compares the exact equality of two complex numbers.
     *
     * @param obj The other instance.
     * @return Returns a value indicating whether the current instance is equal to the specified object.
     */
    @Override
    public boolean equals(Object obj) {
        // Exact component comparison. Use approxEquals for results of floating-point arithmetic.
        return (obj instanceof Complex) && Complex.isEqual(this, (Complex) obj);
    }

    /**
     * Returns a string representation of the complex number.
     *
     * @return Returns a string representation of the current instance.
     */
    @Override
    public String toString() {
        // Produces the "(real, imaginary)" form that parse reads back.
        return StringFormatter.format("({0}, {1})", new Object[]{this.real, this.imaginary});
    }

    /**
     * Compares the exact equality of two complex numbers.
     *
     * @param left The first complex number.
     * @param right The second complex number.
     * @return Returns {@code true} if a and b are equal, otherwise {@code false}.
     */
    public static boolean isEqual(Complex left, Complex right) {
        // Uses ==, so a NaN component makes the values unequal even to themselves.
        return (left.real == right.real) && (left.imaginary == right.imaginary);
    }

    /**
     * Compares the exact equality of two complex numbers.
     *
     * @param left The first complex number.
     * @param right The second complex number.
     * @return Returns {@code true} if a and b are not equal, otherwise {@code false}.
     */
    public static boolean isNotEqual(Complex left, Complex right) {
        return !Complex.isEqual(left, right);
    }

    /**
     * Reverses the sign of the complex number.
     *
     * @return The result of the sign reverse.
     */
    public static Complex negated(Complex complex) {
        return Complex.negate(complex);
    }

    /**
     * Multiplies two complex numbers.
     *
     * @param left The multiplicand (the number to the left of the multiplication operator).
     * @param right The multiplier (the number to the right of the multiplication operator).
     * @return The result of the multiplication.
     */
    public static Complex multiplied(Complex left, Complex right) {
        return Complex.multiply(left, right);
    }

    /**
     * Multiplies a complex number by a real number.
     *
     * @param scalar The multiplicand (the number to the left of the multiplication operator).
     * @param complex The multiplier (the number to the right of the multiplication operator).
     *
     * @return The result of the multiplication.
     */
    public static Complex multiply(double scalar, Complex complex) {
        // Scalar multiplication commutes, so this delegates with the arguments swapped.
        return Complex.multiply(complex, scalar);
    }

    /**
     * Multiplies a complex number by a real number.
     *
     * @param complex The multiplicand (the number to the left of the multiplication operator).
     * @param scalar The multiplier (the number to the right of the multiplication operator).
     * @return The result of the multiplication.
     */
    public static Complex multipliedBy(Complex complex, double scalar) {
        return Complex.multiply(complex, scalar);
    }

    /**
     * Multiplies two complex numbers.
     *
     * @param other The multiplier (the complex number to the right of the multiplication operator).
     */
    public Complex multiplyInPlace(Complex other) {
        // Components of both operands are read before this is written. That makes
        // z.multiplyInPlace(z) square z correctly.
        double a = this.real;
        double b = this.imaginary;
        double c = other.real;
        double d = other.imaginary;

        this.real = a * c - b * d;
        this.imaginary = a * d + b * c;

        return this;
    }

    /**
     * Divides two complex numbers.
     *
     * @param left The dividend (the number to the left of the division operator).
     * @param right The divisor (the number to the right of the division operator).
     * @return The result of the division.
     */
    public static Complex divided(Complex left, Complex right) {
        return Complex.divide(left, right);
    }

    /**
     * Divides a complex number by a real number.
     *
     * @param complex The dividend (the number to the left of the division operator).
     * @param scalar The divisor (the number to the right of the division operator).
     * @return The result of the division.
     */
    public static Complex dividedBy(Complex complex, double scalar) {
        return Complex.divide(complex, scalar);
    }

    /**
     * Divides a real number by a complex number.
     *
     * @param scalar The dividend (the number to the left of the division operator).
     * @param complex The divisor (the number to the right of the division operator).
     * @return The result of the division.
     */
    public static Complex dividedFrom(double scalar, Complex complex) {
        return Complex.divide(scalar, complex);
    }

    /**
     * Scales the complex number by a real number.
     *
     * @param scalar The multiplier value.
     */
    public Complex scaleInPlace(double scalar) {
        // Mutates and returns this. The transforms' scale methods depend on that.
        this.real = this.real * scalar;
        this.imaginary = this.imaginary * scalar;

        return this;
    }

    /**
     * Divides the complex number by a real number.
     *
     * @param scalar The divisor value.
     */
    public Complex divideInPlace(double scalar) {
        // Throws before modifying, so the instance keeps its value on a zero divisor.
        if (scalar == 0.0) {
            throw new DivideByZeroException("Can not divide by zero.");
        }

        this.real = this.real / scalar;
        this.imaginary = this.imaginary / scalar;

        return this;
    }

    /**
     * Initializes a new instance of the {@link Complex} class with a given
     * real value.
     *
     * @param value The real value of the complex number.
     */
    public static Complex fromFloat(float value) {
        // A float widens to double exactly, so no precision is lost.
        return new Complex(value, 0);
    }

    /**
     * Initializes a new instance of the {@link Complex} class with a given
     * real value.
     *
     * @param real The real value of the complex number.
     */
    public static Complex fromReal(double real) {
        return new Complex(real, 0);
    }

    public Complex copy() {
        // Returns a new independent instance. duplicate() behaves the same way.
        return new Complex(this);
    }

    /**
     * Copies the members of the complex number into a given instance.
     *
     * @param other The target to copy the members of the complex number to.
     */
    public void copyInto(Complex other) {
        other.real = this.real;
        other.imaginary = this.imaginary;
    }

    public Complex duplicate() {
        return new Complex(this);
    }

    /**
     * Compares the exact equality of two complex numbers.
     *
     * @param left The first complex number.
     * @param right The second complex number.
     * @return Returns a value indicating whether the current instance is equal to the specified object.
     */
    public static boolean equalsComplex(Complex left, Complex right) {
        // left must be non-null. A null right gives false through the instanceof test in equals.
        return left.equals(right);
    }

    /**
     * Always returns a new instance, through duplicate().
     */
    @Override
    public Object Clone() { return duplicate(); }

    /**
     * target must be a Complex, otherwise the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) { copyInto((Complex) target); }
}
