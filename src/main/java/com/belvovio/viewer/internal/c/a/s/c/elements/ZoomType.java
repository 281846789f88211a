/*
 * Maps the names none, in and out to byte codes and back through one lookup table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ZoomType {
   private static final StringIndex zoomTable = new StringIndex(new String[]{"none", "in", "out"});

   public static byte parse(String value) {
      // The int index is narrowed to byte; the table's three entries fit.
      return (byte)zoomTable.indexOf(value);
   }

   public static String format(byte value) {
      return zoomTable.nameAt(value);
   }
}
