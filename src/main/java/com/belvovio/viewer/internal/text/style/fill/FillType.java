/*
 * Holds the integer codes that FillFormat subclasses return from getFillType. A static block
 * registers a display name for each code with EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.text.style.fill;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * The FillType enum.
 */
public final class FillType extends EnumBase {
    /**
     * The none.
     */
    public static final int NONE = 0;
    /**
     * The solid.
     */
    public static final int SOLID = 1;
    /**
     * The hatched.
     */
    public static final int HATCHED = 2;
    /**
     * The gradient.
     */
    public static final int GRADIENT = 3;
    /**
     * The pattern fill.
     */
    public static final int PATTERN = 4;

    static {
        register(new FillTypeRegistration());
    }

    /**
     * The class only carries constants, and the private constructor keeps it from being
     * instantiated.
     */
    private FillType() {

    }

    private final static class FillTypeRegistration extends PlainEnumInfo {
        FillTypeRegistration() {
            super(FillType.class, Integer.class);
            // Each literal must match its int constant above, e.g. "Pattern" pairs with PATTERN =
            // 4, the code PictureFill returns.
            addConstant("None", 0L);
            addConstant("Solid", 1L);
            addConstant("Hatched", 2L);
            addConstant("Gradient", 3L);
            addConstant("Pattern", 4L);
        }
    }
}
