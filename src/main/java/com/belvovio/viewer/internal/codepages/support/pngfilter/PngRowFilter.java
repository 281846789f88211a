/*
 * Applies PNG-style prediction filters row by row to a packed byte image and forwards each
 * filtered row to a downstream ScanlineFilter. process walks the rows top to bottom, and filterRow
 * picks a filter method by the configured type. Each filter returns a new array of rowBytes + 1
 * bytes whose first byte is the filter type. Filters read the row above from the same input array,
 * so pixels must hold rowBytes times height bytes, row after row.
 */
package com.belvovio.viewer.internal.codepages.support.pngfilter;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.codepages.support.imaging.PairOperands;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

public class PngRowFilter implements ScanlineFilter {
  private final ScanlineFilter output;
  private final int rowCount;
  /**
   * This is the distance in bytes to the left neighbour for Sub, Average and Paeth; bytes closer
   * than this to the row start have no left neighbour, which counts as zero.
   */
  private final int bytesPerPixel;
  /**
   * Values 0 to 4 select a single filter, 5 picks the best filter per row by smallest byte sum,
   * and any other value makes filterRow throw.
   */
  private final int filterType;
  private final int rowBytes;

  public PngRowFilter(
    ScanlineFilter output, int rowBytes, int rowCount, int bytesPerPixel, int filterType) {
    this.output = output;
    this.rowBytes = rowBytes;
    this.rowCount = rowCount;
    this.bytesPerPixel = bytesPerPixel;
    this.filterType = filterType;
  }

  @Override
  public void process(
    ColorModelSource source, byte[] pixels, PairOperands input, PairOperands result) {
    if (this.rowCount != source.getHeight()) {

      // Height differs from the expected row count: the first row is written unfiltered,
      // the remaining rows with the configured filter.
      byte[] corrupt = filterNone(pixels, 0);
      this.output.process(
        new ColorModelSource(0, 0, rowBytes, 1), corrupt, input.copy(), result.copy());
      for (int y = 1; y < source.getHeight(); y++) {
        corrupt = filterRow(pixels, y);
        this.output.process(
          new ColorModelSource(0, y, this.rowBytes, 1), corrupt, input.copy(), result.copy());
      }
      return;
    }
    // Each row goes out as its own one-row region at x 0 with width rowBytes, with fresh
    // input.copy() and result.copy() calls for every row.
    for (int y = 0; y < source.getHeight(); y++) {
      byte[] corrupt = filterRow(pixels, y);
      this.output.process(
        new ColorModelSource(0, y, this.rowBytes, 1), corrupt, input.copy(), result.copy());
    }
  }

  // Picks the filtered row whose bytes have the smallest sum.
  private byte[] bestFilteredRow(byte[] bytes, int y) {
    byte[][] candidates = new byte[5][];
    candidates[0] = filterNone(bytes, y);
    candidates[1] = filterSub(bytes, y);
    candidates[2] = filterUp(bytes, y);
    candidates[3] = filterAverage(bytes, y);
    candidates[4] = filterPaeth(bytes, y);
    int min = 0;
    int minIndex = 0;
    // The sums start at index 1, so the type byte is not counted. Bytes are summed unsigned, so a
    // wrapped difference of -1 counts as 255. Only a strictly smaller sum replaces the best, so a
    // tie keeps the earlier filter.
    for (int i = 1; i < candidates[0].length; i++) min += (candidates[0][i] & 0xff);
    for (int i = 1; i < 5; i++) {
      int sum = 0;
      for (int j = 1; j < candidates[i].length; j++) sum += (candidates[i][j] & 0xff);
      if (sum < min) {
        min = sum;
        minIndex = i;
      }
    }
    return candidates[minIndex];
  }

  private byte[] filterAverage(byte[] bytes, int y) {
    int rowBytes = this.rowBytes;
    int bpp = this.bytesPerPixel;
    byte[] out = new byte[rowBytes + 1];
    out[0] = 3;
    // On the first row the row above counts as zero, so the first bpp bytes are stored as they are
    // and the rest subtract half the left byte.
    if (y == 0) {
      System.arraycopy(bytes, 0, out, 1, bpp);
      for (int i = bpp; i < rowBytes; i++)
        out[i + 1] = (byte) ((bytes[i] & 0xff) - ((bytes[i - bpp] & 0xff) / 2));
    } else {
      for (int i = 0; i < bpp; i++)
        out[i + 1] =
          (byte)
            ((bytes[rowBytes * y + i] & 0xff)
              - ((bytes[rowBytes * (y - 1) + i] & 0xff) / 2));

      // Example: current 100, left 50 and above 31 give 100 - (81 / 2) = 100 - 40 = 60, since
      // integer division rounds down.
      for (int i = bpp; i < rowBytes; i++)
        out[i + 1] =
          (byte)
            ((bytes[rowBytes * y + i] & 0xff)
              - (((bytes[rowBytes * y + i - bpp] & 0xff)
              + (bytes[rowBytes * (y - 1) + i] & 0xff))
              / 2));
    }
    return out;
  }

  private byte[] filterRow(byte[] bytes, int y) {
    switch (this.filterType) {
      case 0:
        return filterNone(bytes, y);
      case 1:
        return filterSub(bytes, y);
      case 2:
        return filterUp(bytes, y);
      case 3:
        return filterAverage(bytes, y);
      case 4:
        return filterPaeth(bytes, y);
      case 5:
        return bestFilteredRow(bytes, y);
    }
    throw new ArgumentOutOfRangeException2();
  }

  private byte[] filterNone(byte[] bytes, int y) {
    int rowBytes = this.rowBytes;
    byte[] out = new byte[rowBytes + 1];
    System.arraycopy(bytes, rowBytes * y, out, 1, rowBytes);
    out[0] = 0;
    return out;
  }

  private byte[] filterPaeth(byte[] bytes, int y) {
    int rowBytes = this.rowBytes;
    int bpp = this.bytesPerPixel;
    byte[] out = new byte[rowBytes + 1];
    out[0] = 4;
    // With no row above, Paeth gets zero for up and corner, and for the first bpp bytes it also
    // gets zero for left.
    if (y == 0) {
      for (int i = 0; i < bpp; i++)
        out[i + 1] =
          (byte)
            ((bytes[i] & 0xff) - (PaethPredictor.paeth((byte) 0, (byte) 0, (byte) 0) & 0xff));
      for (int i = bpp; i < rowBytes; i++) {
        byte a = bytes[y * rowBytes + i - bpp];
        out[i + 1] =
          (byte) ((bytes[i] & 0xff) - (PaethPredictor.paeth(a, (byte) 0, (byte) 0) & 0xff));
      }
    } else {
      for (int i = 0; i < bpp; i++) {
        byte b = bytes[(y - 1) * rowBytes + i];
        out[i + 1] =
          (byte)
            ((bytes[rowBytes * y + i] & 0xff) - (PaethPredictor.paeth((byte) 0, b, (byte) 0) & 0xff));
      }
      // a is the left byte, b the byte above and c the byte above-left; the byte cast wraps the
      // difference, so 5 - 200 = -195 is stored as 61.
      for (int i = bpp; i < rowBytes; i++) {
        byte a = bytes[y * rowBytes + i - bpp];
        byte b = bytes[(y - 1) * rowBytes + i];
        byte c = bytes[(y - 1) * rowBytes + i - bpp];
        out[i + 1] =
          (byte) ((bytes[y * rowBytes + i] & 0xff) - (PaethPredictor.paeth(a, b, c) & 0xff));
      }
    }
    return out;
  }

  private byte[] filterSub(byte[] bytes, int y) {
    int rowBytes = this.rowBytes;
    int bpp = this.bytesPerPixel;
    byte[] out = new byte[rowBytes + 1];
    // The first bpp bytes have no left neighbour, so they are copied unchanged.
    for (int i = 0; i < bpp; i++) out[i + 1] = bytes[rowBytes * y + i];
    for (int i = bpp; i < rowBytes; i++)
      out[i + 1] =
        (byte) ((bytes[rowBytes * y + i] & 0xff) - (bytes[rowBytes * y + i - bpp] & 0xff));
    out[0] = 1;
    return out;
  }

  private byte[] filterUp(byte[] bytes, int y) {
    int rowBytes = this.rowBytes;
    byte[] out = new byte[rowBytes + 1];
    out[0] = 2;
    // Row 0 has nothing above it, so Up becomes a plain copy while still tagging the row with type
    // 2.
    if (y != 0)
      for (int i = 0; i < rowBytes; i++)
        out[i + 1] =
          (byte)
            ((bytes[i + rowBytes * y] & 0xff) - (bytes[i + rowBytes * (y - 1)] & 0xff));
    else System.arraycopy(bytes, rowBytes * y, out, 1, rowBytes);
    return out;
  }
}
