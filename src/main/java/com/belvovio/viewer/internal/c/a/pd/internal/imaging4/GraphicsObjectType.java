/*
 * Integer constants for graphics object kinds, registered with EnumBase under display names so the
 * same values can also be found by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class GraphicsObjectType {
    public final static int DEFAULT = 0;
    public final static int BITMAP = 1;
    public final static int BRUSH = 2;
    public final static int PEN = 3;
    public final static int TEXT = 4;
    public final static int COUNT = 5;
    public final static int ANY = 6;

    static {
        // The registered numbers must match the fields above, since both describe the same values.
        EnumBase.register(new EnumBase.EnumBuilder(GraphicsObjectType.class, Integer.class) {
            {
                addValue("Default", 0L);
                addValue("Bitmap", 1L);
                addValue("Brush", 2L);
                addValue("Pen", 3L);
                addValue("Text", 4L);
                addValue("Count", 5L);
                addValue("Any", 6L);
            }
        });
    }
}
