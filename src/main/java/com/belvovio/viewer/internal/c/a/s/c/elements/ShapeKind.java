/*
 * Converts shape names ("shape", "circle", "rect") to integer codes and back, using a StringIndex
 * created with a base argument of 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ShapeKind {
   private static final StringIndex SHAPE_NAMES = new StringIndex(1, new String[]{"shape", "circle", "rect"});

   public static int indexOf(String value) {
      // Any name not in the table gives 0 rather than the result of indexOf.
      return SHAPE_NAMES.contains(value) ? SHAPE_NAMES.indexOf(value) : 0;
   }

   public static String nameOf(int code) {
      return SHAPE_NAMES.nameAt(code);
   }
}
