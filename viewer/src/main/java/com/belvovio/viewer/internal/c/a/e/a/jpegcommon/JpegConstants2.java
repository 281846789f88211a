/*
 * Shared numeric settings held as public static fields. None is final, so any class may reassign
 * them.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegcommon;

public class JpegConstants2
{
  public static int blockSize = 64;
  public static int maxPrecision = 10;
  public static int subsampleX = 4;
  public static int subsampleY = 4;
  public static int mcuSize = 8;
}
