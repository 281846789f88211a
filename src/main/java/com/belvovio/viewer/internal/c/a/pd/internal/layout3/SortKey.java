/*
 * Names the keys by which SortedItemCollection orders its references. They are int constants, each
 * registered with EnumBase under a display name so a number maps to a name. The constants and the
 * registered numbers have to stay in step. DEFAULT (0) is the collection's initial key and the key
 * resetCursor sorts by.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class SortKey extends EnumBase {
    public static final int DEFAULT = 0;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;
    public static final int CENTER = 5;
    public static final int MASS_CENTER_X = 6;
    public static final int MASS_CENTER_Y = 7;
    public static final int HEIGHT = 8;
    public static final int WIDTH = 9;
    public static final int AREA = 10;
    public static final int ASPECT_RATIO = 11;
    public static final int COMPACTNESS = 12;

    /**
     * Instances are never needed, as only the constants are used.
     */
    private SortKey() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(SortKey.class, Integer.class){
            {
                this.addValue("Default", 0L);
                this.addValue("Top", 1L);
                this.addValue("Bottom", 2L);
                this.addValue("Left", 3L);
                this.addValue("Right", 4L);
                this.addValue("Center", 5L);
                this.addValue("MassCenterX", 6L);
                this.addValue("MassCenterY", 7L);
                this.addValue("Height", 8L);
                this.addValue("Width", 9L);
                this.addValue("Area", 10L);
                this.addValue("AspectRatio", 11L);
                this.addValue("Compactness", 12L);
            }
        });
    }
}
