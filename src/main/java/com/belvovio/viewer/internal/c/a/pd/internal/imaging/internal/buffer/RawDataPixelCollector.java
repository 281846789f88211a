package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;

/**
 * For internal purpose
 */
public class RawDataPixelCollector implements RawDataCallback {
  /**
   * Rectangle of raw data collector
   */
  private final Rectangle2 bounds = new Rectangle2();
  /**
   * Raw data settings
   */
  private final RawDataSettings2 rawDataSettings;


  /**
   * Initializes a new instance of the {@link RawDataPixelCollector} class
   *
   * @param bounds The bounds.
   * @param rawDataSettings The raw data loading settings, which determine the raw data format to return.
   */
  public RawDataPixelCollector(Rectangle2 bounds, RawDataSettings2 rawDataSettings) {
      if (rawDataSettings == null)
      {
          throw new ArgumentNullException("rawDataSettings");
      }

      bounds.CloneTo(this.bounds);
      this.rawDataSettings = rawDataSettings;
  }

  /**
   * Returns the bounding rectangle which represents the space for the pixel buffer.
   *
   * @return Returns the bounds.
   */
  public final Rectangle2 getBounds() {
    return this.bounds;
  }

  /**
   * Gets the pixel buffer.
   */
  private byte[] pixels;

  /**
   * Gets the pixel buffer.
   *
   * @return Returns the pixel buffer for the source image.
   */
  public byte[] getPixels() {
    return this.pixels;
  }


  /**
   * Copies a tile of raw bytes into a buffer with getLineSize() bytes per row of bounds. Positions
   * are in bytes derived from bitsPerPixel, not in pixels.
   */
  @Override
  public void process(Rectangle2 rectangle, byte[] bytes, Point2 start, Point2 end) {
      // Если размер сссылки совпадает с размером загруженного прямоугольника, то можно вернуть ссылку.
      if (rectangle.equals(this.bounds))
      {
          this.pixels = bytes;
          return;
      }

      // Вырезаем полученную часть.
      final Rectangle2 intersection = Rectangle2.intersect(this.bounds, rectangle);
      final int height = intersection.getHeight();
      if ((intersection.getWidth() > 0) && (height > 0)) {
          if (this.pixels == null) {
              // проверяем на возможность обращения к элементу массива(допустимый размер индекса).
              if ((((long) this.rawDataSettings.getLineSize() * bounds.getHeight()) & 0xFFFFFFFF00000000L) != 0) {
                  throw new NotInitializedException("Cannot allocate so many bytes. Use loadPartialRawData instead.");

              }
              try {
                  this.pixels = new byte[this.rawDataSettings.getLineSize() * bounds.getHeight()];
              } catch (final OutOfMemoryError outOfMemoryError) {
                  throw new NotInitializedException("Cannot allocate so many bytes. Use loadPartialRawData instead.");

              }
          }
          // Проверка на пересечение спереди и сзади
          if (rectangle.getLeft() == bounds.getLeft() &&
                  rectangle.getRight() == bounds.getRight()) {

              // Позиция откуда начинаем читать массив
              int srcPos = 0;
              // Позиция куда будем копировать
              int dstPos = (rectangle.getTop() - bounds.getTop()) * this.rawDataSettings.getLineSize();
              // A tile that starts above bounds skips its leading bytes in the source and is
              // written from the first destination row.
              if (dstPos < 0) {
                  srcPos = dstPos * -1;
                  dstPos = 0;
              }

              System.arraycopy(bytes, srcPos, this.pixels, dstPos, this.rawDataSettings.getLineSize() * height);

          } else {
              final int bitsPerPixel = this.rawDataSettings.getPixelDataFormat().getBitsPerPixel();

              // Converts pixel columns to byte offsets. At 4 bits per pixel, left 3 gives byte 1,
              // and right 10 gives (40 - 1) / 8 - 1 + 1 = 4 bytes per source row.
              final int srcLeft = rectangle.getLeft() * bitsPerPixel / 8;
              final int srcStep = (rectangle.getRight() * bitsPerPixel - 1) / 8 - srcLeft + 1;

              final int dstStep = bounds.getLeft() * bitsPerPixel / 8;
              // Number of bytes covering the overlap's columns, rounded out to whole bytes at both
              // ends.
              final int maxWidth = (intersection.getRight() * bitsPerPixel - 1) / 8 - intersection.getLeft() * bitsPerPixel / 8 + 1;

              int srcPos = 0;
              int dstPosY = rectangle.getTop() - bounds.getTop();
              if (dstPosY < 0) {
                  srcPos = (bounds.getTop() - rectangle.getTop()) * srcStep;
                  dstPosY = 0;
              }


              // Byte shift of the tile relative to the row start of bounds. If the tile starts
              // left of bounds, those bytes are skipped in the source.
              int dstPosX = srcLeft - dstStep;
              if (dstPosX < 0) {
                  srcPos += dstPosX * -1;
                  dstPosX = 0;
              }

              for (int y = 0; y < height; y++) {
                  // Источник
                  int currentSrcStep = srcPos + y * srcStep;
                  // приёмник.
                  int currentDstStep = dstPosY++ * this.rawDataSettings.getLineSize() + dstPosX;
                  System.arraycopy(bytes, currentSrcStep, this.pixels, currentDstStep, maxWidth);
              }
          }
      }
  }

  @Override
  public void process(Rectangle2 rectangle, byte[] bytes, Point2 start, Point2 end,
                      ImageDataOptions imageOptions) {
      // Image options are ignored. This overload copies exactly like the four-argument one.
      this.process(rectangle, bytes, start, end);
  }
}
