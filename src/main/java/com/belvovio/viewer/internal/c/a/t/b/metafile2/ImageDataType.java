/*
 * Registers a plain Integer-backed enumeration of three image data kinds: 0 unknown, 1 bitmap, 2
 * metafile; no instances are created.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class ImageDataType
 extends EnumBase  {
     private ImageDataType() {
     }

     static {
         register(new PlainEnumInfo(ImageDataType.class, Integer.class) {
             {
                 defineValue("ImageDataTypeUnknown", 0L);
                 defineValue("ImageDataTypeBitmap", 1L);
                 defineValue("ImageDataTypeMetafile", 2L);
             }
         });
     }
}
