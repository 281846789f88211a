/*
 * Maps the names column and row to integer codes and back through one shared lookup table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class Direction3 {
   private static final StringIndex columnRowTable = new StringIndex(1, new String[]{"column", "row"});

   public static int parse(String value) {
      // Any other name parses to 0.
      return columnRowTable.contains(value) ? columnRowTable.indexOf(value) : 0;
   }

   public static String format(int value) {
      return columnRowTable.nameAt(value);
   }
}
