package com.belvovio.viewer.internal.pdf.internal.imaging.internal.regions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2.CcittDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2.CcittDecoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorConvertingRaster;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff3.ByteStripRegion;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff3.TiffStrip;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.tiff4.TileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/**
 * Decodes a raster region of a strip-based image into bytes and applies the reverse lookup
 * of {@link TiffColorConverter} to them.
 */
public class ByteRasterRegionLoader extends ColorConvertingRaster {

  protected final CcittDecoder pixelSource;


  /**
   * Constructs a new byte region source.
   *
   * @param tiffInput Source TIFF image context
   * @param rawDataReader Low-level data reader
   * @param settings Raw data settings
   * @param callback Raw data callback for pixel access
   * @param fileRect Rectangle of the image region to load
   */
  public ByteRasterRegionLoader(TileRenderer tiffInput, ByteDataReader rawDataReader, RawDataSettings2 settings,
                                RawDataCallback callback, Rectangle2 fileRect) {
    // The base class must be initialised before the strip decoder is built below.
    super(rawDataReader, settings, callback, tiffInput);

    final int rowsPerStrip = tiffInput.getStripRows();
    TiffStrip strip = new TiffStrip(rawDataReader, tiffInput.getColorInfo(), tiffInput.getHeight(),
        tiffInput.getTileOffsets(), tiffInput.getTileByteCounts(), rowsPerStrip);

    int startStripNumber = strip.getStripIndex(fileRect.getY());
    // Same strip setup as the int loader, but with ByteStripRegion so the decoder produces bytes.
    pixelSource = CcittDecoderFactory.create(tiffInput, strip, fileRect, new ByteStripRegion(fileRect,
        tiffInput.getWidth(),
        startStripNumber,
        tiffInput.getColorInfo().getPhotometric() != 1));
  }

  @Override
  public long getPixelSize() {
    // Pixel size reported by this byte loader; the int loader uses 16 bytes per pixel.
    return 8;
  }

  @Override
  protected byte[] readRegion(Rectangle2 rectangle) {
    byte[] originalData = pixelSource.decodeBytes(rectangle);
    // Applied in place to every decoded byte. The same array is returned, already converted.
    TiffColorConverter.applyReverseLookup(originalData, 0, originalData.length);
    return originalData;
  }
}
