/*
 * Converts three fixed codes to byte positions in one lookup table and back; parseCode narrows the
 * int from indexOf to a byte without a contains check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AlignmentCodes {
   private static final StringIndex VALUES = new StringIndex(new String[]{"el", "wd", "lt"});

   public static byte parseCode(String value) {
      return (byte)VALUES.indexOf(value);
   }

   public static String formatCode(byte value) {
      return VALUES.nameAt(value);
   }
}
