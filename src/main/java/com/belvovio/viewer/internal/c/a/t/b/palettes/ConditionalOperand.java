/*
 * Registers an enum-like type with EnumBase when the class is initialized, naming six color models
 * from Grayscale to Ycck with values 0 to 5; the private constructor allows no instances.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class ConditionalOperand extends EnumBase {
    private ConditionalOperand() {
    }

    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(ConditionalOperand.class, Integer.class) {
            {
                this.defineValue("Grayscale", 0L);
                this.defineValue("Bgr", 1L);
                this.defineValue("Rgb", 2L);
                this.defineValue("YCbCr", 3L);
                this.defineValue("Cmyk", 4L);
                this.defineValue("Ycck", 5L);
            }
        });
    }
}
