/*
 * Builds a RasterImage2 that holds a copy of a rectangular region of the source bitmap, after
 * checking the region and the format. createSource first runs processTiles to validate, then
 * allocates the byte buffer. If getType() equals getHeight13(), a subclass copies the pixels
 * directly; otherwise each source pixel is read through the image's ColorModel as ARGB, passed
 * through mapColor and written with writeWord. Subclasses supply the direct copy, the color
 * mapping and the word encoding.
 */
package com.belvovio.viewer.internal.lib.core.media.imaging.converter;

import com.belvovio.viewer.internal.lib.core.media.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.bitmap4.BitmapDecoder;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.RowIterator;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 * Copies a region of the source image into a raw pixel buffer of the requested format.
 */
public abstract class AdaptiveResampler extends BitmapDecoder implements SourceProvider {
  
  protected AdaptiveResampler(PixelBitmap src, LockRegion mask) {
    super(src, mask);
  }
  
  @Override
  public RasterImage2 createSource(boolean skipFill) {
    // Validation runs before allocation, so a bad region or format throws ArgumentException2
    // before any buffer exists.
    processTiles();
    
    // The buffer holds rowBytes per row times bitDepth rows; processTiles treats bitDepth as the
    // region height.
    byte[] bytes = new byte[rowBytes * bitDepth];
    
    // With skipFill set, the zero-filled buffer is returned without reading any pixels.
    if (!skipFill) {
      // fill array
      if (getType() == getHeight13()) {
        // get direct access to plain native pixel data
        writeDirect(bytes);
      } else {
        convertRows(bytes);
      }
    }
    
    return new RasterImage2(pixelFormat, bitDepth, getHeight13(), rowBytes, 0, bytes);
  }
  
  protected abstract void writeDirect(byte[] bytes);
  
  protected void convertRows(final byte[] bytes) {
    final BufferedImage image = getImage();
    final ColorModel colorModel = image.getColorModel();
    final WritableRaster raster = image.getRaster();
    // One element array is passed to every getDataElements call, so it can be reused instead of
    // allocating per pixel.
    final Object buffer = createBufferArray(raster);
    RowIterator iterator = createBitmap(bytes);
    RowIterator.RowVisitor writer = new RowIterator.RowVisitor() {
      @Override
      public void visit(int x, int y, int sx, int sy, ByteStream stream) {
        // read color from raster
        Object data = raster.getDataElements(sx, sy, buffer);
        // getRGB turns the raw raster elements into a default-RGB ARGB int, whatever the raster's
        // layout.
        int rgb = colorModel.getRGB(data);
        int color = mapColor(rgb);
        
        // write into target
        writeWord(color, stream);
      }
    };
    iterator.forEachPixel(writer);
  }
  
  protected abstract void writeWord(int word, ByteStream stream);
  protected abstract int mapColor(int index);
  
  /**
   * imageWidth and imageHeight act as the region's left and top, and pixelFormat and bitDepth as
   * its width and height. The region must be at least 1x1 and lie inside getWidth14() by
   * getHeight14(). Example: x 10 and width 5 on a source of width 14 gives 15 > 14, so the call
   * throws.
   */
  protected void processTiles() {
    int x = imageWidth;
    int y = imageHeight;
    int width = pixelFormat;
    int height = bitDepth;
    int format = getHeight13();
    
    // validate arguments
    if (x < 0 || y < 0 || width < 1 || height < 1 || (x + width) > source.getWidth14()
        || (y + height) > source.getHeight14())
      reject();
    
    // reject unsupported format combinations
    if (getType() != 1052676 && format == 1052676 && hasAlphaFlag(getWidth13()))
      reject();
    
    // A getWidth13() value of 4 is refused whatever the region is.
    if (getWidth13() == 4)
      reject();
    
    // These format codes are refused for every region.
    if (format == 131072 || format == 2097152 || format == 262144 || format == 0 || format == 1048576 || format == 65536 || format == 15 || format == 524288)
      reject();
  }

  /**
   * Always throws, so each call above acts as a guard that ends the check.
   */
  private void reject() {
    throw new ArgumentException2("Parameter 'format' is not valid");
  }
}
