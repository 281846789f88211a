/*
 * Decodes a TIFF page whose pixel data is split into tiles or strips addressed by index, turning
 * one tile at a time into int pixels for a requested region. decodeRegion hands the region to a
 * TileRenderer together with this object. readTile then takes either the chunky path, which reads
 * one compressed block, or the planar path, which reads one block per sample plane and interleaves
 * them before conversion. Both paths share the lookup table, the sample count and the chroma flag
 * set in the constructor, and both reserve memory with the page before allocating their output
 * arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.decoding.ColorConverter3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TileRenderer;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.codecs.Codec;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.budget.MemoryBudget;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public class TiffPlanarImage extends RasterSource implements TileDecoder {
    private final ByteDataReader stream;
    private final PixelProcessor sink;
    private final TiffDirectory page;
    /**
     * Holds the gray or palette lookup table from TiffColorConverter, passed unchanged to every
     * scanline decoder this class creates.
     */
    private final int[][] stripLayout;
    /**
     * Set once in the constructor: true when photometric is 6 and compression is neither 6 nor 7;
     * it selects the decoding path for both chunky and planar tiles.
     */
    private final boolean isJpegYCbCr;
    private final Codec jpegDecoder;
    private final int samplesPerPixel;

    public TiffPlanarImage(TiffDirectory page, ByteDataReader stream,
                            PixelProcessor sink,
                            MemoryManager memoryManager) {
        super(page.getFrame(), memoryManager);
        this.sink = sink;
        this.stream = stream;
        this.page = page;
        stripLayout =
                TiffColorConverter.createGrayOrPaletteLut(getImageInfo());
        // The mask reads the sample count as unsigned 16-bit, so a stored short of -1 becomes
        // 65535 rather than a negative array size.
        samplesPerPixel = getImageInfo().samplesPerPixel &
                0xFFFF;
        isJpegYCbCr = getImageInfo().photometric == 6 &&
                this.page.getCompression() != 7 &&
                this.page.getCompression() != 6;
        // The codec is built only for the chroma case, and readChunky dereferences it only under
        // the same flag.
        if (isJpegYCbCr) {
            jpegDecoder = CodecFactory.create(
                    this.page.getFrame(), this.page.getTileWidth(),
                    this.page.getTileHeight(),
                    getLoadContext());
        } else {
            jpegDecoder = null;
        }
    }

    @Override
    public void decodeRegion(Rectangle2 region) {
        // Passes a clone of the region and this object as the TileDecoder, so the renderer works
        // on its own rectangle and can request tiles through readTile.
        new TileRenderer(page.getImageWidth(),
                page.getTileWidth(),
                page.getTileHeight(), sink).render(
                region.Clone(), this);
    }

    @Override
    public long getEstimatedSize() {
        return 4L;
    }

    @Override
    public final int[] readTile(int stripIndex, int width, int height, Rectangle2 region) {
        int[] data;
        // Planar configuration 1 keeps all samples of a pixel together in one block; any other
        // value is read as one block per sample plane.
        if (getImageInfo().planarConfiguration == 1) {
            data = readChunky(stripIndex, width, height, region);
        } else {
            data = readPlanar(stripIndex, width, height, region);
        }
        return data;
    }

    private int[] readChunky(int stripIndex, int width, int height, Rectangle2 region) {
        // Counts and offsets are read as unsigned 32-bit values, so a byte count stored as -1
        // becomes 4294967295 and readTileBytes refuses it.
        long size = page.getTileByteCounts()[stripIndex] &
                0xFFFFFFFFL;
        long offset = page.getTileOffsets()[stripIndex] &
                0xFFFFFFFFL;
        byte[] bytes = readTileBytes(offset, size);
        ByteBuffer2 buffer = isJpegYCbCr
            ? jpegDecoder.decode(bytes)
            : new ByteArrayStream(bytes);
        int dataWidth = region.getWidth();
        int dataHeight = region.getHeight();
        final int pixelCount = dataWidth * dataHeight;
        // Memory for the region's pixel count is reserved before the int array of that size is
        // allocated; the converter fills it from index 0 and advances position in place.
        page.ensureMemory(pixelCount);
        int[] data = new int[pixelCount];
        int start = 0;
        ColorConverter3 converter = page.createScanlineDecoder(getImageInfo(),
                stripLayout, region, false);
        int[] position = new int[]
                {start};
        converter.decodeBuffer(buffer, buffer.getLength(), data, pixelCount, position);
        return data;
    }

    private byte[] readTileBytes(long offset, long size) {
        // Java arrays are indexed by int, so any count above Integer.MAX_VALUE is refused with a
        // CodedException before memory is reserved.
        if (size > Integer.MAX_VALUE) {
            throw new CodedException("Tile byte count exceeds the supported size.");
        }
        page.ensureMemory(size);
        byte[] bytes = new byte[(int)size];
        stream.readInto(bytes, 0, offset, size);
        return bytes;
    }

    private int[] readPlanar(int stripIndex, int width, int height, Rectangle2 region) {
        byte[][] planes = new byte[samplesPerPixel][];
        CodecFactory decoder = null;
        if (isJpegYCbCr) {
            decoder = new CodecFactory(page.getFrame(),
                    page.getTileWidth(), page.getTileHeight());
        }
        // Strip entries are stored plane after plane, so with 12 offsets and 3 samples each plane
        // owns 4 strips, and strip 2 of plane 1 sits at index 1*4+2 = 6.
        int stripsPerPlane = page.getTileOffsets().length /
                samplesPerPixel;
        for (int plane = 0; plane < samplesPerPixel; plane++) {
            int stripIdx = plane * stripsPerPlane +
                    stripIndex;
            long size = page.getTileByteCounts()[stripIdx] &
                    0xFFFFFFFFL;
            long offset = page.getTileOffsets()[stripIdx] &
                    0xFFFFFFFFL;
            byte[] bytes = readTileBytes(offset, size);
            // Only the two chroma planes are upsampled
            if ((plane == 1 || plane == 2) && isJpegYCbCr) {
                planes[plane] = decoder.upsampleChroma(bytes);
            } else {
                planes[plane] = bytes;
            }
        }
        // The interleaved buffer covers a full tile of width times height pixels with one byte per
        // sample, created through ArrayFactory with a long length.
        long pixels = (long)page.getTileWidth() *
                page.getTileHeight();
        byte[] interleaved = (byte[])ArrayFactory.getInstance(0)
                .createArray(byte.class, pixels * samplesPerPixel);
        // Interleave the separate sample planes into chunky order
        for (long pixel = 0; pixel < pixels; pixel++) {
            for (long sample = 0; sample < samplesPerPixel; sample++) {
                // Byte pixel*samples+sample takes byte pixel of plane sample; with 3 samples, the
                // second sample of pixel 2 lands at index 7.
                interleaved[(int)((pixel * samplesPerPixel) + sample)] = planes[((int)sample)][((int)pixel)];
            }
        }
        final int dataWidth = region.getWidth();
        final int dataHeight = region.getHeight();
        final int pixelCount = dataWidth * dataHeight;
        // Output needs four bytes per region pixel, plus any extra the sink reports when it
        // implements MemoryBudget, and the whole total is reserved before allocation.
        long bytes = (long)pixelCount * 4;
        final MemoryBudget budget = TypeHelper.tryCast(sink,
                MemoryBudget.class);
        if (budget != null) {
            bytes += budget.estimateExtraBytes(pixelCount);
        }
        page.ensureMemory(bytes);
        final int[] data = new int[pixelCount];
        int start = 0;
        ColorConverter3 converter = page.createScanlineDecoder(getImageInfo(),
                stripLayout, region, false);
        int[] position = new int[]{start};
        converter.decodeBytes(interleaved, interleaved.length,
                data, pixelCount, position);
        return data;
    }
}
