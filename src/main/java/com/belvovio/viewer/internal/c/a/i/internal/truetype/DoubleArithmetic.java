/*
 * Static double helpers. Addition, subtraction, multiplication, division and negation use Java's
 * plain operators, so dividing by zero gives infinity or NaN instead of throwing. abs and sqrt go
 * through MathHelper.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class DoubleArithmetic {
    public static double add(double a, double b) {
        return a + b;
    }

    public static double subtract(double a, double b) {
        return a - b;
    }

    public static double abs(double value) {
        return MathHelper.Abs(value);
    }

    public static double negate(double a) {
        return -a;
    }

    public static double divide(double a, double b) {
        return a / b;
    }

    public static double multiply(double a, double b) {
        return a * b;
    }

    public static double sqrt(double value) {
        return MathHelper.Sqrt(value);
    }
}
