/*
 * Holds the dithering method codes as int constants and, when the class loads, registers a builder
 * that pairs each constant's name with its value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Represents the dithering method.
 */
public final class DitherMethod extends EnumBase {
    static {
        register(new DitherMethodType());
    }

    private DitherMethod() {
    }

    public static final int ThresholdDithering = 0;

    public static final int FloydSteinbergDithering = 1;

    /**
     * Each added name is paired with the field of the same name.
     */
    private static class DitherMethodType extends ConstantEnumBuilder {
        public DitherMethodType() {
            super(DitherMethod.class, Integer.class);
            addConstant("ThresholdDithering", ThresholdDithering);
            addConstant("FloydSteinbergDithering", FloydSteinbergDithering);
        }
    }
}
