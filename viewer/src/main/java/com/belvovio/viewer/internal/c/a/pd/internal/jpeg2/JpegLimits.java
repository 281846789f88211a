/*
 * Collects JPEG size and count limits as public statics, of which the last six are mutable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg2;

public class JpegLimits
{

  public static final int HalfRange = 128;
  public static final int SymbolBits = 10;
  public static final int HuffmanClasses = 4;
  public static final int TableCount = 4;
  public static final int MaxByte = 255;
  public static final int ComponentCountLimit = 4;
  public static int BitDepth = 8;
  /**
   * Computed once at class initialization as 8 × 8 = 64, so reassigning BitDepth later does not
   * update it.
   */
  public static int BlockArea = BitDepth * BitDepth;
  public static int DcCodeLimit = 10;
  public static int QuantTables = 4;
  public static int HuffmanTables = 4;
  public static int SampleBits = 8;
}
