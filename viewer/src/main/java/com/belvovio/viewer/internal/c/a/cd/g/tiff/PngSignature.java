/*
 * Exposes the fixed eight-byte PNG signature; the getter returns the shared array itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiff;

public class PngSignature {

  public static byte[] getSignature() {
    return pngSignature;
  }

  private static final byte[] pngSignature = new byte[] { (byte) 0x89, (byte) 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };
}
