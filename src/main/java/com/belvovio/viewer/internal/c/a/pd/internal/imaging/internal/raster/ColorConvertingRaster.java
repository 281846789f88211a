/*
 * Reads a rectangular region of raw pixel bytes through a subclass's readRegion and converts them
 * from the source pixel format to the target format when the two differ. It then hands the result
 * to a callback together with the region's corner points. The source format comes from the proxy
 * and the target format from the caller. When no target is given, or when the formats and palettes
 * match, the data passes through unchanged. A converter is built again for each region because its
 * widths and strides depend on that region.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRawDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public abstract class ColorConvertingRaster extends RasterSource {

    protected final ByteDataReader reader;
    protected final RawDataSettings2 sourceFormat;
    protected final RawDataSettings2 targetFormat;
    protected final RawDataCallback callback;
    protected final ImageDataOptions options;

    private long pixelSize;

    protected ColorConvertingRaster(ByteDataReader reader, RawDataSettings2 targetFormat, RawDataCallback callback, TiffRawDataReader proxy) {
        super(proxy.getOptions(), proxy.getContext().getMemoryManager());
        this.reader = reader;
        this.sourceFormat = proxy.getAlphaChannel();
        this.targetFormat = targetFormat;
        this.callback = callback;
        this.options = proxy.getDataSource();
        // Bytes per pixel use integer division, so 24 bits gives 3 and formats below 8 bits give
        // 0. When a 1x1 probe region gets a converter, the target's bytes are added as well, so a
        // 32-bit source with a 24-bit target gives 4 + 3 = 7. The probe reads options, which is
        // why options must be assigned above first.
        this.pixelSize = sourceFormat.getPixelDataFormat().getBitsPerPixel() / 8;
        if (this.createConverter(new Rectangle2(0, 0, 1, 1)) != null)
            this.pixelSize += this.targetFormat.getPixelDataFormat().getBitsPerPixel() / 8;
    }

    @Override
    public void process(Rectangle2 r) {
        // The region is read in the source format, converted if needed, and passed on with its
        // top-left and bottom-right points.
        byte[] data = this.convert(this.readRegion(r), r);
        this.callback.process(r, data, r.getLocation(), new Point2(r.getRight(), r.getBottom()), this.options);
    }

    @Override
    public long getPixelSize() {
        return this.pixelSize;
    }

    protected abstract byte[] readRegion(Rectangle2 region);

    protected final byte[] convert(byte[] data, Rectangle2 region) {
        PixelConverterBase converter = this.createConverter(region);
        if (converter == null) return data;
        // The output buffer is sized from the target-format stride times the region height, while
        // the input stays in the source format.
        byte[] t = new byte[this.getStride(region) * region.getHeight()];
        converter.convert(region, data, 0, t, 0);
        return t;
    }

    protected final byte[] allocateRegion(Rectangle2 r) {
        // Each row is rounded up to whole bytes; for example, 12 bits per pixel over 5 pixels
        // gives (60 + 7) / 8 = 8 bytes per row.
        int rowSize = (this.getImageInfo().bitsPerPixel * r.getWidth() + 7) / 8;
        int dataLen = r.getHeight() * rowSize;
        return (byte[]) ArrayFactory.getFactory(2).createArray(Byte.TYPE, dataLen);
    }

    private int getStride(Rectangle2 r) {
        int left = r.getLeft();
        int right = r.getRight();
        // dataLength holds an unsigned 32-bit value
        if (left == 0 && right == (this.getImageInfo().dataLength & 0xffffffffL)) return this.targetFormat.getLineSize();
        else {
            // For a partial row, the stride runs from the byte holding the left pixel to the byte
            // holding the last bit at the right edge. With 4 bits per pixel, left 3 and right 10,
            // this is (40 + 7) / 8 = 5 minus an offset of 12 / 8 = 1, giving 4 bytes.
            int bitsPerPixel = this.targetFormat.getPixelDataFormat().getBitsPerPixel();
            int offset = bitsPerPixel * left / 8;
            return (bitsPerPixel * right + 7) / 8 - offset;
        }
    }

    private PixelConverterBase createConverter(Rectangle2 region) {
        Object tag = null;
        if (this.targetFormat == null) {
            return null;
        } else if (PixelFormat2.op_Equality(this.sourceFormat.getPixelDataFormat(), this.targetFormat.getPixelDataFormat()) && this.sourceFormat.getColorPalette() == this.targetFormat.getColorPalette()) {
            return null;
        } else {
            if (this.options != null) tag = this.options.getTag();
            // The source row length is the source bits per pixel times the region width, rounded
            // up to bytes, and the target row length comes from getStride, so both buffers hold
            // packed rows.
            return ConverterRegistry.convertPixels(region.getWidth(), region.getHeight(), (this.sourceFormat.getPixelDataFormat().getBitsPerPixel() * region.getWidth() + 7) / 8, this.sourceFormat.getColorPalette(), this.sourceFormat.getPixelDataFormat(), region, this.targetFormat.getColorPalette(), this.targetFormat.getPixelDataFormat(), this.getStride(region), this.targetFormat.getDitheringMethod(), this.targetFormat.getIndexedColorConverter(), this.targetFormat.getCustomColorConverter(), this.targetFormat.getFallbackIndex(), tag);
        }
    }
}
