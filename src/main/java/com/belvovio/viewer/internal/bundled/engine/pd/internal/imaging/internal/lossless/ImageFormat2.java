/*
 * Defines integer codes 0 to 4 plus a count. EnumBase registers each code under a display name
 * when the class is first initialized. Code can then pass plain ints while the base class still
 * knows their names.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.lossless;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ImageFormat2 extends EnumBase {

    public static final int ARGB = 0;
    public static final int ENTROPY = 1;
    public static final int PREDICTOR = 2;
    public static final int COLOR_TRANSFORM = 3;
    public static final int COLOR_INDEXING = 4;
    /**
     * Equals the number of codes above it, so it can size arrays indexed by them; it is registered
     * too, under the name Nb.
     */
    public static final int NUM_KINDS = 5;

    private ImageFormat2() {
    }

    static {
        register(new Registry());
    }

    private static final class Registry extends EnumBase.ConstantEnumBuilder {
        Registry()
        {
            super(ImageFormat2.class, Integer.class);

            addConstant("Argb", (long) ARGB);
            addConstant("Entropy", (long) ENTROPY);
            addConstant("Predictor", (long) PREDICTOR);
            addConstant("ColorTransform", (long) COLOR_TRANSFORM);
            addConstant("ColorIndexing", (long) COLOR_INDEXING);
            addConstant("Nb", (long) NUM_KINDS);
        }
    }
}
