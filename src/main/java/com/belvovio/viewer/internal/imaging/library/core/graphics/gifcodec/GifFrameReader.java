/*
 * Decodes one LZW-compressed frame of palette indices from a stream and delivers it to a
 * ColorTransform as colors. encode wraps the transform in a PaletteScanlineFilter and calls
 * decodeTo. decodeTo seeks back to the stored offset, builds a fresh LzwDecoder, and lets
 * RegionProcessor drive an LzwRowFilter over row blocks, interlaced or not. For each block,
 * LzwRowFilter decodes index bytes, crops them to the requested limits and passes them on.
 * PaletteScanlineFilter then makes the transparent index fully transparent and uses an
 * IndexedRowFilter to turn the indices into palette colors for the transform. The rows of one
 * decodeTo call share a single decoder, and each call decodes the frame again from its first byte.
 */
package com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec;

import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwUnsupportedException;
import com.belvovio.viewer.internal.imaging.library.core.graphics.common.Bounds;
import com.belvovio.viewer.internal.imaging.library.core.graphics.common.ConditionalOperand;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IndexedPalette;
import com.belvovio.viewer.internal.imaging.library.core.graphics.common.PixelLimits;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.imaging.library.core.graphics.common.ReadResult;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RegionProcessor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.cd.g.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.cd.g.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.LzwDecoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;

public class GifFrameReader implements StreamEncoder {
  private final SubStream stream;
  private final PixelTable palette;
  private final int width;
  private final int height;
  /**
   * Passed unchanged to the LzwDecoder constructor on every decodeTo call.
   */
  private final int minCodeSize;
  private final boolean interlaced;
  /**
   * Stream position where the compressed pixel data begins; decodeTo seeks here each time, so a
   * frame can be decoded more than once.
   */
  private final long offset;
  /**
   * Optional block whose graphic control extension supplies the transparent index; while it is
   * null, every palette entry keeps its alpha.
   */
  private ImageBlock colorTable;

  public GifFrameReader(SubStream loadPixelsDataStream, long offset, boolean interlaced,
      PixelTable pixelsPalette, int width, int height, int minCodeSize) {
    // Both the stream and the palette are required; width, height and code size are not
    // range-checked here.
    if (loadPixelsDataStream == null) {
      throw new ArgumentNullException2("loadPixelsDataStream");
    }
    if (pixelsPalette == null) {
      throw new ArgumentNullException2("pixelsPalette");
    }
    this.offset = offset;
    stream = loadPixelsDataStream;
    palette = pixelsPalette;
    this.width = width;
    this.height = height;
    this.minCodeSize = minCodeSize;
    this.interlaced = interlaced;
  }

  @Override
  public boolean hasMore() {
    return false;
  }

  @Override
  public ConditionalOperand getState() {
    throw new NotImplementedException2();
  }

  @Override
  public void encodeBlock(Bounds limits, ConditionalOperand context, ScanlineFilter filter) {
    throw new NotImplementedException2();
  }

  public void setColorTable(ImageBlock value) {
    colorTable = value;
  }

  @Override
  public void encode(Bounds limits, ColorTransform filter) {
    // Decoding yields palette indices, and the wrapping filter converts them to colors only after
    // each block has been cropped.
    ScanlineFilter indexedPixelsFilter = new PaletteScanlineFilter(limits, this, filter);
    decodeTo(limits, indexedPixelsFilter);
  }

  private static class PaletteScanlineFilter implements ScanlineFilter {
    private final ColorTransform colorTransform;
    private final GifFrameReader owner;
    private final Bounds scratchBounds = new Bounds();

    public PaletteScanlineFilter(Bounds limits, GifFrameReader owner, ColorTransform filter) {
      // The frame-level limits are saved here, and process walks this region, not the bounds of
      // the block it receives.
      limits.copyTo(scratchBounds);
      this.owner = owner;
      this.colorTransform = filter;
    }

    @Override
    public void process(Bounds limits, byte[] rawData, Point2 rawDataOffset, Point2 output) {
      // The transparency step below writes directly into the array returned here.
      int[] palette = owner.palette.getPalette();
      if (owner.colorTable != null) {
        GraphicControlExtension graphicsControl = owner.colorTable.getGraphicControl();
        if (graphicsControl != null) {
          if (graphicsControl.hasTransparency()) {
            // Masking with 0xFF reads the signed byte as 0-255, so a stored -56 becomes index 200;
            // the range check guards palettes with fewer than 256 entries.
            int transparentColor = graphicsControl.getTransparentIndex() & 0xFF;
            if ((transparentColor >= 0) && (transparentColor < palette.length)) {
              // Zeroes the top byte and keeps the low 24 bits, e.g. 0xFF336699 becomes 0x00336699.
              palette[transparentColor] &= 0x00FFFFFF;
            }
          }
        }
      }
      // The decoded block's bounds become this filter's source extent, and the filter intersects
      // them with each region it is asked for.
      IndexedRowFilter imageFilter = new IndexedRowFilter(rawData, limits, palette, colorTransform);
      RegionProcessor.processWhole(scratchBounds, imageFilter);
    }
  }

  private static class IndexedRowFilter implements RowFilter {
    private final byte[] source;
    private final ColorTransform colorTransform;
    private final int[] colors;
    /**
     * Bounds of the decoded block; rawData holds its rows one after another, each getWidth() bytes
     * long.
     */
    private Bounds sourceBounds = new Bounds();

    public IndexedRowFilter(byte[] rawData, Bounds destBounds, int[] indexedPalette,
        ColorTransform transform) {
      colors = indexedPalette;
      source = rawData;
      destBounds.copyTo(sourceBounds);
      colorTransform = transform;
    }

    @Override
    public void filter(Bounds destBounds) {
      // Only the overlap of the decoded block and the requested region is converted; with no
      // overlap the transform is not called.
      Bounds lineBounds = Bounds.intersect(sourceBounds, destBounds);
      if (lineBounds.isEmpty()) {
        return;
      }
      int[] colors2 = new int[lineBounds.getWidth() * lineBounds.getHeight()];
      for (int row = lineBounds.getTop(); row < lineBounds.getBottom(); row++) {
        // Row offset into the packed source, e.g. source top 10, width 100, row 12 gives 200.
        int sourceRowOffset = (row - sourceBounds.getTop()) * sourceBounds.getWidth();
        int destRowOffset = (row - lineBounds.getTop()) * lineBounds.getWidth();
        for (int column = 0; column < lineBounds.getWidth(); column++) {
          // The mask makes the byte an index from 0 to 255 before the palette lookup.
          int index = source[(column + sourceRowOffset)] & 0xFF;
          colors2[(column + destRowOffset)] = colors[index];
        }
      }
      // The colors are packed with lineBounds' width as stride and handed on with the top-left and
      // bottom-right corners.
      colorTransform.process(lineBounds, colors2, lineBounds.getLocation(),
          new Point2(lineBounds.getRight(), lineBounds.getBottom()));
    }
  }

  /**
   * The source region covers the full frame width and rows 0 up to limits' bottom, so rows above
   * the limits are still decoded and then dropped by LzwRowFilter's intersection.
   */
  public void decodeTo(Bounds limits, ScanlineFilter deltaFilter) {
    stream.seekTo(offset, 0);
    LzwDecoder decoder = new LzwDecoder(stream, minCodeSize);
    // The decoder is reset before its first decode call.
    decoder.reset();
    LzwRowFilter imageFilter = new LzwRowFilter(decoder, deltaFilter, limits);
    // Only the low 16 bits of width are used, e.g. 70000 becomes 4464; the same mask is applied to
    // height below.
    Bounds sourceRect = Bounds.fromLtrb(0, 0, width & 0xFFFF, limits.getBottom());
    if (interlaced) {
      // Interlaced frames pass the full frame size to processRegion, while others are walked in
      // plain order over the source region.
      RegionProcessor.processRegion(sourceRect, width & 0xFFFF, height & 0xFFFF, imageFilter);
    } else {
      RegionProcessor.processWhole(sourceRect, imageFilter);
    }
  }

  private static class LzwRowFilter implements RowFilter {
    private final LzwDecoder lzwDecoder;
    private final ScanlineFilter scanlineFilter;
    private final PixelTable pixelPalette = null;
    private final IndexedPalette indexedPalette = null;
    private final int[] colors = null;
    private final byte unusedByte = 0;
    private final int unusedInt1 = 0;
    private final int unusedInt2 = 0;
    private final boolean unusedFlag = false;
    /**
     * Destination limits taken at construction, used to crop every decoded block.
     */
    private final Bounds scratchBounds = new Bounds();

    public LzwRowFilter(LzwDecoder lzwDecoder, ScanlineFilter scanlineFilter, Bounds destBounds) {
      destBounds.copyTo(scratchBounds);
      this.lzwDecoder = lzwDecoder;
      this.scanlineFilter = scanlineFilter;
    }

    @Override
    public void filter(Bounds limits) {
      int requestedWidth = limits.getWidth();
      int requestedHeight = limits.getHeight();
      int requestedDataSize = requestedWidth * requestedHeight;
      // A limit of zero or less disables the check; with a limit of 1,000,000, a 2000x600 block
      // (1,200,000 pixels) throws.
      if ((PixelLimits.getMaxPixels() > 0) && (requestedDataSize > PixelLimits.getMaxPixels())) {
        throw new OutOfMemoryException2();
      }
      Bounds expectedInputBounds = Bounds.intersect(limits, scratchBounds);
      // Every block is decoded in full, even when it lies outside the limits, so the decoder keeps
      // its place in the stream.
      byte[] tmpPixels = new byte[requestedDataSize];
      byte[] tempScratch = null;
      // A separate crop buffer is made only when the overlap is part of the block; on a full
      // overlap tempScratch stays null.
      if ((expectedInputBounds.getWidth() > 0) && (expectedInputBounds.getHeight() > 0)) {
        if (!expectedInputBounds.equals(limits)) {
          tempScratch = new byte[expectedInputBounds.getWidth() * expectedInputBounds.getHeight()];
        }
      }
      ReadResult readResult = lzwDecoder.decode(tmpPixels, tmpPixels.length);
      int decodedSize = readResult.count;
      // Any short read or failed decode of the block is reported as an inconsistent pixel count.
      if ((tmpPixels.length != decodedSize) || (!readResult.success)) {
        throw new LzwUnsupportedException(
            "Found inconsistency in image data. The image data contained has incorrect pixels count.");
      }
      if ((expectedInputBounds.getWidth() > 0) && (expectedInputBounds.getHeight() > 0)) {
        // The overlap is made relative to the block, e.g. limits at (0,8) and overlap at (10,8)
        // with width 50 give subBounds at (10,0) with width 50.
        Bounds subBounds = new Bounds(
            expectedInputBounds.getLeft() - limits.getLeft(),
            expectedInputBounds.getTop() - limits.getTop(),
            expectedInputBounds.getWidth(),
            expectedInputBounds.getHeight());
        byte[] tmpPixels2 =
            PixelLimits.crop(tmpPixels, requestedWidth, requestedHeight, tempScratch, subBounds, false);
        // Shifted back to frame coordinates, so the example above moves to (10,8) before it
        // reaches the scanline filter.
        subBounds.offset(limits.getLocation());
        scanlineFilter
            .process(subBounds, tmpPixels2, subBounds.getLocation(),
                new Point2(subBounds.getRight(), subBounds.getBottom()));
      }
    }
  }
}
