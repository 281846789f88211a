/*
 * Defines integer codes for the kinds of page resources and registers each code with EnumBase
 * under a name, so that 3 maps to "ExtGState" and 4 to "XObject". The private constructor means
 * the class only holds constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * The ResourceType class represents the PDF resource types.
 */
public final class ResourceType extends EnumBase {
    public static final int NONE = 0;
    public static final int FONT = 1;
    public static final int PATTERN = 2;
    public static final int EXT_G_STATE = 3;
    public static final int X_OBJECT = 4;

    static {
        EnumBase.register(new EnumBase.Logic(ResourceType.class, Integer.class) {
            {
                addValue("None", 0L);
                addValue("Font", 1L);
                addValue("Pattern", 2L);
                addValue("ExtGState", 3L);
                addValue("XObject", 4L);
            }
        });
    }

    private ResourceType() {
    }
}
