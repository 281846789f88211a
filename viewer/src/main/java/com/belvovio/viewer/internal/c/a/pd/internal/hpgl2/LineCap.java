/*
 * Lists four line cap styles, each carrying a code from 1 to 4 and three more integers that are
 * read through getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

public enum LineCap
{
    
    BUTT(1, 0, 0, 0),

    
    SQUARE(2, 2, 2, 1),

    
    TRIANGLE(3, 1, 3, 3),

    
    ROUND(4, 1, 1, 2);

    public static LineCap[] copyValues()
    {
        // Callers get their own array, so changing it does not affect the constants.
        return values().clone();
    }

    public static LineCap parse(String value)
    {
        // Matches the exact constant name, so "ROUND" parses but "round" throws
        // IllegalArgumentException. A null name throws NullPointerException.
        return Enum.valueOf(LineCap.class, value);
    }

    int code;
    int startValue;
    int endValue;
    int weight;

    LineCap(int code, int startValue, int endValue, int weight)
    {
        this.code = code;
        this.startValue = startValue;
        this.endValue = endValue;
        this.weight = weight;
    }

    /**
     * Gets the code.
     */
    public int getCode()
    {
        return code;
    }

    /**
     * Gets the start value.
     */
    public int getStartValue()
    {
        return startValue;
    }

    /**
     * Gets the end value.
     */
    public int getEndValue()
    {
        return endValue;
    }

    /**
     * Gets the weight.
     */
    public int getWeight()
    {
        return weight;
    }
}
