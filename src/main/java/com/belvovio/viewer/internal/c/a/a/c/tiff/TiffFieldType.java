/*
 * Registers the TIFF field data types Byte through Ifd as 1 to 13 with EnumBase under Integer
 * values. Nothing is registered for 0. Each value appears once, in ascending order, and the
 * private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class TiffFieldType extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(TiffFieldType.class, Integer.class) {
            {
                addValue("Byte", 1L);
                addValue("Ascii", 2L);
                addValue("Short", 3L);
                addValue("Long", 4L);
                addValue("Rational", 5L);
                addValue("Sbyte", 6L);
                addValue("Undefined", 7L);
                addValue("Sshort", 8L);
                addValue("Slong", 9L);
                addValue("Srational", 10L);
                addValue("Float", 11L);
                addValue("Double", 12L);
                addValue("Ifd", 13L);
            }
        });
    }

    private TiffFieldType() {}
}
