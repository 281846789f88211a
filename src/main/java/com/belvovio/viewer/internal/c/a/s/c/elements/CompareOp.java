/*
 * Maps the comparison names none, equ, gte and lte to integer codes and back through one shared
 * table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CompareOp {
   private static final StringIndex compareTable = new StringIndex(1, new String[]{"none", "equ", "gte", "lte"});

   public static int parse(String value) {
      // Unrecognised names parse to 0.
      return compareTable.contains(value) ? compareTable.indexOf(value) : 0;
   }

   public static String format(int value) {
      return compareTable.nameAt(value);
   }
}
