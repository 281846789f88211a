/*
 * Turns a block of image rows, rowLength bytes each and laid end to end in colorInfo, into
 * PNG-filtered scanlines, and forwards each one to the wrapped Compositor as a one-row rectangle.
 * Every filtered line is rowLength + 1 bytes: the filter-type byte, then each byte minus a
 * prediction from its left (bytesPerPixel back), upper or upper-left neighbours, wrapped modulo
 * 256. composite sends rows through applyFilter, apart from one case for row 0, and neighbours
 * outside the image count as 0.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.imaging.pngfilters;

import com.belvovio.viewer.internal.shaded.graphics.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;

public class PngFilter2 implements Compositor {
  private final Compositor sink;

  /**
   * Compared with the target height to decide whether row 0 is sent unfiltered.
   */
  private final int height;

  private final int bytesPerPixel;

  /**
   * Values 0–4 pick None, Sub, Up, Average and Paeth, and 5 picks the adaptive choice; anything
   * else throws ArgumentOutOfRangeException2 when a row is filtered.
   */
  private final int filterType;

  /**
   * Byte stride between rows in colorInfo, and the width of each rectangle sent on.
   */
  private final int rowLength;

  public PngFilter2(Compositor sink, int rowLength, int height, int bytesPerPixel, int filterType) {
    this.sink = sink;
    this.rowLength = rowLength;
    this.height = height;
    this.bytesPerPixel = bytesPerPixel;
    this.filterType = filterType;
  }

  @Override
  public void composite(Rectangle2 targetBounds, byte[] colorInfo, Point2 stride, Point2 offset) {
    // When the heights differ, row 0 goes out as type 0 and only rows from 1 on use the configured
    // filter.
    if (this.height != targetBounds.getHeight()) {
      byte[] rowData = filterNone(colorInfo, 0);
      this.sink.composite(new Rectangle2(0, 0, this.rowLength, 1), rowData, stride.copy(), offset.copy());
      for (int y = 1; y < targetBounds.getHeight(); y++) {
        rowData = applyFilter(colorInfo, y);
        this.sink.composite(new Rectangle2(0, y, this.rowLength, 1), rowData, stride.copy(), offset.copy());
      }
    } else {
      for (int y = 0; y < targetBounds.getHeight(); y++) {
        byte[] rowData = applyFilter(colorInfo, y);
        this.sink.composite(new Rectangle2(0, y, this.rowLength, 1), rowData, stride.copy(), offset.copy());
      }
    }
  }

  /**
   * Filters the row several ways and returns the candidate with the smallest sum of unsigned
   * filtered bytes.
   */
  private byte[] selectAdaptiveFilter(byte[] imageData, int rowIndex) {
    byte[][] results = new byte[5][];
    results[0] = filterNone(imageData, rowIndex);
    results[1] = filterSub(imageData, rowIndex);
    results[2] = filterUp(imageData, rowIndex);
    results[3] = filterAverage(imageData, rowIndex);
    results[3] = filterPaeth(imageData, rowIndex);
    int lastEntropy = 0;
    int optimalRow = 0;
    // The type byte is left out of the score; for example, filtered bytes 0x01 and 0xFF score 1 +
    // 255 = 256.
    for (int k = 1; k < (results[0]).length; k++)
      lastEntropy += results[0][k] & 0xFF;
    for (int i = 1; i < 4; i++) {
      int localEntropy = 0;
      for (int k = 1; k < (results[i]).length; k++)
        localEntropy += results[i][k] & 0xFF;
      // Only a strictly smaller score wins, so ties keep the earlier candidate.
      if (localEntropy < lastEntropy) {
        lastEntropy = localEntropy;
        optimalRow = i;
      }
    }
    return results[optimalRow];
  }

  /**
   * Subtracts the truncated mean of the left and upper bytes; for example, 200 with left 100 and
   * up 51 stores 200 − 75 = 125.
   */
  private byte[] filterAverage(byte[] colorInfo, int row) {
    int lineSize = this.rowLength;
    int pixelStep = this.bytesPerPixel;
    byte[] rv = new byte[lineSize + 1];
    rv[0] = 3;
    if (row == 0) {
      System.arraycopy(colorInfo, 0, rv, 1, pixelStep);
      for (int j = pixelStep; j < lineSize; j++)
        rv[j + 1] = (byte) ((colorInfo[j] & 0xFF) - (colorInfo[j - pixelStep] & 0xFF) / 2);
    } else {
      // A row's first pixel has no left neighbour, so only half the upper byte is subtracted.
      for (int k = 0; k < pixelStep; k++)
        rv[k + 1] = (byte) ((colorInfo[row * lineSize + k] & 0xFF) -
            (colorInfo[lineSize * (row - 1) + k] & 0xFF) / 2);
      for (int m = pixelStep; m < lineSize; m++)
        rv[m + 1] = (byte) ((colorInfo[row * lineSize + m] & 0xFF) -
            ((colorInfo[row * lineSize + m - pixelStep] & 0xFF) + (colorInfo[(row - 1) *
                lineSize + m] & 0xFF)) / 2);
    }
    return rv;
  }

  private byte[] applyFilter(byte[] colorInfo, int row) {
    switch (this.filterType) {
      case 0:
        return filterNone(colorInfo, row);
      case 1:
        return filterSub(colorInfo, row);
      case 2:
        return filterUp(colorInfo, row);
      case 3:
        return filterAverage(colorInfo, row);
      case 4:
        return filterPaeth(colorInfo, row);
      case 5:
        return selectAdaptiveFilter(colorInfo, row);
    }
    throw new ArgumentOutOfRangeException2();
  }

  /**
   * Copies the row verbatim behind type byte 0.
   */
  private byte[] filterNone(byte[] colorInfo, int row) {
    int lineSize = this.rowLength;
    byte[] rv = new byte[lineSize + 1];
    System.arraycopy(colorInfo, lineSize * row, rv, 1, lineSize);
    rv[0] = 0;
    return rv;
  }

  /**
   * With missing neighbours as 0 the predictor collapses. On row 0, predictor(left, 0, 0) returns
   * left, matching Sub, and on a later row's first pixel, predictor(0, up, 0) returns up, matching
   * Up.
   */
  private byte[] filterPaeth(byte[] colorInfo, int row) {
    int lineSize = this.rowLength;
    int pixelStep = this.bytesPerPixel;
    byte[] rv = new byte[lineSize + 1];
    rv[0] = 4;
    if (row == 0) {
      for (int j = 0; j < pixelStep; j++)
        rv[j + 1] = (byte) ((colorInfo[j] & 0xFF) -
            (PaethPredictor.paethPredictor((byte) 0, (byte) 0, (byte) 0) &
                0xFF));
      for (int k = pixelStep; k < lineSize; k++) {
        byte a = colorInfo[row * lineSize + k - pixelStep];
        byte b = 0;
        byte c = 0;
        rv[k + 1] = (byte) ((colorInfo[k] & 0xFF) -
            (PaethPredictor.paethPredictor(a, b, c) & 0xFF));
      }
    } else {
      for (int m = 0; m < pixelStep; m++) {
        byte a = (byte) 0;
        byte b = colorInfo[(row - 1) * lineSize + m];
        byte c = (byte) 0;
        rv[m + 1] = (byte) ((colorInfo[lineSize * row + m] & 0xFF) -
            (PaethPredictor.paethPredictor(a, b, c) &
                0xFF));
      }
      for (int n = pixelStep; n < lineSize; n++) {
        byte a = colorInfo[row * lineSize + n - pixelStep];
        byte b = colorInfo[(row - 1) * lineSize + n];
        byte c = colorInfo[(row - 1) * lineSize + n - pixelStep];
        rv[n + 1] = (byte) ((colorInfo[row * lineSize + n] & 0xFF) -
            (PaethPredictor.paethPredictor(a, b, c) &
                0xFF));
      }
    }
    return rv;
  }

  /**
   * Differences wrap to a byte, so 10 − 250 = −240 is stored as 16.
   */
  private byte[] filterSub(byte[] colorInfo, int row) {
    int lineSize = this.rowLength;
    int pixelStep = this.bytesPerPixel;
    byte[] rv = new byte[lineSize + 1];
    int i;
    for (i = 0; i < pixelStep; i++)
      rv[i + 1] = colorInfo[lineSize * row + i];
    for (i = pixelStep; i < lineSize; i++)
      rv[i + 1] = (byte) ((colorInfo[row * lineSize + i] & 0xFF) -
          (colorInfo[row * lineSize + i -
              pixelStep] & 0xFF));
    rv[0] = 1;
    return rv;
  }

  private byte[] filterUp(byte[] colorInfo, int row) {
    int lineSize = this.rowLength;
    byte[] rv = new byte[lineSize + 1];
    rv[0] = 2;
    // Row 0 has no upper row, so it is copied unchanged but still tagged type 2.
    if (row != 0) {
      for (int i = 0; i < lineSize; i++)
        rv[i + 1] = (byte) ((colorInfo[i + lineSize * row] & 0xFF) -
            (colorInfo[i +
                lineSize * (row - 1)] & 0xFF));
    } else {
      System.arraycopy(colorInfo, lineSize * row, rv, 1, lineSize);
    }
    return rv;
  }
}
