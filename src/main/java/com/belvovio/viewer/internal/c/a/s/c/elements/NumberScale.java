/*
 * Maps the nine number-scale names, hundreds through trillions, to integer codes and back through
 * one shared table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class NumberScale {
   private static final StringIndex scaleTable = new StringIndex(1, new String[]{"hundreds", "thousands", "tenThousands", "hundredThousands", "millions", "tenMillions", "hundredMillions", "billions", "trillions"});

   public static int parse(String value) {
      // No contains check here: the lookup result is returned as is.
      return scaleTable.indexOf(value);
   }

   public static String format(int value) {
      return scaleTable.nameAt(value);
   }
}
