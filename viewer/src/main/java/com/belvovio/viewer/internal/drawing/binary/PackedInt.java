/*
 * Keeps the upper two bytes of an int, for example 0x12345678 gives byteTwo 0x34, byteThree 0x12.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class PackedInt {
  private byte byteTwo;
  private byte byteThree;

  public PackedInt(int value) {
    unpackBytes(value);
  }

  private void unpackBytes(int value) {
    byteTwo = (byte) ((value & 0x00FF0000) >> 16);
    byteThree = (byte) ((value & 0xFF000000) >> 24);
  }
}
