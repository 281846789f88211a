/*
 * Maps the caps names normal and small-caps to integer codes and back through one shared lookup
 * table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FontCaps {
   private static final StringIndex capsTable = new StringIndex(1, new String[]{"normal", "small-caps"});

   public static int parse(String value) {
      // Other names parse to 0.
      return capsTable.contains(value) ? capsTable.indexOf(value) : 0;
   }

   public static String format(int value) {
      return capsTable.nameAt(value);
   }
}
