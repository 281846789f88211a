package com.belvovio.viewer.internal.c.a.i.internal.render;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.core.lib.imaging.internal.resampling.AreaOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.tiff3.TiffRasterReader;
import com.belvovio.viewer.internal.c.a.i.internal.tileio.ArgbTileRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.tileio.RawTileRenderer;
import com.belvovio.viewer.internal.core.lib.imaging.internal.tileio.StripArgbRenderer;
import com.belvovio.viewer.internal.core.lib.imaging.internal.tileio.StripRawRenderer;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * Provides an optimized function to read raster data into a byte array.
 *
 */
public class ByteArrayRenderer extends TiffRasterReader {
    /**
     * Destination buffer handed to every renderer created below. It is not allocated here and may
     * still be null if setData was never called.
     */
    private byte[] data;

    /**
     * Gets the byte array buffer where to store raster data.
     *
     * @return The data.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Sets the byte array buffer where to store raster data.
     *
     * @param value The data.
     */
    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Initializes a new instance of the <see cref="ByteArrayRenderer"/>
     * class.
     *
     * @param imageOptions The options to use to interpret the image.
     * @param width        The image width.
     * @param height       The image height.
     * @param loadOptions  The options to use to load the image.
     */
    public ByteArrayRenderer(TiffImageOptions imageOptions, int width, int height, LoadOptions2 loadOptions) {
        super(imageOptions, width, height, loadOptions);
    }

    /**
     * Reads the raster file data to a pixel buffer.
     *
     * @param reader          A reader for the input data.
     * @param destinationRect The destination pixel area.
     * @param processor       An allocated pixel buffer for reading the image.
     */
    @Override
    public void readRaster(DataReader reader, Rectangle2 destinationRect, PixelProcessor processor) {
        // Tiled and strip layouts use different renderers; both write into the same data array.
        AreaOperation operation = isTiled() ? new ArgbTileRenderer(this, reader, processor, data) : new StripArgbRenderer(this, reader, processor, data);

        // Only renderers that are ContextAware get the default photometric; others keep their own
        // setting.
        if (TypeHelper.isInstanceOf(operation, ContextAware.class)) {
            ((ContextAware) operation).setPhotometric(getOptions().getDefaultPhotometric());
        }

        AreaProcessor.processAreaWithProgress(destinationRect.copy(), operation, getLayout());
    }

    /**
     * Reads the raster file data to a pixel buffer.
     *
     * @param reader          A reader instance for the input data.
     * @param destinationRect The destination pixel area.
     * @param rawInfo         The raw data specifications.
     * @param rawProcessor    An allocated raw data buffer for reading the image.
     */
    @Override
    public void readRasterWithPalette(DataReader reader, Rectangle2 destinationRect, RawDataSettings2 rawInfo, RawDataProcessor rawProcessor) {
        // Raw decoding passes the default photometric into the constructor. Only the tiled path
        // also receives the color model.
        AreaOperation operation = isTiled()
                ? new RawTileRenderer(this, reader, data, getColorModel(), rawInfo, rawProcessor, getOptions().getDefaultPhotometric())
                : new StripRawRenderer(this, reader, data, rawInfo, rawProcessor, getOptions().getDefaultPhotometric());

        AreaProcessor.processAreaWithProgress(destinationRect.copy(), operation, getLayout());
    }
}
