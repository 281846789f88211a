/*
 * Reads a region of TIFF image data by choosing a raster source that matches the image layout and
 * handing it to EffectRunner together with this reader's data source. Tiled images use a planar
 * tile source, and strip images use one of two strip sources depending on whether the sample
 * format value is 1. Each read builds a fresh source, runs it over a copy of the requested
 * rectangle and disposes it afterwards, so no source outlives a single call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorConvertingRaster;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRawDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip.PlanarTiffImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip.TiffPlanarImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip.TiffStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip.TiffStripImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip.TiffStripImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip.TiffStripRaster;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;

public class TiffDirectory extends TiffRawDataReader {
    public TiffDirectory(TiffOptions2 options, int imageWidth, int imageHeight, ImageDataOptions imageOptions) {
        super(options, imageWidth, imageHeight, imageOptions);
    }

    @Override
    public void readRawData(ByteDataReader dataReader, Rectangle2 rect, PixelProcessor callback) {
        // Tiling is checked first, so a tiled image ignores the sample format here; for strips,
        // value 1 selects TiffStripImage and any other value falls to TiffStripRaster.
        int sampleFormat = this.getOptions().getSampleFormatValue();
        RasterSource source = isTiled() ? new TiffPlanarImage(this, dataReader, callback, this.getColorInfoObject().getValue()) :
                sampleFormat == 1 ? new TiffStripImage(this, dataReader, callback, rect.Clone(), this.getColorInfoObject().getValue()) :
                        new TiffStripRaster(this, dataReader, callback, rect.Clone(), this.getColorInfoObject().getValue());
        // Disposal sits in finally so the source is released even when EffectRunner.run throws.
        try {
            EffectRunner.run(rect.Clone(), source, this.getDataSource());
        } finally {
            if (source != null) {
                source.dispose();
            }
        }
    }

    @Override
    public void readRawDataWithAlpha(ByteDataReader dataReader, Rectangle2 rect, RawDataSettings2 settings, RawDataCallback callback) {
        // Follows the same tiling and sample format test as readRawData, but these sources take
        // the RawDataSettings2 and RawDataCallback, and the tiled source gets no rectangle.
        ColorConvertingRaster source = isTiled() ? new PlanarTiffImage(this, dataReader, settings, callback) :
                this.getOptions().getSampleFormatValue() == 1 ? new TiffStripImage2(this, dataReader, settings, callback, rect.Clone()) :
                        new TiffStripImage3(this, dataReader, settings, callback, rect.Clone());
        try {
            EffectRunner.run(rect.Clone(), source, this.getDataSource());
        } finally {
            if (source != null) {
                source.dispose();
            }
        }
    }
}
