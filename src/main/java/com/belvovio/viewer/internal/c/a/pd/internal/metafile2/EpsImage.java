/*
 * Single-page EPS image whose frames are an optional JPEG raster and a one-bit bitmap, which is
 * rendered from encodedData the first time it is requested. loadFrom turns any source image into
 * that bitmap: it trims the width to a multiple of 8, scales the height by the same ratio,
 * thresholds each pixel by brightness and packs the bits into rawBits, which also become
 * encodedData. The inherited frame selection, resizing and export preparation then see both frames
 * through getFrameList. Conversion to and from metafile images is handed to EpsConverter and
 * MetafileImage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps.EpsConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps.EpsParser2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.RenderingCodecBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.BitBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ToggleableTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

public class EpsImage extends AbstractEpsImage {
  private RasterImage2 bitmapImage = null;
  private int bitmapWidth;
  private int bitmapHeight;
  private int bitDepth;
  private int hexLineCount;
  /**
   * rawBits is still null when this initializer runs, so encodedData starts null until loadFrom or
   * setEncodedData assigns it.
   */
  private byte[] encodedData = getRawBits();
  private byte[] rawBits;
  private BitBuffer bitBuffer;

  EpsImage(boolean applyDefaultSettings) {
    super(applyDefaultSettings);
  }

  public static EpsImage create(boolean applyDefaultSettings) {
    return new EpsImage(applyDefaultSettings);
  }

  @Override
  public int getPageCount() {
    return 1;
  }

  @Override
  public boolean hasImageData() {
    // True when there are encoded bitmap bytes or a raster image; an empty array counts as no
    // data.
    return (getEncodedData() != null && getEncodedData().length > 0) || getRasterImage() != null;
  }

  public RasterImage2 getBitmapImage() {
    // Rendered once and cached; loadFrom and disposal drop the cache, so the next call renders
    // again from the current encodedData.
    if (getEncodedData() != null && getEncodedData().length > 0 && bitmapImage == null) {
      bitmapImage = EpsParser2.renderBitmap(this);
    }
    return bitmapImage;
  }

  public int getBitmapWidth() {
    return bitmapWidth;
  }

  public void setBitmapWidth(int value) {
    bitmapWidth = value;
  }

  public int getBitmapHeight() {
    return bitmapHeight;
  }

  public void setBitmapHeight(int value) {
    bitmapHeight = value;
  }

  public int getBitDepth() {
    return bitDepth;
  }

  public void setBitDepth(int value) {
    bitDepth = value;
  }

  public int getHexLineCount() {
    return hexLineCount;
  }

  public void setHexLineCount(int value) {
    hexLineCount = value;
  }

  public byte[] getEncodedData() {
    return encodedData;
  }

  public void setEncodedData(byte[] value) {
    encodedData = value;
  }

  public byte[] getRawBits() {
    return rawBits;
  }

  public void setRawBits(byte[] value) {
    rawBits = value;
  }

  public BitBuffer getBitBuffer() {
    return bitBuffer;
  }

  public void setBitBuffer(BitBuffer value) {
    bitBuffer = value;
  }

  public static EpsImage fromBitmap(MetafileImage source) {
    return EpsConverter.fromMetafile(source);
  }

  public MetafileImage toBitmap() {
    return MetafileImage.fromPrimitive(this);
  }

  @Override
  public ItemList<FloatValue> getFrameList() {
    ItemList<FloatValue> frames = new ItemList<>();
    // Without any image data the list is empty, which makes selectBestFrame fall back to a default
    // raster.
    if (!hasImageData()) {
      return frames;
    }

    // The raster frame is listed before the bitmap frame, and calling getBitmapImage here may
    // render the bitmap.
    if (getRasterImage() != null) {
      frames.addItem(getRasterImage());
    }
    if (getBitmapImage() != null) {
      frames.addItem(getBitmapImage());
    }

    return frames;
  }

  @Override
  protected void applyResize(int newWidth, int newHeight, int resizeType) {
    // Both frames get the same size and mode, so they stay the same size as each other.
    if (!hasImageData()) {
      return;
    }

    JpegImage2 rasterImage = getRasterImage();
    if (rasterImage != null) {
      rasterImage.resize(newWidth, newHeight, resizeType);
    }
    RasterImage2 bitmap = getBitmapImage();
    if (bitmap != null) {
      bitmap.resize(newWidth, newHeight, resizeType);
    }
  }

  @Override
  protected void loadFrom(FloatValue source) {
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();

    // the width is rounded down to whole bytes of one-bit pixels
    int w = sourceWidth - (sourceWidth % 8);
    // The height is scaled by the same ratio as the width; when the width is already a multiple of
    // 8 it is unchanged.
    int h = TypeHelper.castToInt(w / (float) sourceWidth * sourceHeight);

    int count = w * h;

    int lineLength = w / 4;

    // Lines above 254 are split into lines of 254. Example: w 1200 gives lineLength 300; with h 10
    // that is 3000 in total, 3000 / 254 is 11 with 206 left over, so hexLineCount is 12. For w
    // 800, lineLength is 200 and hexLineCount equals h.
    if (lineLength > 0xFE) {
      int count2 = h * lineLength;

      hexLineCount = count2 / 0xFE;

      if (count2 % 0xFE > 0) {
        hexLineCount = hexLineCount + 1;
      }
    } else {
      hexLineCount = h;
    }

    setOrigin(new Point2(0, 0));
    setExtent(new Point2(w, h));
    // Keywords hold the bounding box as text, for example "0 0 800 600" for an 800 by 600 source.
    setKeywords(
            StringUtils.format("{0} {1} {2} {3}",
                    new Object[]{Integer.valueOf(0),
                    Integer.valueOf(0),
                    Integer.valueOf(w),
                    Integer.valueOf(h)}));

    bitmapHeight = h;
    bitmapWidth = w;
    bitDepth = 1;

    Color2[] sourcePixels;
    // A raster source already at the target size gives its pixels directly, with no export round
    // trip.
    if (TypeHelper.isInstanceOf(source, RasterImage2.class)
            && source.getWidth() == w
            && source.getHeight() == h) {
      RasterImage2 sourceRasterImage = TypeHelper.as(source, RasterImage2.class);
      sourcePixels = sourceRasterImage.loadPixels(source.getBounds());
    } else {
      MemoryStream2 ms = new MemoryStream2();

      try {
        // Other sources are exported to JPEG in memory and reloaded, which turns vector or
        // odd-sized sources into pixels; the image and stream are released in finally.
        source.exportTo(ms, new JpegOptions2(), Rectangle2.getEmpty());
        ms.setPosition(0);

        JpegImage2 image = TypeHelper.as(FloatValue.load(ms), JpegImage2.class);

        try {
          if (source.getWidth() != w || source.getHeight() != h) {
            // Resized only when the trimmed size differs, so the pixel array holds exactly w times
            // h entries for the loop below.
            image.resize(w, h);
          }
          sourcePixels = image.loadPixels(image.getBounds());
        } finally {
            if (image != null) {
                image.close();
            }
        }
      } finally {
          ms.dispose();
      }
    }

    BitBuffer buffer = new BitBuffer(count);

    for (int y = 0; y < w; y++) {
      for (int x = 0; x < h; x++) {
        // Pixels are stored row by row at column plus row times w; a brightness of 0.5 or less
        // sets the bit, so dark pixels become 1.
        buffer.setBit(y + (x * w), sourcePixels[y + (x * w)].getBrightness() <= 0.5F);
      }
    }

    // count divides evenly by 8 because w is a multiple of 8, so no partial byte is lost.
    int byteCount = count / 8;

    bitBuffer = buffer;
    rawBits = new byte[byteCount];
    buffer.copyTo(rawBits, 0);
    // encodedData and rawBits now refer to the same array.
    encodedData = getRawBits();

    // The cached bitmap was rendered from the old data, so it is dropped and getBitmapImage
    // renders again.
    if (bitmapImage != null) {
      bitmapImage.dispose();
      bitmapImage = null;
    }
  }

  @Override
  protected void releaseManagedResources() {
    // The bitmap is disposed first, then the base class disposes the raster image.
    if (bitmapImage != null) {
      bitmapImage.dispose();
    }

    super.releaseManagedResources();
  }

  @Override
  protected FloatValue getImage2Export(ImageOptionsBase exportSettings, Rectangle2 imageBounds, PolylineRecord context) {
    throw new UnsupportedOperationException("This method must not be called!");
  }

  @Override
  public ToggleableTarget prepareExport(ImageOptionsBase exportSettings, Rectangle2 imageBounds, PolylineRecord context) {
    // Legacy value 4 renders a new raster from the export settings, flagged true, unlike the
    // frames below; a rendering codec gets this vector image itself; otherwise the best frame is
    // exported.
    if (getLegacyValue() == 4) {
      return new ToggleableTarget(createRaster(exportSettings), true);
    } else if (context instanceof RenderingCodecBase) {
      return new ToggleableTarget(this, false);
    }
    return selectBestFrame();
  }

  @Override
  protected void refreshCache() {
  }
}
