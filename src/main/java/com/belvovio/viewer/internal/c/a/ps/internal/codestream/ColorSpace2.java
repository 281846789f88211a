package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.core.EnumBase;

/**
 * Plain int codes, not bit flags, so they are compared by equality. UNKNOWN (-1) is kept apart
 * from UNSPECIFIED (0).
 */
public final class ColorSpace2 extends EnumBase {
    /**
     * Unknown colour space.
     */
    public static final int UNKNOWN =
            /// <summary>
            /// Unknown colour space.
            /// </summary>
            /// <remarks>
            /// -1
            /// </remarks>
            -1;

    /**
     * Unspecified colour space.
     */
    public static final int UNSPECIFIED =
            /// <summary>
            /// Unspecified colour space.
            /// </summary>
            /// <remarks>
            /// 0
            /// </remarks>
            0;

    /**
     * Colour space is standard Red, Green, Blue.
     */
    public static final int SRGB =
            /// <summary>
            /// Colour space is standard Red, Green, Blue.
            /// </summary>
            /// <remarks>
            /// 1
            /// </remarks>
            1;

    /**
     * Gray Scale.
     */
    public static final int GRAY =
            /// <summary>
            /// Gray Scale.
            /// </summary>
            /// <remarks>
            /// 2
            /// </remarks>
            2;

    /**
     * YUV colour space.
     */
    public static final int SYCC =
            /// <summary>
            /// YUV colour space.
            /// </summary>
            /// <remarks>
            /// 3
            /// </remarks>
            3;

    /**
     * Another YUV colour space.
     */
    public static final int EYCC =
            /// <summary>
            /// Another YUV colour space.
            /// </summary>
            /// <remarks>
            /// 4
            /// </remarks>
            4;

    /**
     * CMYK colour space.
     */
    public static final int CMYK =
            /// <summary>
            /// CMYK colour space.
            /// </summary>
            /// <remarks>
            /// 5
            /// </remarks>
            5;

    static {
        EnumBase.register(new ColorSpace2.Registrar());
    }

    private ColorSpace2() {
        super();
    }

    private static final class Registrar extends ConstantEntry {
        Registrar() {
            // Registered with Integer.class to match the int fields, even though addConstant is
            // given long values.
            super(ColorSpace2.class, Integer.class);

            // Registered names use different casing from the fields, such as SRgb for SRGB. Each
            // value must equal its field.
            this.addConstant("Unknown", (long) -1);
            this.addConstant("Unspecified", (long) 0);
            this.addConstant("SRgb", (long) 1);
            this.addConstant("Gray", (long) 2);
            this.addConstant("SYcc", (long) 3);
            this.addConstant("EYcc", (long) 4);
            this.addConstant("Cmyk", (long) 5);
        }
    }
}
