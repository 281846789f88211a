/*
 * Registers a plain Integer-backed enumeration of five brush kinds, coded 0 to 4 in declaration
 * order; the private constructor means the class is used only through this static registration.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class BrushType2
 extends EnumBase  {
     private BrushType2() {
     }

     static {
         register(new PlainEnumInfo(BrushType2.class, Integer.class) {
             {
                 defineValue("BrushTypeSolidColor", 0L);
                 defineValue("BrushTypeHatchFill", 1L);
                 defineValue("BrushTypeTextureFill", 2L);
                 defineValue("BrushTypePathGradient", 3L);
                 defineValue("BrushTypeLinearGradient", 4L);
             }
         });
     }
}
