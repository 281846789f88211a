/*
 * Registers five Integer-typed brush kinds, numbered 0 through 4, with EnumDefinitions inside a
 * static initializer. The private constructor prevents instances, so the values are reached only
 * through the registry.
 */
package com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class BrushType2 extends EnumDefinitions {
    static {
        register(new EnumValueBuilder(BrushType2.class, Integer.class) {
            {
                addValue("BrushTypeSolidColor", 0L);
                addValue("BrushTypeHatchFill", 1L);
                addValue("BrushTypeTextureFill", 2L);
                addValue("BrushTypePathGradient", 3L);
                addValue("BrushTypeLinearGradient", 4L);
            }
        });
    }

    private BrushType2() {

    }
}
