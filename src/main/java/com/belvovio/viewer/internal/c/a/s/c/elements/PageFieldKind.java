/*
 * Converts page field names ("records", "current", "page") to integer codes and back, using a
 * StringIndex created with a base argument of 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PageFieldKind {
   private static final StringIndex FIELD_NAMES = new StringIndex(1, new String[]{"records", "current", "page"});

   public static int indexOf(String value) {
      // Any name not in the table gives 0 rather than whatever indexOf would return for it.
      return FIELD_NAMES.contains(value) ? FIELD_NAMES.indexOf(value) : 0;
   }

   public static String nameOf(int code) {
      return FIELD_NAMES.nameAt(code);
   }
}
