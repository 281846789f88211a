/*
 * Named integer constants 1 through 7 for font parameters, such as slant, the space values,
 * x-height and quad. A static block registers them with EnumBase under the display names shown
 * there, and the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class FontParameter extends EnumBase {
    public static final int SLANT = 1;
    public static final int SPACE = 2;
    public static final int SPACE_STRETCH = 3;
    public static final int SPACE_SHRINK = 4;
    public static final int X_HEIGHT = 5;
    public static final int QUAD = 6;
    public static final int EXTRA_SPACE = 7;

    private FontParameter() {
    }

    static {
        // Registration runs once, when the class is initialized, and pairs each name with the
        // constant of the same meaning.
        EnumBase.register(new EnumBase.EnumBuilder(FontParameter.class, Integer.class) {
            {
                this.addValue("Slant", FontParameter.SLANT);
                this.addValue("Space", FontParameter.SPACE);
                this.addValue("SpaceStretch", FontParameter.SPACE_STRETCH);
                this.addValue("SpaceShrink", FontParameter.SPACE_SHRINK);
                this.addValue("XHeight", FontParameter.X_HEIGHT);
                this.addValue("Quad", FontParameter.QUAD);
                this.addValue("ExtraSpace", FontParameter.EXTRA_SPACE);
            }
        });
    }
}
