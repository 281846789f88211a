/*
 * Registers seven named color-model constants, numbered 0 to 6, with the shared EnumBase registry
 * as soon as the class is loaded.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorType extends EnumBase {
    static {
        com.belvovio.viewer.internal.sync.EnumBase.register(new ColorType.ColorTypeInfo());
    }
    
    private ColorType() {
    }
    private static final class ColorTypeInfo extends com.belvovio.viewer.internal.sync.EnumBase.PlainEnumInfo {
        ColorTypeInfo() {        
            // Passes ColorType as the owning type and Integer.class as the value type; the
            // constants below are then added in value order starting from 0.
            super(ColorType.class, Integer.class);                                                                          
            addConstant("Grayscale", 0L);
            addConstant("Bgr", 1L);
            addConstant("Rgb", 2L);
            addConstant("YCbCr", 3L);
            addConstant("Cmyk", 4L);
            addConstant("Ycck", 5L);
            addConstant("CieLab", 6L);
        }
    }
}
