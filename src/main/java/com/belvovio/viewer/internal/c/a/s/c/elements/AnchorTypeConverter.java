/*
 * Maps anchor keyword strings to integer codes and back through one shared StringIndex. parse
 * returns 0 for any string the index does not contain, and format passes the code straight to
 * nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AnchorTypeConverter {
   private static final StringIndex values = new StringIndex(1, new String[]{"page", "page-content", "page-start-margin", "page-end-margin", "frame", "frame-content", "frame-start-margin", "frame-end-margin", "paragraph", "paragraph-content", "paragraph-start-margin", "paragraph-end-margin", "char"});

   public static int parse(String value) {
      return values.contains(value) ? values.indexOf(value) : 0;
   }

   public static String format(int index) {
      return values.nameAt(index);
   }
}
