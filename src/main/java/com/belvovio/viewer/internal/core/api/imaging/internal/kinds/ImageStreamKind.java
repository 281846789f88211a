/*
 * Holds five int constants, argb to colorIndexing with values 0 to 4, plus kindCount, and
 * registers them with EnumBase in a static initializer through a PlainEnumInfo subclass that pairs
 * each value with a name.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.kinds;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ImageStreamKind extends EnumBase {

    static {
        register(new ImageStreamKindRegistry());
    }

    public static final int argb = 0;
    public static final int entropy = 1;
    public static final int predictor = 2;
    public static final int colorTransform = 3;
    public static final int colorIndexing = 4;
    /**
     * Equals the number of kinds above it and is registered under the name "Nb".
     */
    public static final int kindCount = 5;

    private ImageStreamKind() {
    }

    private static final class ImageStreamKindRegistry extends PlainEnumInfo {

        ImageStreamKindRegistry() {
            super(ImageStreamKind.class, Integer.class);
            addConstant("Argb", argb);
            addConstant("Entropy", entropy);
            addConstant("Predictor", predictor);
            addConstant("ColorTransform", colorTransform);
            addConstant("ColorIndexing", colorIndexing);
            addConstant("Nb", kindCount);
        }
    }
}
