/*
 * Renders a tiled, JPEG-compressed TIFF page one tile at a time. flush creates a tile composer on
 * first use and gives it the requested rectangle, passing this object as its IntTileProvider.
 * readIntTile then finds one tile's bytes through the page's offset and byte-count tables, builds
 * a JPEG decoder limited to those bytes and places it at the tile's pixel origin. The subclass's
 * writeTile decides where the decoded pixels go. The decoding stream is opened for each tile and
 * disposed before readIntTile returns, so writeTile must finish all its decoding inside that call.
 */
package com.belvovio.viewer.internal.tiffpages;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.lib.core.StreamContainer;
import com.belvovio.viewer.internal.imaging.lib.core.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.imaging.lib.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.ImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoderState2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegInputStream;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegWriter;
import com.belvovio.viewer.internal.jpeg.decoder.JpegScanDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.imaging.lib.core.impl.raster.ItemList2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.imaging.lib.core.impl.strips.StripDataSource;
import com.belvovio.viewer.internal.imaging.lib.core.impl.tiff.PageInfo;
import com.belvovio.viewer.internal.tiff.tile.IntTileComposer;
import com.belvovio.viewer.internal.tiff.tile.IntTileProvider;

public abstract class JpegTileRenderer extends TiffTileRenderer implements IntTileProvider {
  private IntTileComposer tileWriter;

  protected JpegTileRenderer(TiffStreamReader reader, long pageOffset, PageInfo page) {
    super(reader, pageOffset, page);
  }

  protected abstract void writeTile(ImageRenderer image, Rectangle2 samples);

  @Override
  public void flush(Rectangle2 samples) {
    // The composer is built only on the first flush, sized from the image width and the tile width
    // and length, and is kept for all later flushes of this renderer.
    if (this.tileWriter == null) {
      this.tileWriter = new IntTileComposer(pageInfo.getImageWidth(), pageInfo.getTileWidth(), pageInfo.getTileLength(), null);
    }

    this.tileWriter.composeTiles(samples.copy(), this);
  }

  @Override
  public long getMaxSize() {
    // Four bytes per pixel feeds the base class buffer maths: offsetOf gives width times 4, and
    // sizeOf gives height times that. A 100 by 10 region therefore needs 4000 bytes.
    return 4; //32 bpp maximum
  }


  @Override
  public final int[] readIntTile(int index, int num, int unit, Rectangle2 samples) {
    // Tile column and row indexes become the tile's pixel origin. For example, num 3 with
    // 256-pixel tiles gives px 768.
    int px = num * pageInfo.getTileWidth();
    int py = unit * pageInfo.getTileLength();
    // index selects this tile's entry in the page's offset and byte-count tables.
    int off = (int) pageInfo.getOffsets()[index];
    int sz = (int) pageInfo.getByteCounts()[index];

    JpegCompressionColorMode mode = ItemList2.toColorMode(pageInfo.getOptions().getColorMode());

    // The stream is opened at position 0 because the offsets taken from pageInfo are used as
    // positions in the whole file, not relative to the page.
    StreamContainer input = new JpegWriter(reader.toStreamContainer(0L).getStream());
    try {
      final JpegInputStream jpg = new JpegInputStream(input);
      final JpegDecoderState2 st = new JpegDecoderState2(jpg);
      // The data source covers only this tile's range, off to off plus sz, with the tile
      // dimensions and the three plane offset arrays. The decoder therefore reads no bytes outside
      // the tile.
      st.setInput(new StripDataSource(input, pageInfo.getOptions(), pageInfo.getTileWidth(), pageInfo.getTileLength(), off, sz, new long[][]{pageInfo.getPlaneOffsetsA(), pageInfo.getPlaneOffsetsB(), pageInfo.getPlaneOffsetsC()}));

      final RawDataSettings2 info = new RawDataSettings2();
      info.setPixelFormat(toColorSpace(mode));

      final JpegScanDecoder dec = new JpegScanDecoder();
      dec.setDecoderState(st);
      dec.setFrameInfo(info);
      ImageRenderer img = new ImageRenderer(dec, pageInfo.getDecodingOptions(), pageInfo.getOptions().getColorMode() == 0);

      // The decoder works with the shared root memory manager, not the manager stored on this
      // renderer.
      img.setCurrent(MemoryManager.root);
      img.setSource(pageInfo);
      // Setting the tiling origin places the decoded tile at its position within the page rather
      // than at 0,0.
      img.setTiling(new Point2(px, py));
      writeTile(img, samples.copy());
    } finally {
      // Runs whether decoding succeeds or throws, so the per-tile stream never outlives this call.
      input.dispose();
    }
    // Pixels reach their destination through writeTile, so this method has no array to return and
    // returns null.
    return null;
  }


  /**
   * Maps the page's JPEG color mode to the pixel format the decoder reports. Any mode not listed
   * here falls back to 24-bit RGB.
   */
  private static ColorSpace2 toColorSpace(JpegCompressionColorMode mode) {
    switch (mode) {
      case Grayscale:
        return ColorSpace2.getGrayscale8Bpp();
      case YCbCr:
        return ColorSpace2.getYCbCr();
      case Cmyk:
        return ColorSpace2.getCmyk32Bpp();
      case Ycck:
        return ColorSpace2.getYcck32Bpp();
      default:
        return ColorSpace2.getRgb24Bpp();
    }
  }
}
