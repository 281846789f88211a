/*
 * Turns "full", "half" or "quarter" into a byte code and back; parse casts indexOf straight to
 * byte with no contains check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ScaleConverter {
   static final StringIndex values = new StringIndex(new String[]{"full", "half", "quarter"});

   public static byte parse(String value) {
      return (byte)values.indexOf(value);
   }

   public static String format(byte index) {
      return values.nameAt(index);
   }
}
