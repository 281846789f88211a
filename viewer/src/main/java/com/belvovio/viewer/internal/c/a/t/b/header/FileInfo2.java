/*
 * Holds resolutions, a size and an offset in public fields, plus two byte constants, 0 and 1, for
 * flag values.
 */
package com.belvovio.viewer.internal.c.a.t.b.header;

public class FileInfo2 {
  public static byte FLAG_OFF = 0;
  public static byte FLAG_ON = 1;

  public short horizontalResolution;
  public short verticalResolution;
  public int sizeBytes;
  public int dataOffset;
}
