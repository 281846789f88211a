package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * In this class we implement some of the basic
 * mathematical operations that a user would need for double numbers,
 * And these helper methods can be used to maintain a consistent coding style or improve code readability
 * floor and ceiling delegate to the math helper
 **/
class DoubleMath {

    public static double add(double lvalue, double rvalue) {
        return lvalue + rvalue;
    }

    public static double subtract(double lvalue,double rvalue) {
        return lvalue - rvalue;
    }

    /**
     * floor and ceiling return doubles, so values beyond the int range are kept: floor(-2.5) is
     * -3.0.
     */
    public static double floor(double value) {
        return MathHelper.floor(value);
    }

    public static double negate(double value) {
        return -value;
    }

    /**
     * Plain double division: dividing by zero gives an infinity or NaN rather than an exception.
     */
    public static double divide(double lvalue, double rvalue) {
        return lvalue / rvalue;
    }

    public static double multiply(double lvalue, double rvalue) {
        return lvalue * rvalue;
    }

    /**
     * Math.Ceiling Method : Returns the smallest integral value greater than or equal to the specified double-precision floating-point number.
     **/
    public static double ceiling(double value) {
        return MathHelper.ceiling(value);
    }

}
