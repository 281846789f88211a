/*
 * Shared numeric settings as public static, non-final ints, so a value changed by any code is seen
 * by all later readers.
 */
package com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon;

public class DecoderLimits {
  public static int blockSize = 64;

  public static int tileCount = 10;

  public static int quantBits = 4;

  public static int huffBits = 4;

  public static int windowBits = 8;
}
