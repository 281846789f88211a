/*
 * Base for TIFF raster readers that keep their own tile and strip geometry and build
 * ColorAttributes from byte buffers through a subclass-supplied createImage. Its two read methods
 * pick a renderer the same way: tiled pages first, then strip pages split by planar configuration
 * 1 versus any other value. Each renderer is then run by PaintUtils.processRegion over the strip
 * layout and disposed in a finally block. Subclasses must supply setRowBuffer and createImage, and
 * the int read path needs getRowBuffer() to return a non-null buffer, since getData() is called on
 * it.
 */
package com.belvovio.viewer.internal.tiff.raster;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.media.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.RasterReader;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.BaseTileRenderer;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.c.a.cd.g.tiled.ChunkyStripDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.tiled.PlanarStripDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.tiled.StripPixelLoader;
import com.belvovio.viewer.internal.c.a.cd.g.tiled.TiffRawStripDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.tiled.TiffRgbStripDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.tiled.TiledPageReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

public abstract class TiffRasterImage extends RasterReader {
   /**
    * Geometry values filled in by the setters below; each stays 0 until its setter runs, since
    * Java zero-initialises int fields.
    */
   private int sampleSize;
   private int tileWidth2;
   private int tileHeight;
   private int rowsPerStrip;

   protected TiffRasterImage(TiffOptions2 options, int width, int height, ContextOptions imageOptions) {
      super(options, width, height, imageOptions);
   }

   public final void setSampleSize(int value) {
      this.sampleSize = value;
   }

   public final void setTileWidth(int value) {
      this.tileWidth2 = value;
   }

   public final void setTileHeight(int value) {
      this.tileHeight = value;
   }

   /**
    * Returns whatever setRowsPerStrip last stored, or 0 if it was never called.
    */
   public final int getRowsPerStrip3() {
      return this.rowsPerStrip;
   }

   public final void setRowsPerStrip(int value) {
      this.rowsPerStrip = value;
   }

   public abstract void setRowBuffer(StripReader2 rowBuffer);

   public abstract ColorAttributes createImage(ByteBuffer2 buffer, int startIndex);

   /**
    * Wraps the plain array in a ByteArray so callers holding a byte[] can reach the abstract
    * createImage; startIndex is passed through unchanged.
    */
   public final ColorAttributes createImageFromBytes(byte[] buffer, int startIndex) {
      return this.createImage(new ByteArray(buffer), startIndex);
   }

   @Override
   public void readRaster(TiffStreamReader reader, Rectangle2 rect, PixelSink sink) {
      int planar = this.getOptions().getPlanarConfig();
      // The renderer is built before the try block, so a constructor failure leaves nothing to
      // dispose and the finally block can call dispose without a null check.
      BaseTileRenderer tileRender;
      if (this.isTiled()) {
         tileRender = new ChunkyStripDecoder(this, reader, sink, rect, this.getRowBuffer().getData());
      } else {
         tileRender = planar == 1 ? new TiffRgbStripDecoder(this, reader, sink, rect, this.getRowBuffer().getData()) :
             new StripPixelLoader(this, reader, sink, rect, this.getRowBuffer().getData());
      }

      try {
         PaintUtils.processRegion(rect, tileRender, this.getStripLayout());
      } finally {
         tileRender.dispose();
      }

   }

   @Override
   public void readRasterWithFormat(TiffStreamReader reader, Rectangle2 rect, RawDataSettings2 settings, BytePixelSink sink) {
      // Unlike readRaster, these renderers take RawDataSettings2 and write bytes, and none of them
      // uses the row buffer.
      BaseTileRenderer tileRender;
      if (this.isTiled()) {
         tileRender = new TiledPageReader(this, reader, settings, sink);
      } else if (this.getOptions().getPlanarConfig() == 1) {
         tileRender = new TiffRawStripDecoder(this, reader, settings, sink, rect);
      } else {
         tileRender = new PlanarStripDecoder(this, reader, settings, sink, rect);
      }

      try {
         PaintUtils.processRegion(rect, tileRender, this.getStripLayout());
      } finally {
         tileRender.dispose();
      }

   }
}
