/*
 * Forwards to System.arraycopy with the same argument order, bounds rules and exceptions.
 */
package com.belvovio.viewer.internal.jpeg2;

public class ArrayCopier {
   public static void copy(byte[] source, int sourceIndex, byte[] destination, int destinationIndex, int length) {
      System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
   }
}
