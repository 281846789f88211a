/*
 * Defines the rendering intent numbers 0 to 3, plus UNDEFINED, and registers them with EnumBase.
 * ColorTransform.create relies on the first four being consecutive: it adds the intent to a base
 * tag signature to pick the table tag for that intent, after first mapping ABSOLUTE_COLORIMETRIC
 * to RELATIVE_COLORIMETRIC.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Represents the rendering intent.
 */
public final class RenderingIntent extends EnumBase {

    /**
     * Perceptual.
     */
    public static final int PERCEPTUAL = 0;

    /**
     * RelativeColorimetric.
     */
    public static final int RELATIVE_COLORIMETRIC = 1;

    /**
     * Saturation.
     */
    public static final int SATURATION = 2;

    /**
     * AbsoluteColorimetric.
     */
    public static final int ABSOLUTE_COLORIMETRIC = 3;

    /**
     * Undefined.
     */
    public static final int UNDEFINED = 0x3F3F3F3F;

    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(RenderingIntent.class, java.lang.Integer.class) {
            {
                addConstant("Perceptual", PERCEPTUAL);
                addConstant("RelativeColorimetric", RELATIVE_COLORIMETRIC);
                addConstant("Saturation", SATURATION);
                addConstant("AbsoluteColorimetric", ABSOLUTE_COLORIMETRIC);
                addConstant("Undefined", UNDEFINED);
            }
        });
    }

    /**
     * The private constructor keeps the type from being instantiated.
     */
    private RenderingIntent() {
    }
}
