/*
 * Registers a flags enumeration of font style bits with EnumBase when the class loads, and the
 * private constructor blocks instances. Regular is 0 and each other value is one bit, so styles
 * combine by OR, for example Bold|Italic gives 3.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;
import com.belvovio.viewer.internal.delegates.EnumBase;

@RuntimeTypeAnnotation
public final class FontStyle extends EnumBase {
    static {
        EnumBase.register(new EnumBase.FlagsEnumInfo(FontStyle.class, Integer.class) {
            {
                addConstant("Regular", 0L);
                addConstant("Bold", 1L);
                addConstant("Italic", 2L);
                addConstant("Underline", 4L);
                addConstant("Strikeout", 8L);
            }
        });

    }

    private FontStyle() { }

}
