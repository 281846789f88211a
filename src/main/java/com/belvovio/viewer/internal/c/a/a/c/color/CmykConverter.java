/*
 * Sends each RGB pixel through an ICC transform made of an input and an output profile and scales
 * the four results to 0..255. It inverts the first three results and treats them as R, G and B for
 * the JPEG YCbCr formulas. It then stores Y, Cb, Cr and K, each as 255 minus its value, as four
 * bytes per pixel. transform takes packed byte triples and pack takes int pixels, and both follow
 * the same steps.
 */
package com.belvovio.viewer.internal.c.a.a.c.color;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.vendor.media.image.core.cms.IccTransform;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.imaging.errors.ColorException;
import com.belvovio.viewer.internal.imaging.errors.DataException;

/**
 * Converts RGB pixels to inverted YCCK through an ICC color transform.
 */
public class CmykConverter extends ColorConverter2 {
  /**
   * Profiles are added input first, then output, and the same transform is reused for every pixel.
   */
  private final IccTransform transformer;

  public CmykConverter(PathSegmentSink target, Stream2 inputProfile, Stream2 outputProfile) {
    this.target = target;
    colorSpace = PixelFormat2.getYcck();
    transformer = new IccTransform();
    // An input profile that throws DataException is replaced by the default profile, and a failing
    // output profile is replaced by the SWOP profile, so construction still completes.
    try {
      transformer.addProfile(inputProfile);
    } catch (DataException ex) {
      transformer.addProfile(IccProfiles.getDefaultProfile().toStream());
    }
    try {
      transformer.addProfile(outputProfile);
    } catch (DataException ex) {
      transformer.addProfile(IccProfiles.getSwopProfile().toStream());
    }

  }

  @Override
  protected void transform(byte[] input, byte[] output) {
    if (input.length % 3 == 0 || output.length % 4 == 0) {
      double[] in = new double[3];
      double[] out = new double[4];
      int dstChannel = 0;

      for (int i = 0; i < input.length; i += 3) {
        // Masking with 0xFF turns the signed byte into 0..255 before scaling to 0..1, so byte -1
        // becomes 1.0.
        in[0] = (input[i] & 0xFF) / 255.0;
        in[1] = (input[i + 1] & 0xFF) / 255.0;
        in[2] = (input[i + 2] & 0xFF) / 255.0;

        transformer.transform(in, out);

        double c = out[0] * 255.0;
        double m = out[1] * 255.0;
        double y = out[2] * 255.0;
        double k = out[3] * 255.0;

        c = clamp(c, 0.0, 255.0);
        m = clamp(m, 0.0, 255.0);
        y = clamp(y, 0.0, 255.0);

        // Inverting after the clamp keeps the values in 0..255, so c = 0 gives r = 255.
        c = 255.0 - c;
        m = 255.0 - m;
        y = 255.0 - y;

        double r = c;
        double g = m;
        double b = y;
        // For r = g = b = 255 this gives Y = 255, Cb = 128 and Cr = 128, which the later inversion
        // stores as 0, 127 and 127.
        double Y = 0.2990 * r + 0.5870 * g + 0.1140 * b;
        double Cb = 128.0 - 0.16874 * r - 0.33126 * g + 0.50000 * b;
        double Cr = 128.0 + 0.50000 * r - 0.41869 * g - 0.08131 * b;

        Y = clamp(Y, 0, 255);
        Cr = clamp(Cr, 0, 255);
        Cb = clamp(Cb, 0, 255);

        // K goes through the same clamp and 255-minus step as the other channels, so it is stored
        // in the same inverted sense.
        k = clamp(k, 0.0, 255.0);
        k = 255.0 - k;

        // Write converted code to output
        Y = 255 - Y;
        Cr = 255 - Cr;
        Cb = 255 - Cb;
        // Output order per pixel is Y, Cb, Cr, K, and dstChannel moves on four bytes for every
        // three input bytes read.
        output[dstChannel++] = com.belvovio.viewer.internal.collections2.CharFactory.castToByte((Y),
            14);
        output[dstChannel++] = com.belvovio.viewer.internal.collections2.CharFactory.castToByte((Cb),
            14);
        output[dstChannel++] = com.belvovio.viewer.internal.collections2.CharFactory.castToByte((Cr),
            14);
        output[dstChannel++] = com.belvovio.viewer.internal.collections2.CharFactory.castToByte((k),
            14);
      }
    } else {
      throw new ColorException();
    }
  }

  @Override
  protected byte[] pack(int[] data) {
    int dstChannel = 0;
    byte[] m = new byte[data.length * 4];
    double[] out = new double[4];
    double[] in = new double[3];
    for (int i = 0; i < data.length; i++) {
      int pixel = data[i];
      // Only bits 16 to 23, 8 to 15 and 0 to 7 are read, so the top byte of each pixel has no
      // effect on the result.
      in[0] = (((byte) ((pixel >> 16) & 255)) & 0xFF) / 255.0;
      in[1] = (((byte) ((pixel >> 8) & 255)) & 0xFF) / 255.0;
      in[2] = (((byte) (pixel & 255)) & 0xFF) / 255.0;

      transformer.transform(in, out);

      double c = out[0] * 255.0;
      double m1 = out[1] * 255.0;
      double y = out[2] * 255.0;
      double k = out[3] * 255.0;

      c = clamp(c, 0.0, 255.0);
      m1 = clamp(m1, 0.0, 255.0);
      y = clamp(y, 0.0, 255.0);
      k = clamp(k, 0.0, 255.0);

      c = 255.0 - c;
      m1 = 255.0 - m1;
      y = 255.0 - y;
      k = 255.0 - k;

      double r = c;
      double g = m1;
      double b = y;
      double Y = 0.2990 * r + 0.5870 * g + 0.1140 * b;
      double Cb = 128.0 - 0.16874 * r - 0.33126 * g + 0.50000 * b;
      double Cr = 128.0 + 0.50000 * r - 0.41869 * g - 0.08131 * b;

      Y = clamp(Y, 0, 255);
      Cr = clamp(Cr, 0, 255);
      Cb = clamp(Cb, 0, 255);

      Y = 255 - Y;
      Cr = 255 - Cr;
      Cb = 255 - Cb;

      // Write converted code to output
      m[dstChannel++] = com.belvovio.viewer.internal.collections2.CharFactory.castToByte((Y),
          14);
      m[dstChannel++] = com.belvovio.viewer.internal.collections2.CharFactory.castToByte((Cb),
          14);
      m[dstChannel++] = com.belvovio.viewer.internal.collections2.CharFactory.castToByte((Cr),
          14);
      m[dstChannel++] = com.belvovio.viewer.internal.collections2.CharFactory.castToByte((k),
          14);
    }
    return m;
  }

  /**
   * Values below min return min and values above max return max; NaN fails both tests and is
   * returned unchanged.
   */
  private static double clamp(double x, double min, double max) {
    if (x < min) {
      return min;
    }
    return x > max ? max : x;
  }
}
