/*
 * Maps none, linear, logarithmic, exponential and power to int codes and back; parse returns 0 for
 * any string the table does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ScaleType2 {
   private static final StringIndex VALUES;

   public static int parse(String value) {
      return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
   }

   public static String format(int value) {
      return VALUES.nameAt(value);
   }

   static {
      VALUES = new StringIndex(1, new String[]{"none", "linear", "logarithmic", "exponential", "power"});
   }
}
