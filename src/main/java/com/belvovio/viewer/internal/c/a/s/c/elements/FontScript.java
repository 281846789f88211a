/*
 * Maps the script names latin, asian, complex and ignore to integer codes and back through one
 * shared table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FontScript {
   private static final StringIndex scriptTable = new StringIndex(1, new String[]{"latin", "asian", "complex", "ignore"});

   public static int parse(String value) {
      // Unknown names parse to 0.
      return scriptTable.contains(value) ? scriptTable.indexOf(value) : 0;
   }

   public static String format(int value) {
      return scriptTable.nameAt(value);
   }
}
