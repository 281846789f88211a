/*
 * Registers the named integer codes for transform types with EnumHelper; TransformFactory switches
 * on these codes and names an unsupported one through EnumConverter.
 */
package com.belvovio.viewer.internal.color.transform2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies transformation types.
 */
final class TransformType extends EnumHelper {
    /**
     * Private constructor: only the static registration is used.
     */
    private TransformType() {
    }

    static {
        register(new SimpleEnumInfo(TransformType.class, Integer.class) {{
            addValue("MatrixTrc", 0L);
            addValue("N3DLut", 1L);
            addValue("N4DLut", 2L);
            addValue("NdLut", 3L);
            addValue("NamedColor", 4L);
            addValue("Mpe", 5L);
            addValue("Monochrome", 6L);
            addValue("Unknown", 134217727L);
        }});
    }
}
