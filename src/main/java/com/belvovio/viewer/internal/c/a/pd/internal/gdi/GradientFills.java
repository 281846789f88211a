/*
 * Holds three int gradient-fill constants, 0 to 2, and registers their names and values with
 * EnumBase from a static initializer that runs once, when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder;

/**
 * <p>Defines values used in determining the gradient fill mode.</p>
 **/
public final class GradientFills extends EnumBase
{

    private static final class GradientFillConstants extends ConstantEnumBuilder
    {
        GradientFillConstants()
        {
            super(GradientFills.class, Integer.class);
            addConstant("GRADIENT_FILL_RECT_H", GRADIENT_FILL_RECT_H);
            addConstant("GRADIENT_FILL_RECT_V", GRADIENT_FILL_RECT_V);
            addConstant("GRADIENT_FILL_TRIANGLE", GRADIENT_FILL_TRIANGLE);
        }
    }

    static
    {
        // Reading one of the constants alone does not run this block, because Java inlines
        // compile-time constants where they are used; registration happens only when the class is
        // initialized some other way.
        EnumBase.register(new GradientFillConstants());
    }

    private GradientFills() { }

    /**
     * <p>Horizontal rectangle fill.</p>
     **/
    public static final int GRADIENT_FILL_RECT_H = 0x00000000;

    /**
     * <p>Vertical rectangle fill.</p>
     **/
    public static final int GRADIENT_FILL_RECT_V = 0x00000001;

    /**
     * <p>Triangle-based fill.</p>
     **/
    public static final int GRADIENT_FILL_TRIANGLE = 0x00000002;
}
