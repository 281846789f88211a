/*
 * Registers named bit-flag constants with EnumBase in a static initializer, so a combined int such
 * as StringFormat2's formatFlags can be shown by name. The private constructor means no instances
 * exist; the class only carries the registration.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;
import com.belvovio.viewer.internal.delegates.EnumBase;

@RuntimeTypeAnnotation
public final class StringFormatFlags extends EnumBase {
    private StringFormatFlags() { }

    static {
        register(new FlagsEnumInfo(StringFormatFlags.class, Integer.class) {

            {
                // Each value is a single bit, so values combine with OR: 3 is DirectionRightToLeft
                // plus DirectionVertical.
                addConstant("DirectionRightToLeft", 1L);
                addConstant("DirectionVertical", 2L);
                addConstant("FitBlackBox", 4L);
                addConstant("DisplayFormatControl", 32L);
                addConstant("NoFontFallback", 1024L);
                addConstant("MeasureTrailingSpaces", 2048L);
                addConstant("NoWrap", 4096L);
                addConstant("LineLimit", 8192L);
                addConstant("NoClip", 16384L);
                addConstant("ExactAlignment", 32768L);
            }
        });
    }
}
