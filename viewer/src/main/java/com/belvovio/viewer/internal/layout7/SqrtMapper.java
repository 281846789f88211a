/*
 * Maps a value to the square root of its magnitude, e.g. -9 gives 3.
 */
package com.belvovio.viewer.internal.layout7;

final class SqrtMapper implements DoubleMapper {
   @Override
   public final double map(double value) {
      return Math.sqrt(Math.abs(value));
   }
}
