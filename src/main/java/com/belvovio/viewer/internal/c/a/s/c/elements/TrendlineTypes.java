/*
 * Maps six fixed names to int indices and back; unlike the sibling tables, parse returns indexOf
 * directly without a contains check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TrendlineTypes {
   private static final StringIndex VALUES = new StringIndex(new String[]{"exp", "linear", "log", "movingAvg", "poly", "power"});

   public static int parse(String value) {
      return VALUES.indexOf(value);
   }

   public static String format(int index) {
      return VALUES.nameAt(index);
   }
}
