/*
 * Decodes a region of a TIFF page by choosing one renderer for the page layout and letting
 * PaintUtils.processRegion drive it over the strip layout. Both entry points make the same
 * three-way choice: tiled pages first, then strip pages with planar configuration 1, then every
 * other strip page. The int path writes into a PixelSink through the shared row buffer, while the
 * formatted path writes bytes into a BytePixelSink under RawDataSettings2. The chosen renderer is
 * disposed once processing ends, whether it ends normally or by an exception.
 */
package com.belvovio.viewer.internal.tiff.raster;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.media.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.RasterReader;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.BaseTileRenderer;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.DecodingTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.striped.StripedPageReader;
import com.belvovio.viewer.internal.c.a.cd.g.striped.TiffByteReader;
import com.belvovio.viewer.internal.c.a.cd.g.striped.TiffIntegerReader;
import com.belvovio.viewer.internal.core.media.imaging.engine.striped.TiffRawStripReader;
import com.belvovio.viewer.internal.c.a.cd.g.striped.TiffStripDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.striped.TiffStripReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

public class TiffDefaultRasterImage extends RasterReader {
   public TiffDefaultRasterImage(TiffOptions2 options, int width, int height, ContextOptions imageOptions) {
      super(options, width, height, imageOptions);
   }

   @Override
   public void readRaster(TiffStreamReader reader, Rectangle2 rect, PixelSink sink) {
      // Stays null if getRowBuffer() or a renderer constructor throws, which is why the finally
      // block checks before disposing; without the check a NullPointerException there would
      // replace the original exception.
      BaseTileRenderer render = null;
      int planar = this.getOptions().getPlanarConfig();

      try {
         // Tiling is tested first, so the planar configuration only matters for strip pages.
         if (this.isTiled()) {
            render = new TiffIntegerReader(this, reader, sink, this.getRowBuffer().getData());
         } else if (planar == 1) {
            render = new StripedPageReader(this, reader, sink, rect.copy(), this.getRowBuffer().getData());
         } else {
            render = new TiffStripDecoder(this, reader, sink, rect.copy(), this.getRowBuffer().getData());
         }

         PaintUtils.processRegion(rect.copy(), render, this.getStripLayout());
      } finally {
         if (render != null) {
            render.dispose();
         }

      }

   }

   @Override
   public void readRasterWithFormat(TiffStreamReader reader, Rectangle2 rect, RawDataSettings2 settings, BytePixelSink sink) {
      // Same pattern as readRaster, but these renderers take the raw-data settings instead of the
      // row buffer.
      DecodingTileRenderer render = null;

      try {
         if (this.isTiled()) {
            render = new TiffByteReader(this, reader, settings, sink);
         } else if (this.getOptions().getPlanarConfig() == 1) {
            render = new TiffRawStripReader(this, reader, settings, sink, rect.copy());
         } else {
            render = new TiffStripReader(this, reader, settings, sink, rect.copy());
         }

         PaintUtils.processRegion(rect.copy(), render, this.getStripLayout());
      } finally {
         if (render != null) {
            render.dispose();
         }

      }

   }
}
