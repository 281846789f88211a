/*
 * Defines shape mode constants Normal 0, Rotate 1, Reshape 2 and Crop 7, and registers them by
 * name with EnumBase when the class loads. Values 3 to 6 have no name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.pdf.internal.ms.System.EnumBase;

public final class ShapeMode extends EnumBase {
    public static final int NORMAL = 0;

    public static final int ROTATE = 1;

    public static final int RESHAPE = (int) 0x02;

    public static final int CROP = (int) 0x07;

    private ShapeMode() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(ShapeMode.class, Integer.class) {{
            addValue("Normal", (long) NORMAL);
            addValue("Rotate", (long) ROTATE);
            addValue("Reshape", (long) RESHAPE);
            addValue("Crop", (long) CROP);
        }});
    }
}
