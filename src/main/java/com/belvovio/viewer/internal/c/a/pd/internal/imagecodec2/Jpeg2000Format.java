/*
 * Declares integer codes for three JPEG 2000 file formats and registers them under string names
 * when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Jpeg2000Format extends EnumBase {
    public static final int J2K = 0;
    public static final int JP2 = 1;
    public static final int JPT = 2;

    static {
        register(new Jpeg2000FormatInfo());
    }

    private Jpeg2000Format() {
    }

    private static final class Jpeg2000FormatInfo extends ConstantEnumBuilder {
        Jpeg2000FormatInfo() {
            super(Jpeg2000Format.class, Integer.class);
            // Only J2K keeps its upper-case spelling; the others register as Jp2 and Jpt.
            addConstant("J2K", J2K);
            addConstant("Jp2", JP2);
            addConstant("Jpt", JPT);
        }
    }
}
