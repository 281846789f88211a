/*
 * Reduces a bitmap to one bit per pixel by summing three color bytes of each pixel and comparing
 * the sum with THRESHOLD. binarize converts the source if needed, packs its rows into a buffer
 * laid out like a new locked 1bpp bitmap and copies the buffer in; toBytes packs any bitmap's rows
 * into a plain byte array. The inverted field picks which side of the threshold sets a bit.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.c.a.i.internal.binary.BitWriter;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.pixels.DeviceCapsReader;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.IntRect;

public class ImageBinarizer {

  private boolean inverted;

  /**
   * Sums range from 0 to 765; a gray pixel (200, 200, 200) sums to 600, above the threshold.
   */
  private static final int THRESHOLD = 500;

  public byte[] toBytes(Bitmap2 image) {
    // Rows are padded to whole bytes: width 10 gives 10 / 8 + 1 = 2 bytes per row.
    int stride = image.getWidth() / 8 + (image.getWidth() % 8 > 0 ? 1 : 0);
    return packPixels(image, stride);
  }

  public Bitmap2 binarize(Bitmap2 image) {
    // While binarize runs, light pixels (sum above THRESHOLD) set bits; the finally block resets
    // the flag so toBytes sets bits for dark pixels.
    inverted = true;

    DisposableImage preparedImage = prepareSource(image);
    try {
      // 1bpp indexed pixel format
      Bitmap2 binarizedImage = new Bitmap2(image.getWidth(), image.getHeight(), 196865);
      // If anything throws before the return, the new bitmap is disposed; on success the caller
      // owns it.
      boolean succeeded = false;
      try {
        binarizedImage.selectFrame(image.getHorizontalResolution(), image.getVerticalResolution());

        RasterData sourceData = binarizedImage.lockRegion(
                new IntRect(0, 0, binarizedImage.getWidth(), binarizedImage.getHeight()),
                2, 196865);

        try {

          // Packing with the locked bitmap's own stride makes the buffer match its memory layout
          // for the copy.
          byte[] rawBmp = packRows(preparedImage, sourceData.getStride());

          PointerMarshal.copyToPointer(rawBmp, 0, sourceData.getData(), rawBmp.length);
        } finally {
          binarizedImage.unlockRegion(sourceData);
        }

        succeeded = true;
        return binarizedImage;
      } finally {
        if (!succeeded) {
          binarizedImage.dispose();
        }
      }
    } finally {
      // Unlocks the prepared source and disposes it only when prepareSource made a converted copy.
      preparedImage.dispose();
      inverted = false;
    }
  }

  private byte[] packRows(ScanlineReader reader, int stride) {
    int height = reader.getHeight();
    byte[] rowBytes = new byte[height * stride];

    BitWriter bw = new BitWriter(rowBytes);
    for (int row = 0; row < height; row++) {
      bw.seek(row * stride);
      packRow(reader, bw, row);
    }
    bw.flush();

    return rowBytes;
  }

  private byte[] packPixels(Bitmap2 region, int stride) {
    byte[] rowBytes = new byte[stride * region.getHeight()];
    BitWriter bw = new BitWriter(rowBytes);
    int row = 0;
    for (int[] scanline : DeviceCapsReader.readRows(region)) {
      bw.seek(row * stride);
      for (int col = 0; col < scanline.length; col++) {
        int bgr = scanline[col];
        // Only bits 0 to 23 are summed; the top byte of each int is left out.
        int colorSum = (bgr & 0xff) + ((bgr >> 8) & 0xff) + ((bgr >> 16) & 0xff);
        boolean fitsInRange = inverted ? colorSum > THRESHOLD : colorSum < THRESHOLD;

        if (fitsInRange) {
          bw.setCurrentBit();
        }
        bw.advance();
      }
      row++;
    }
    bw.flush();
    return rowBytes;
  }

  private void packRow(ScanlineReader image, BitWriter bw, int row) {
    int width = image.getWidth();
    // Bytes per pixel come from the stride, e.g. stride 4000 at width 1000 gives 4; for any other
    // value than 3 or 4 the sum stays 0, so no bit is set while inverted.
    int bpp = image.getStride() / image.getWidth();
    int i = 0;
    byte[] scanline = image.readRow(row);
    for (int col = 0; col < width; col++) {

      /* sum everything as unsigned. */
      int streamSum = 0;   //sum of color stream as *unsigned*
      if (bpp == 4) {
        // For 4 bytes per pixel, the last (alpha) byte of each pixel is left out of the sum.
        streamSum += (scanline[i + 0] & 0xff) +
                (scanline[i + 1] & 0xff) +
                (scanline[i + 2] & 0xff);
        i += 4;
      } else if (bpp == 3) {
        streamSum += (scanline[i + 0] & 0xff) +
                (scanline[i + 1] & 0xff) +
                (scanline[i + 2] & 0xff);
        i += 3;
      }

      boolean fitsInRange = inverted ? streamSum > THRESHOLD : streamSum < THRESHOLD;
      if (fitsInRange) {
        bw.setCurrentBit();
      }
      bw.advance();
    }
  }

  private static DisposableImage prepareSource(Bitmap2 image) {
    Bitmap2 result;

    // 32bpp ARGB and 24bpp RGB sources are used as they are
    if (image.getPixelFormat() != 2498570 && image.getPixelFormat() != 137224) {
      result = new Bitmap2(image.getWidth(), image.getHeight(), 2498570);

      result.selectFrame(image.getHorizontalResolution(), image.getVerticalResolution());

      Canvas2 graphics = ImageCodec2.fromImage(result);
      try {
        graphics.drawImage(image, 0, 0);
      } finally {
        graphics.dispose();
      }
    } else {
      result = image;
    }

    // The flag is true only for a converted copy, so disposing frees that copy and leaves the
    // caller's image alone.
    return new DisposableImage(result, result != image);
  }
}
