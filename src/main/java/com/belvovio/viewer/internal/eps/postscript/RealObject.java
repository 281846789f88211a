/*
 * Wraps a double as a PostScript real number, converting to int and long by truncation and
 * comparing with any PsNumber by double value.
 */
package com.belvovio.viewer.internal.eps.postscript;

import java.io.Serializable;

public class RealObject extends PsNumber implements Serializable {
    private double value;

    public RealObject(double d) {
        super("real");
        this.value = d;
    }

    @Override
    public String getType() {
        return "realtype";
    }

    /**
     * Get the value of value
     *
     * @return the value of value
     */
    public double getValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public int intValue() {
        // The cast truncates toward zero, so -2.7 gives -2.
        return (int) value;
    }

    @Override
    public long longValue() {
        return (long) value;
    }

    @Override
    public int compareTo(PsCommand to) {
        double thisVal = getValue();
        // The argument must be a PsNumber, otherwise the cast throws ClassCastException.
        double anotherVal = ((PsNumber) to).doubleValue();
        return (thisVal > anotherVal) ? 1 : (thisVal < anotherVal) ? -1 : 0;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit pattern into 32 bits the same way Double.hashCode does.
        long v = Double.doubleToLongBits(value);
        return (int) (v ^ (v >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RealObject) {
            // Compares with ==, so 0.0 and -0.0 count as equal.
            return value == ((RealObject) obj).getValue();
        }
        return false;
    }

    @Override
    public Object clone() {
        return new RealObject(value);
    }

    @Override
    public String cvs() {
        return toString();
    }

    @Override
    public String toString() {
        // Uses Java's double formatting, e.g. 1.0 gives "1.0" and 1e10 gives "1.0E10".
        return "" + value;
    }
}
