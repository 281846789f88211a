/*
 * Assigns int codes 0 to 3 to four transform kinds and registers their names with EnumBase when
 * the class initializes.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.lossless;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class TransformType extends EnumBase {

    public static final int PREDICTOR_TRANSFORM = 0;
    /**
     * This is 1 here, while ImageFormat2.COLOR_TRANSFORM is 3, so codes from the two classes are
     * not interchangeable even where the names match.
     */
    public static final int COLOR_TRANSFORM = 1;
    public static final int SUBTRACT_GREEN = 2;
    public static final int COLOR_INDEXING_TRANSFORM = 3;

    private TransformType() {
    }

    static {
        register(new Registry());
    }

    private static final class Registry extends EnumBase.ConstantEnumBuilder {
        Registry()
        {
            super(TransformType.class, Integer.class);

            addConstant("PredictorTransform", (long) PREDICTOR_TRANSFORM);
            addConstant("ColorTransform", (long) COLOR_TRANSFORM);
            addConstant("SubtractGreen", (long) SUBTRACT_GREEN);
            addConstant("ColorIndexingTransform", (long) COLOR_INDEXING_TRANSFORM);
        }
    }
}
