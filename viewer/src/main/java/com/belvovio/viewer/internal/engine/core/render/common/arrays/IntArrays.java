/*
 * Allocates a zero-filled int array of the given length; a negative length throws
 * NegativeArraySizeException.
 */
package com.belvovio.viewer.internal.engine.core.render.common.arrays;

public class IntArrays {
   public static int[] newIntArray(int length) {
      return new int[length];
   }
}
