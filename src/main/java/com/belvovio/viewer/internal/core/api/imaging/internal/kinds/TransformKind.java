/*
 * Defines four int transform kinds with values 0 to 3 and registers them with EnumBase in a static
 * initializer through a PlainEnumInfo subclass that pairs each value with a name; the private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.kinds;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class TransformKind extends EnumBase {

    static {
        register(new TransformKindRegistry());
    }

    public static final int predictorTransform = 0;
    public static final int colorTransform = 1;
    public static final int subtractGreen = 2;
    public static final int colorIndexingTransform = 3;

    private TransformKind() {
    }

    private static final class TransformKindRegistry extends PlainEnumInfo {

        TransformKindRegistry() {
            super(TransformKind.class, Integer.class);
            addConstant("PredictorTransform", predictorTransform);
            addConstant("ColorTransform", colorTransform);
            addConstant("SubtractGreen", subtractGreen);
            addConstant("ColorIndexingTransform", colorIndexingTransform);
        }
    }
}
