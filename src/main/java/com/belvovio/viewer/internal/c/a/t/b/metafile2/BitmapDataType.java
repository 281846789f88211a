/*
 * Registers a plain enumeration backed by Integer that names two bitmap data kinds, coded 0 and 1;
 * the private constructor keeps the class uninstantiated.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class BitmapDataType
 extends EnumBase  {
     private BitmapDataType() {
     }

     static {
         register(new PlainEnumInfo(BitmapDataType.class, Integer.class) {
             {
                 defineValue("BitmapDataTypePixel", 0L);
                 defineValue("BitmapDataTypeCompressed", 1L);
             }
         });
     }
}
