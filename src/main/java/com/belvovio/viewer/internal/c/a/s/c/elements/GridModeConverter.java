/*
 * Converts grid mode keywords to integer codes and back; parse checks contains first, so an
 * unknown string gives 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class GridModeConverter {
   private static final StringIndex values = new StringIndex(1, new String[]{"none", "row", "column", "both"});

   public static int parse(String value) {
      return values.contains(value) ? values.indexOf(value) : 0;
   }

   public static String format(int index) {
      return values.nameAt(index);
   }
}
