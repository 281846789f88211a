/*
 * Decodes a tile's raw bytes through a subclass, optionally converts them from the primary pixel
 * format to a secondary one, and writes the result to a byte sink. flush runs decodeTile, then
 * decodeBuffer, then the writer. decodeBuffer builds a converter per tile only when a secondary
 * format exists and differs from the primary in pixel format or colour model. The bytes-per-pixel
 * estimate counts both buffers when conversion applies.
 */
package com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.base.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.RasterReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.imaging.engine.base.support.pixelconversion.PixelConverter;

public abstract class DecodingTileRenderer extends BaseTileRenderer {
    protected final TiffStreamReader streamReader;
    protected final RawDataSettings2 primaryInfo;
    protected final RawDataSettings2 secondaryInfo;
    protected final BytePixelSink tileWriter;
    protected final ContextOptions renderContext;
    /**
     * Bytes per pixel used by the size queries; set once in the constructor.
     */
    private long pixelBytes;

    protected DecodingTileRenderer(TiffStreamReader streamReader, RawDataSettings2 secondaryInfo, BytePixelSink tileWriter, RasterReader rasterReader) {
        super(rasterReader.getOptions(), rasterReader.getRowBuffer().getMemoryManager());
        this.streamReader = streamReader;
        this.primaryInfo = rasterReader.getPixelFormat();
        this.secondaryInfo = secondaryInfo;
        this.tileWriter = tileWriter;
        this.renderContext = rasterReader.getStripLayout();
        // Integer division drops partial bytes, so a 1-bit format contributes 0 and a 12-bit
        // format contributes 1.
        this.pixelBytes = TypeHelper.castTo(primaryInfo.getPixelFormat().getTotalBits() / 8, 9);
        // The 1x1 probe only asks whether a converter would exist. renderContext and secondaryInfo
        // must be assigned before it, because createDecoder reads both. Example: an 8-bit primary
        // and a 24-bit secondary give 1 + 3 = 4 bytes.
        if (createDecoder(new Rectangle2(0, 0, 1, 1)) != null) {
            pixelBytes += TypeHelper.castTo(secondaryInfo.getPixelFormat().getTotalBits() / 8, 9);
        }
    }

    @Override
    public void flush(Rectangle2 tile) {
        // The subclass output passes through decodeBuffer, so the sink receives converted bytes
        // whenever the formats differ.
        byte[] buffer = decodeBuffer(decodeTile(tile), tile);
        tileWriter.writePixels(tile, buffer, tile.getLocation(), new Point2(tile.getRight(), tile.getBottom()), renderContext);
    }

    @Override
    public long getMaxSize() {
        return pixelBytes;
    }

    abstract protected byte[] decodeTile(Rectangle2 tile);

    protected final byte[] decodeBuffer(byte[] buffer, Rectangle2 tile) {
        PixelConverter converter = createDecoder(tile);
        if (converter == null) {
            // Without conversion the decoded array itself is returned, not a copy.
            return buffer;
        }
        byte[] converted = new byte[computeRowBytes(tile) * tile.getHeight()];
        converter.convertBytes(tile, buffer, 0, converted, 0);

        return converted;
    }

    protected final byte[] allocateBuffer(Rectangle2 tile) {
        // Rows are rounded up to whole bytes: 1 bit per pixel and width 10 give 2 bytes per row,
        // so height 4 needs 8 bytes.
        int rowBytes = (getTileCache().bitsPerPixel * tile.getWidth() + 7) / 8;
        int size = tile.getHeight() * rowBytes;

        return (byte[]) AllocatorFactory.getAllocator(2).allocate(byte.class, size);
    }

    private int computeRowBytes(Rectangle2 tile) {
        int left = tile.getLeft();
        int right = tile.getRight();
        // The stored value is compared as an unsigned 32-bit number.
        if (left == 0 && right == (getTileCache().tileOffsetBase & 0xffffffffL)) {
            // A full-width tile takes the secondary format's stored line size instead of computing
            // one.
            return secondaryInfo.getLineSize();
        }

        int bits = secondaryInfo.getPixelFormat().getTotalBits();
        // The first byte is found by rounding down and the end by rounding up. Example: 24 bits,
        // left 2, right 5 give 127/8 = 15 minus 6 = 9 bytes. With 1 bit, left 3 and right 10, the
        // result is 2 minus 0 = 2.
        int offset = bits * left / 8;

        return (bits * right + 7) / 8 - offset;
    }

    private PixelConverter createDecoder(Rectangle2 tile) {
        if (secondaryInfo == null) {
            return null;
        }

        // Colour models are compared by reference, so equal but distinct model objects still get a
        // converter.
        if (ColorSpace2.isSame(primaryInfo.getPixelFormat(), secondaryInfo.getPixelFormat())
                && primaryInfo.getColorModel() == secondaryInfo.getColorModel()) {
            return null;
        }

        Object tag = null;
        if (renderContext != null) {
            tag = renderContext.getTag();
        }

        // The source stride is the primary format's packed row width rounded up to whole bytes;
        // the target stride comes from computeRowBytes.
        return ConverterRegistry.createConverter(tile.getWidth(),
                tile.getHeight(), (primaryInfo.getPixelFormat().getTotalBits() * tile.getWidth() + 7) / 8,
                primaryInfo.getColorModel(), primaryInfo.getPixelFormat(), tile, secondaryInfo.getColorModel(),
                secondaryInfo.getPixelFormat(), computeRowBytes(tile), secondaryInfo.getPalette(),
                secondaryInfo.getCompression(), secondaryInfo.getFilter(), secondaryInfo.getDataOffset(), tag);
    }
}
