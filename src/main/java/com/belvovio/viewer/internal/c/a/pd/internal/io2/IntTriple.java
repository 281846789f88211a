/*
 * Holds three int values that are fixed at construction and exposed only through getters. It also
 * nests ConversionMode, a set of two int constants registered by name with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class IntTriple
{
    private int first;
    private int second;
    private int third;

    public IntTriple(int first1, int second1, int third1)
    {
        first = first1;
        second =second1;
        third = third1;
    }

    public int getFirst()
    {
        return first;
    }

    public int getSecond()
    {
        return second;
    }

    public int getThird()
    {
        return third;
    }

    /**
     * Indicates the processing stage:
     * LayoutBuilding - layout building stage
     * Conversion - conversion stage
     */
    public static final class ConversionMode extends EnumBase
    {
        /**
         * Layout building stage
         */
        public static final int layoutBuilding = 0;
        /**
         * Conversion stage
         */
        public static final int conversion = 1;

        /**
         * Private so no instances are created; the modes are used as plain static int values.
         */
        private ConversionMode()
        {
        }

        static
        {
            // Registers the name LayoutBuilding for 0 and Conversion for 1. Each value is widened
            // to long for addValue.
            EnumBase.register(new EnumBase.EnumBuilder(ConversionMode.class, Integer.class)
            {
                {
                    addValue("LayoutBuilding", (long) layoutBuilding);
                    addValue("Conversion", (long) conversion);
                }
            });
        }
    }
}
