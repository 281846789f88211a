/*
 * Converts angles between degrees and radians by multiplying by π/180 or by 180/π.
 */
package com.belvovio.viewer.internal.pdf.content;

public class AngleConverter
{
  public static double toRadians(double angle)
  {
    return 0.017453292519943295D * angle;
  }

  public static double toDegrees(double angleInRadians) {
    return 57.29577951308232D * angleInRadians;
  }
}
