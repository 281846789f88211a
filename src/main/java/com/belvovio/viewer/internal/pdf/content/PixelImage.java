/*
 * Turns a Bitmap2 into the byte arrays a PDF image needs. Unless the bitmap already has one of two
 * accepted pixel formats, the constructor first redraws it into a new one. It then fills
 * firstBytes with colour data (RGB triples, or packed palette indices for indexed formats),
 * secondBytes with alpha and palette with the colours. loadPixels reads pixelFormat, so
 * normalizeFormat must run first. The hasTransparency flag set during reading drives
 * hasTransparentPixels and isSmallAndOpaque.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.Image2;
import com.belvovio.viewer.internal.shapes.ArgbColor;

public class PixelImage
  extends PaintBase
{
  private Bitmap2 source;
  private int width;
  private int height;
  private int pixelFormat;
  private boolean hasTransparency = false;
  private boolean applyBackground = false;

  private PixelImage()
  {
  }

  public PixelImage(Bitmap2 original, boolean composeAlpha) throws Exception {
    source = original;

    width = source.getWidth();
    height = source.getHeight();
    applyBackground = composeAlpha;

    normalizeFormat();
    loadPixels();
  }

  private void normalizeFormat() {
    Bitmap2 newImage = null;

    // Any other format is drawn into a fresh bitmap from ImageMetricsReader.createBitmap, and
    // pixelFormat is then taken from whichever bitmap remains.
    if ((source.getPixelFormat() != 2498570) && (source.getPixelFormat() != 139273))
    {
      newImage = ImageMetricsReader.createBitmap(width, height);
      GraphicsRenderer canvas = GraphicsRenderer.createFor(newImage);
      canvas.drawImageAt(source, 0, 0);

      source = newImage;
    }
    pixelFormat = source.getPixelFormat();
  }

  private void loadPixels() throws Exception
  {
    if (!isIndexed())
      readRgbPixels();
    else
      readIndexedPixels();
  }

  // Source pixels are stored as B, G, R[, A]; the destination is R, G, B.
  private void readRgbPixels() throws Exception
  {
    firstBytes = new byte[width * height * 3];
    secondBytes = new byte[width * height * 1];
    palette = new ArgbColor[0];

    byte[][] pixelData = new byte[1][];
    pixelData[0] = new byte[0];
    int[] stride = new int[1];
    ImageDataReader.readPixelData(source, pixelData, stride);
    byte[] imageData = pixelData[0];
    int step = stride[0];
    int srcIt = 0;
    // A negative stride means the rows arrive bottom-up, so writing starts at the last destination
    // row; for width 2 and height 2, destIt starts at 6 and destIt2 at 2.
    int destIt = step < 0 ? firstBytes.length - width * 3 : 0;
    int destIt2 = step < 0 ? secondBytes.length - width * 1 : 0;
    hasTransparency = false;

    // Each source pixel is four bytes; for this format the fourth byte is skipped and no alpha is
    // recorded.
    boolean hasNoAlpha = pixelFormat == 139273;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        firstBytes[(destIt + 2)] = imageData[(srcIt++)];
        firstBytes[(destIt + 1)] = imageData[(srcIt++)];
        firstBytes[(destIt + 0)] = imageData[(srcIt++)];

        if (hasNoAlpha) {
          srcIt++;
        }
        else {
          byte alpha = imageData[(srcIt++)];
          secondBytes[(destIt2++)] = alpha;

          if ((alpha & 0xFF) < 255) {
            if (applyBackground) {
              // Blend the pixel over a white background
              double alphaRatio = (alpha & 0xFF) / 255.0D;
              double bkRatio = 1.0D - alphaRatio;
              // Example: alpha 128 over a channel of 0 gives 0 * 0.502 + 255 * 0.498, which rounds
              // to 127.
              firstBytes[(destIt + 2)] = (byte)(int)Math.round((firstBytes[(destIt + 2)] & 0xFF) * alphaRatio + 255.0D * bkRatio);
              firstBytes[(destIt + 1)] = (byte)(int)Math.round((firstBytes[(destIt + 1)] & 0xFF) * alphaRatio + 255.0D * bkRatio);
              firstBytes[(destIt + 0)] = (byte)(int)Math.round((firstBytes[(destIt + 0)] & 0xFF) * alphaRatio + 255.0D * bkRatio);
            }
            else
            {
              hasTransparency = true;

              // Fully transparent pure black is rewritten as white (the byte -1 is 0xFF).
              if (((alpha & 0xFF) == 0) && ((firstBytes[(destIt + 2)] & 0xFF) == 0) && ((firstBytes[(destIt + 1)] & 0xFF) == 0) && ((firstBytes[(destIt + 0)] & 0xFF) == 0))
              {
                firstBytes[(destIt + 2)] = -1;
                firstBytes[(destIt + 1)] = -1;
                firstBytes[(destIt + 0)] = -1;
              }
            }
          }
        }
        destIt += 3;
      }
      if (step < 0) {
        // After a row, destIt has moved forward one row, so it steps back two to reach the
        // previous row: 6 plus 6 is 12, and 12 minus 12 is 0.
        destIt -= width * 3 * 2;
        destIt2 -= width * 2;
      }
    }
  }

  private void readIndexedPixels() throws Exception {
    // Rows are packed to whole bytes: width 10 at 4 bits per pixel gives 5 bytes, and at 1 bit it
    // gives ceil(10 / 8) = 2.
    int scanLineSize = (int)Math.ceil((float)width * getBitsPerPixel() / 8.0F);
    firstBytes = new byte[scanLineSize * height];
    secondBytes = new byte[hasAlphaChannel() ? width * height * 1 : 0];
    palette = source.getFormatInfo().getPalette();
    int destIt = 0;
    int sourceIt = 0;

    byte[][] pixelData = new byte[1][];
    pixelData[0] = null;
    int[] stride = new int[1];
    ImageDataReader.readPixelData(source, pixelData, stride);
    byte[] imageData = pixelData[0];
    // Source rows may carry padding beyond scanLineSize; align is skipped after each row so only
    // the packed pixel bytes are copied.
    int align = stride[0] - scanLineSize;

    if (!hasAlphaChannel()) {
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < scanLineSize; x++) {
          firstBytes[(destIt++)] = imageData[(sourceIt++)];
        }
        sourceIt += align;
      }
    }
    else
    {
      int destIt2 = 0;
      int mask = (1 << getBitsPerPixel()) - 1;
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < scanLineSize; x++) {
          firstBytes[destIt] = imageData[(sourceIt++)];
          // Take the alpha of each palette entry packed in this byte
          int shift = 8 - getBitsPerPixel();
          // The bound on destIt2 stops at the row's width, so padding bits in a row's last byte
          // are never looked up in the palette.
          while (shift >= 0 && destIt2 < (y + 1) * width) {
            // Indices are read from the high bits down; at 4 bits the byte 0x3A gives shift 4 and
            // then 0, yielding indices 3 and 10.
            int idx = (firstBytes[destIt] & 0xFF) >> shift & mask;
            ArgbColor value = palette[idx];
            secondBytes[(destIt2++)] = value.getA();
            shift -= getBitsPerPixel();
            if ((value.getA() & 0xFF) < 255) {
              hasTransparency = true;
            }
          }
          destIt++;
        }
        sourceIt += align;
      }
    }
  }

  @Override
  public Image2 getImage()
  {
    return source;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public int getBitsPerPixel() throws Exception {
    // Unlisted formats throw, so readIndexedPixels and any caller that needs the bit depth fail
    // for them.
    switch (pixelFormat) {
    case 198659:
    case 137224:
    case 925707:
    case 2498570:
    case 139273:
      return 8;
    case 197634:
      return 4;
    case 196865:
      return 1;
    case 3424269:
    case 1060876:
    case 1851406:
      return 16;
    }throw new Exception("Unexpected pixel format.");
  }

  @Override
  public ColorSpace3 getColorSpace() {
    return isIndexed() ? ColorSpace3.getIndexed() : ColorSpace3.getDeviceRgb();
  }

  @Override
  public boolean hasTransparentPixels() {
    return hasTransparency;
  }

  @Override
  public boolean isSmallAndOpaque() {
    // Opaque images under 4096 bytes of raw data qualify; any transparency disqualifies an image
    // whatever its size.
    return (getDataSize() < 4096) && (!hasTransparency);
  }

  public boolean hasAlphaChannel()
  {
    return (Image2.isAlphaFormat(pixelFormat)) || ((isIndexed()) && ((source.getFormatInfo().getFlags() & 0x1) == 1));
  }

  public boolean isIndexed() {
    return (pixelFormat & 0x10000) == 65536;
  }

  public int getDataSize() {
    // Integer arithmetic multiplies before dividing, so 3 by 3 pixels at 4 bits gives 36 / 8 = 4,
    // rounded down.
    return width * height * Image2.bitsPerPixel(pixelFormat) / 8;
  }
}
