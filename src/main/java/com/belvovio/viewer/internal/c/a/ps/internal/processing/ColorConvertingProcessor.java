/*
 * Abstract processor that reads a rectangle of raw source pixels, converts them to a target pixel
 * format when that differs from the source, and hands the result to the writer. process runs three
 * steps in order: the subclass's readSourceData, then convertRegion, then writer.process with the
 * area's top-left and bottom-right corners. createConverter decides whether conversion happens at
 * all, and the constructor probes it once with a 1 by 1 area to size the per-pixel stride.
 * getLineStride sets the destination row size, which both the converter and the converted buffer
 * use.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.processing;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.formats.handlers.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterRegistry;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRawDataReader;

/**
 * Color converting processor
 */
public abstract class ColorConvertingProcessor extends BaseRasterProcessor {
    protected final ImageLoadOptions converterContext;
    protected final DataSource sourcePalette;
    protected final ConversionOptions sourceFormat;
    protected final ConversionOptions targetFormat;
    protected final RawDataLoader writer;
    private long bytesPerPixel;

    protected ColorConvertingProcessor(final DataSource sourcePalette, final ConversionOptions targetFormat,
                                       final RawDataLoader writer,
                                       final TiffRawDataReader reader) {
        super(reader.getImageData(), reader.getImage().getBufferSettings());
        this.sourcePalette = sourcePalette;
        this.sourceFormat = reader.getDataSource();
        this.targetFormat = targetFormat;
        this.writer = writer;
        this.converterContext = reader.getSettings();
        // The stride counts the whole bytes of a source pixel and, when conversion is needed, adds
        // those of a target pixel. For example, a 24-bit source and a 32-bit target give 3 + 4 =
        // 7. Integer division makes sub-byte formats contribute 0.
        this.bytesPerPixel = this.sourceFormat.getPixelDataFormat().getBitsPerPixel() / 8;
        if (this.createConverter(new Rectangle2(0, 0, 1, 1)) != null) {
            this.bytesPerPixel += this.targetFormat.getPixelDataFormat().getBitsPerPixel() / 8;
        }
    }

    @Override
    public void process(final Rectangle2 area) {
        // Read source data
        final byte[] data = this.readSourceData(area);
        // Convert to the target format
        final byte[] colorData = this.convertRegion(data, area);
        // write result
        this.writer.process(area, colorData, area.toPoint(), new Point2(area.getRight(), area.getBottom()), this.converterContext);
    }

    @Override
    public long getPixelStride() {
        return this.bytesPerPixel;
    }

    protected abstract byte[] readSourceData(final Rectangle2 area);

    protected final byte[] convertRegion(final byte[] data, final Rectangle2 area) {
        // create converter to convert pixels
        final ColorConverterBase converter = createConverter(area);

        // convert data if necessary
        if (converter == null) {
            // With no converter the source bytes are returned unchanged, so the writer receives
            // the same array that readSourceData produced.
            return data;
        }
        // The output is sized from the target line stride times the area height, not from the
        // source size.
        final byte[] newData = new byte[getLineStride(area) * area.getHeight()];
        converter.convert(area, data, 0, newData, 0);
        return newData;
    }

    protected final byte[] allocateBuffer(final Rectangle2 area) {
        // Example: 1 bit per pixel and width 10 give 10 + 7 = 17 bits, which is 2 bytes per line.
        final int bitsPerLine = this.getContext().bitsPerPixel * area.getWidth() + 0x7; // round up to whole bytes
        final int bytesPerLine = bitsPerLine / 8;
        final int dataSize = bytesPerLine * area.getHeight();
        return (byte[]) ArrayAllocator.groupTable(2).allocateArray(byte.class, dataSize);
    }

    private int getLineStride(final Rectangle2 area) {
        final int left = area.getLeft();
        final int right = area.getRight();
        // A full-width area reuses the target format's line size. Otherwise the stride spans from
        // the byte holding the left pixel to the byte holding the end of the right edge. For 4
        // bits per pixel, left 3 and right 10, that is (40 + 7) / 8 - 12 / 8 = 5 - 1 = 4 bytes.
        if (left == 0 && right == (this.getContext().imageWidth & 0xFFFFFFFFL)) {
            return this.targetFormat.getLineSize();
        }
        final int bitsPerPixel = this.targetFormat.getPixelDataFormat().getBitsPerPixel();
        final int leftByte = (bitsPerPixel * left) / 8;
        return (bitsPerPixel * right + 0x7) / 8 - leftByte; // round up to whole bytes
    }

    private ColorConverterBase createConverter(final Rectangle2 area) {
        // check if destination format is specified
        if (this.targetFormat == null) {
            return null;
        }

        // check if no conversion required
        if (PixelFormat2.areEqual(this.sourceFormat.getPixelDataFormat(), this.targetFormat.getPixelDataFormat()) && this.sourceFormat.getColorPalette() == this.targetFormat.getColorPalette()) {
            // Palettes are compared by reference, so equal formats with distinct palette objects
            // still get a converter.
            return null;
        }

        // get loader context to get pixel creator
        Object context = null;
        if (this.converterContext != null) {
            // The load options' tag is passed through as the converter context; without load
            // options it stays null.
            context = this.converterContext.getTag();
        }

        // create converter
        return ColorConverterRegistry.createConverter(area.getWidth(), area.getHeight(), (this.sourceFormat.getPixelDataFormat().getBitsPerPixel() * area.getWidth() + 0x7) // bitsPerLine
                        / 8 // bytesPerLine
                , this.sourceFormat.getColorPalette(), this.sourceFormat.getPixelDataFormat(), area, this.targetFormat.getColorPalette(), this.targetFormat.getPixelDataFormat(), this.getLineStride(area), this.targetFormat.getDitheringMethod(), this.targetFormat.getIndexedColorConverter(), this.targetFormat.getCustomColorConverter(), this.targetFormat.getFallbackIndex(), context);
    }
}
