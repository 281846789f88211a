/*
 * Holder of three ints that are set only in the constructor and read through getters. It also
 * nests an OperationType enum of two codes registered with EnumBase.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class Triplet {

    /**
     * Two operation codes, layout building and conversion, registered by display name.
     */
    public static final class OperationType extends EnumBase {
        public static final int layoutBuilding = 0;
        public static final int conversion = 1;

        static {
            register(new EnumBase.EnumBuilder(OperationType.class, Integer.class) {
                {
                    addValue("LayoutBuilding", layoutBuilding);
                    addValue("Conversion", conversion);
                }
            });
        }

        private OperationType() {
        }
    }

    private int first;

    public int getFirst() {
        return first;
    }

    private int second;

    public int getSecond() {
        return second;
    }

    private int third;

    public int getThird() {
        return third;
    }

    public Triplet(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
