/*
 * Converts date-range keywords such as "last7Days" to integer codes and back through a shared
 * StringIndex; parse returns 0 for unlisted strings.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DateRangeConverter {
   private static final StringIndex values = new StringIndex(1, new String[]{"today", "yesterday", "tomorrow", "last7Days", "thisMonth", "lastMonth", "nextMonth", "thisWeek", "lastWeek", "nextWeek"});

   public static int parse(String value) {
      return values.contains(value) ? values.indexOf(value) : 0;
   }

   public static String format(int index) {
      return values.nameAt(index);
   }
}
