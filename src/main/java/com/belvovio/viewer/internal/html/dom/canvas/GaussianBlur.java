/*
 * Approximates a Gaussian blur of an image's alpha channel with three box blurs, each made of a
 * horizontal and then a vertical running-sum pass. The constructor copies byte 3 of each four-byte
 * pixel into an int buffer. blur sizes the boxes from the radius, alternates between two buffers,
 * and writes the result as the fourth byte of each pixel in a new buffer whose other bytes stay
 * zero.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class GaussianBlur {
  private final int[] alpha;
  private final int width;
  private final int height;

  public GaussianBlur(IImageData image) {
    this.width = (int) image.getWidth();
    this.height = (int) image.getHeight();
    this.alpha = new int[this.width * this.height];

    for (int i = 0, a = 0; i < alpha.length; i++, a += 4) {
      this.alpha[i] = image.getData()[a + 3] & 0xFF;
    }
  }

  public IImageData blur(int radius) {
    // The passes overwrite the alpha field itself, so after one call it holds intermediate data,
    // and a later call blurs from that data.
    int[] source = alpha;
    int[] target = new int[width * height];
    byte[] data = new byte[width * 4 * height];

    // Each blurPass leaves its result in its second argument, and the arguments alternate target,
    // source, target, so the final result ends in target.
    blurPasses(source, target, radius);

    for (int i = 0, o = 0; i < target.length; i++, o += 4) {
      int m = target[i];
      data[o + 3] = (byte) (m > 255 ? 255 : m < 0 ? 0 : m);
    }

    return new PixelImageData(TypeHelper.castToFloat(width, 9), TypeHelper.castToFloat(height, 9), data);
  }

  private void blurPasses(int[] source, int[] target, int r) {
    int[] boxSizes = boxSizes(r, 3);

    blurPass(source, target, width, height, (boxSizes[0] - 1) / 2);
    blurPass(target, source, width, height, (boxSizes[1] - 1) / 2);
    blurPass(source, target, width, height, (boxSizes[2] - 1) / 2);
  }

  private int[] boxSizes(int radius, int n) {
    // wIdeal is the largest odd width not above sqrt(12r²/n + 1), with integer division inside,
    // and m counts the boxes that use the smaller width. Example: radius 2 gives sqrt(17), floored
    // to 4 and made odd as 3; mIdeal = (48-27-36-9)/(-16) = 1.5, which rounds to 2, so the widths
    // are 3, 3 and 5 and the half-widths are 1, 1 and 2.
    int wIdeal = TypeHelper.castToInt(MathHelper.floor(MathHelper.sqrt((12 * radius * radius / n) + 1)), 14);
    if (wIdeal % 2 == 0) {
      wIdeal--;
    }
    int wl = wIdeal;
    int wu = wl + 2;

    double mIdeal = (double) (12 * radius * radius - n * wl * wl - 4 * n * wl - 3 * n) / (-4 * wl - 4);
    double m = MathHelper.round(mIdeal);

    ElementList sizes = new ElementList();
    for (int i = 0; i < n; i++) {
      sizes.addItem(i < m ? wl : wu);
    }

    return (int[]) ArrayUtil.toJavaArray(sizes.toArray(TypeHelper.typeOf(int.class)));
  }

  private void blurPass(int[] source, int[] target, int width, int height, int radius) {
    for (int i = 0; i < source.length; i++) {
      target[i] = source[i];
    }
    blurHorizontal(target, source, width, height, radius);
    blurVertical(source, target, width, height, radius);
  }

  private void blurHorizontal(int[] source, int[] target, int width, int height, int radius) {
    // Takes the mean over a sliding window of 2*radius+1 pixels along each row; positions past the
    // row ends count as the first pixel (sVal) or the last pixel (eVal).
    double iarr = 1D / (radius + radius + 1);

    for (int i = 0; i < height; i++) {
      int ti = i * width;
      int tli = ti;
      int tri = ti + radius;
      int sVal = source[ti];
      int eVal = source[ti + width - 1];
      int val = (radius + 1) * sVal;

      for (int j = 0; j < radius; j++) {
        val += source[ti + j];
      }

      // The left-edge, interior and right-edge loops together write exactly width values when the
      // row has at least 2*radius+1 pixels.
      for (int j = 0; j <= radius; j++) {
        val += source[tri++] - sVal;
        target[ti++] = TypeHelper.castToInt(MathHelper.round(val * iarr), 14);
      }

      for (int j = radius + 1; j < width - radius; j++) {
        val += source[tri++] - source[tli++];
        target[ti++] = TypeHelper.castToInt(MathHelper.round(val * iarr), 14);
      }

      for (int j = width - radius; j < width; j++) {
        val += eVal - source[tli++];
        target[ti++] = TypeHelper.castToInt(MathHelper.round(val * iarr), 14);
      }
    }
  }

  private void blurVertical(int[] source, int[] target, int width, int height, int radius) {
    double iarr = 1D / (radius + radius + 1);

    for (int i = 0; i < width; i++) {
      int ti = i;
      int tli = ti;
      // Applies the same running mean down each column, with the indexes stepping by width.
      int tri = ti + radius * width;
      int sVal = source[ti];
      int eVal = source[ti + width * (height - 1)];
      int val = (radius + 1) * sVal;

      for (int j = 0; j < radius; j++) {
        val += source[ti + j * width];
      }

      for (int j = 0; j <= radius; j++) {
        val += source[tri] - sVal;
        target[ti] = TypeHelper.castToInt(MathHelper.round(val * iarr), 14);
        tri += width;
        ti += width;
      }

      for (int j = radius + 1; j < height - radius; j++) {
        val += source[tri] - source[tli];
        target[ti] = TypeHelper.castToInt(MathHelper.round(val * iarr), 14);
        tli += width;
        tri += width;
        ti += width;
      }

      for (int j = height - radius; j < height; j++) {
        val += eVal - source[tli];
        target[ti] = TypeHelper.castToInt(MathHelper.round(val * iarr), 14);
        tli += width;
        ti += width;
      }
    }
  }
}
