/*
 * Decodes a rectangle of a strip-based image into int pixels and feeds them to a PixelProcessor.
 * The constructor builds a TiffStrip over the image's strip offsets and byte counts, finds the
 * strip holding the region's top row, and creates one decoder that every later process call
 * reuses. process decodes the whole rectangle once. EffectRunner then drives a RegionBufferWriter,
 * which cuts each sub-rectangle it is given out of that buffer and forwards it to the processor.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.regions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2.CcittDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2.CcittDecoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff3.StripRegion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff3.TiffStrip;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff4.TileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/**
 * Decodes a raster region of a strip-based image into int pixels and passes them to a pixel processor.
 *
 * @see CcittDecoderFactory
 */
public class RasterRegionProcessor implements PixelLoader {

  protected final PixelProcessor processor;
  protected final CcittDecoder pixelSource;
  private final ImageDataOptions resourceSource;
  /**
   * Only stored and returned through the PixelLoader accessors; nothing else in this class reads
   * it.
   */
  private MemoryManager handler;

  /**
   * Constructs a new raster region loader.
   *
   * @param tiff Source TIFF image context containing format information
   * @param rawDataReader Low-level data reader for raw pixel access
   * @param pixelProcessor Processor that receives the decoded pixels
   * @param fileRect Rectangle of the image region to load
   */
  public RasterRegionProcessor(TileRenderer tiff, ByteDataReader rawDataReader, final PixelProcessor pixelProcessor, Rectangle2 fileRect) {
    this.processor = pixelProcessor;

    final int rowsPerStrip = tiff.getStripRows();
    final TiffStrip strip = new TiffStrip(rawDataReader, tiff.getColorInfo(), tiff.getHeight(),
        tiff.getTileOffsets(), tiff.getTileByteCounts(), rowsPerStrip);

    // This strip index becomes the starting strip of the StripRegion, so decoding is positioned at
    // the region's first row.
    int startStripNumber = strip.getStripIndex(fileRect.getY());
    // The last argument is true for every photometric value except 1.
    StripRegion imageData = new StripRegion(fileRect,
        tiff.getWidth(),
        startStripNumber,
        tiff.getColorInfo().getPhotometric() != 1);

    resourceSource = tiff.getDataOptions();
    pixelSource = CcittDecoderFactory.create(tiff, strip, fileRect, imageData);
  }

  @Override
  public final MemoryManager getHandler() {
    return this.handler;
  }

  @Override
  public final void setHandler(MemoryManager value) {
    this.handler = value;
  }

  @Override
  public void process(Rectangle2 rectangle) {
    // The whole rectangle is decoded up front into a row-major array of width times height ints,
    // and the writer later slices it.
    final int[] pixels = pixelSource.decodeInts(rectangle);
    EffectRunner.run(rectangle, new RegionBufferWriter(pixels, processor, rectangle), resourceSource);
  }

  @Override
  public final long getBufferSize(Rectangle2 rectangle) {
    // Example: a 10x4 rectangle gives a stride of 10*16 = 160 and a buffer size of 4*160 = 640.
    // getBytesPerPixel returns long, so both products are computed in long arithmetic.
    return rectangle.getHeight() * getStride(rectangle);
  }

  @Override
  public final long getStride(Rectangle2 rectangle) {
    return rectangle.getWidth() * getBytesPerPixel();
  }

  @Override
  public final long getBytesPerPixel() {
    return 16;
  }

  /**
   * Slices the pre-decoded region for each tile rectangle it is handed. Every offset is computed
   * relative to sourceRect, so a tile must lie inside that rectangle or the array copies go out of
   * bounds.
   */
  private static class RegionBufferWriter implements FillRenderer {

    private final PixelProcessor processor;
    private final int[] pixels;
    private final Rectangle2 sourceRect = new Rectangle2();

    public RegionBufferWriter(int[] pixels, PixelProcessor processor, Rectangle2 sourceRect) {
      this.processor = processor;
      this.pixels = pixels;

      // The writer keeps its own Rectangle2 instance, filled from the argument by CloneTo.
      sourceRect.CloneTo(this.sourceRect);
    }

    /**
     * Passes the part of the decoded region that the tile covers to the processor.
     */
    @Override
    public final void copyRegion(Rectangle2 tileRect) {
      // When the tile equals the decoded region, the pixel array is passed on without copying. The
      // end point given is the tile's right and bottom edges.
      if (Rectangle2.op_Equality(tileRect, this.sourceRect)) {
        this.processor.process(tileRect, this.pixels, tileRect.getLocation(), new Point2(tileRect.getRight(), tileRect.getBottom()));
      } else {
        final int width = tileRect.getWidth();
        final int bufferLength = width * tileRect.getHeight();
        final int[] buffer = new int[bufferLength];

        // This is the tile's row offset inside the decoded region, and it advances by one for each
        // copied row below.
        int sourceIndex = tileRect.getTop() - this.sourceRect.getTop();
        final int sourceWidth = this.sourceRect.getWidth();
        // A full-width tile is one contiguous run in the row-major buffer. Example: with a source
        // width of 10, a tile covering rows 2 to 3 copies 20 ints starting at index 20.
        if ((tileRect.getLeft() == this.sourceRect.getLeft()) && (tileRect.getRight() == this.sourceRect.getRight())) {
          System.arraycopy(this.pixels, sourceIndex * sourceWidth, buffer, 0, bufferLength);
        } else {
          // A narrower tile is copied row by row, shifted by its left offset inside the region.
          final int sourceLeftOffset = tileRect.getLeft() - this.sourceRect.getLeft();
          final int tileHeight = tileRect.getHeight();
          for (int y = 0; y < tileHeight; y++, sourceIndex++) {
            // Example: source width 10, left offset 3, tile width 4 and row offset 1 give copies
            // from index 13, then 23, and so on, into buffer positions 0, 4, and so on.
            int srcPos = (sourceIndex * sourceWidth) + sourceLeftOffset;
            System.arraycopy(pixels, srcPos, buffer, y * width, width);
          }
        }

        this.processor.process(tileRect, buffer, tileRect.getLocation(), new Point2(tileRect.getRight(), tileRect.getBottom()));
      }
    }
  }
}
