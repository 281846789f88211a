/*
 * sign gives -1 for negative input and 0 otherwise; signOrOne gives -1 or 1.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

public class SignUtil {
   public static int sign(int value) {
      return value >> 31;
   }

   public static int signOrOne(int value) {
      return value >> 31 | 1;
   }
}
