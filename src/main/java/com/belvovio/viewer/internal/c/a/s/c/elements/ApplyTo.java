/*
 * Maps the apply-to names first, last, all and media to integer codes and back through one shared
 * table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ApplyTo {
   private static final StringIndex applyToTable = new StringIndex(1, new String[]{"first", "last", "all", "media"});

   public static int parse(String value) {
      // Names absent from the table parse to 0.
      return applyToTable.contains(value) ? applyToTable.indexOf(value) : 0;
   }

   public static String format(int value) {
      return applyToTable.nameAt(value);
   }
}
