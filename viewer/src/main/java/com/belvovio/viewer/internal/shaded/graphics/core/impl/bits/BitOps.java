/*
 * Arithmetic right shift that copies the sign bit in, so -8 shifted by 1 gives -4.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.impl.bits;

public class BitOps {
  public static int shiftRight(int a, int b) {
    return a >> b;
  }
}
