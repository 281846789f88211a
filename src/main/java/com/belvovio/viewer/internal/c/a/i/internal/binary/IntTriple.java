/*
 * Immutable holder for three int values, set once in the constructor and read through getters. It
 * also contains ConversionStage, an EnumBase-style set of int constants whose display names are
 * registered when that nested class initializes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.sync.EnumBase;

public class IntTriple {

    private final int first;

    private final int second;

    private final int third;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static final class ConversionStage extends EnumBase {

        public static final int LAYOUT_BUILDING = 0;

        public static final int CONVERSION = 1;

        private ConversionStage() {
        }

        static {
            EnumBase.register(new ConversionStage.ConversionStageNames());
        }

        private static final class ConversionStageNames extends EnumBase.PlainEnumInfo {

            /**
             * Each name must stay on its field's value: LayoutBuilding on 0 and Conversion on 1.
             */
            public ConversionStageNames() {
                super(ConversionStage.class, Integer.class);
                addConstant("LayoutBuilding", 0L);
                addConstant("Conversion", 1L);
            }
        }
    }
}
