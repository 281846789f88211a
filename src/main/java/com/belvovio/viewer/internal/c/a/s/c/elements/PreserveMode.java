/*
 * Maps the names default and preserve to integer codes and back through one shared lookup table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PreserveMode {
   private static final StringIndex preserveTable = new StringIndex(1, new String[]{"default", "preserve"});

   public static int parse(String value) {
      // Any other name parses to 0.
      return preserveTable.contains(value) ? preserveTable.indexOf(value) : 0;
   }

   public static String format(int value) {
      return preserveTable.nameAt(value);
   }
}
