/*
 * Gives each brush kind a fixed int code from 0 to 5 and, when the class is first loaded,
 * registers every code with its display name through an EnumBase builder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class BrushType2 extends EnumBase {

    public static final int SOLID = 0;
    public static final int HATCH = 1;
    public static final int TEXTURE = 2;
    public static final int LINEAR_GRADIENT = 3;
    public static final int RADIAL_GRADIENT = 4;
    public static final int PATH_GRADIENT = 5;

    private BrushType2() {
    }

    static {
        // Runs once at class initialization; the builder subclass's instance initializer adds the
        // pairs, so names and codes here must stay in step with the constants above.
        register(new EnumBuilder(BrushType2.class, Integer.class) {
            {

                addEntry("Solid", SOLID);
                addEntry("Hatch", HATCH);
                addEntry("Texture", TEXTURE);
                addEntry("LinearGradient", LINEAR_GRADIENT);
                addEntry("RadialGradient", RADIAL_GRADIENT);
                addEntry("PathGradient", PATH_GRADIENT);
            }

        });
    }
}
