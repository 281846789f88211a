/*
 * Converts calc-mode keywords to integer codes and back through one static StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class CalcModeValues {
   private static final StringIndex modeTable = new StringIndex(1, new String[]{"discrete", "linear", "paced", "spline"});

   public static int parseValue(String value) {
      // A name missing from the table parses to 0 instead of failing.
      return modeTable.contains(value) ? modeTable.indexOf(value) : 0;
   }

   public static String formatValue(int index) {
      return modeTable.nameAt(index);
   }
}
