/*
 * Registers two Integer-typed names with EnumDefinitions when the class is first initialized:
 * pixel as 0 and compressed as 1.
 */
package com.belvovio.viewer.internal.engine.graphics.metafiles.emf.constants;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class BitmapDataType extends EnumDefinitions {
    /**
     * The private constructor means the class is used only through its registered values, never as
     * an instance.
     */
    private BitmapDataType() {

    }

    static {
        register(new EnumValueBuilder(BitmapDataType.class, Integer.class) {
            {
                addValue("BitmapDataTypePixel", 0L);
                addValue("BitmapDataTypeCompressed", 1L);
            }
        });
    }
}
