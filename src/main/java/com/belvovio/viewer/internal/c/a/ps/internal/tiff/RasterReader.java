/*
 * Decodes raster tiles into packed int pixels. process hands the requested area and this reader,
 * as the IntTileSource, to an IntTileProcessor, and getIntTile serves each tile by choosing a
 * chunky or a planar read from the context's planarConfiguration. Both reads follow the same path:
 * reserve memory through the decoder, point the shared StripReader at the tile's strip, let the
 * RasterDecoderBase decode raw bytes, then build a fresh LongPixelSource that turns those bytes
 * into ints. Only the chunky read adds chroma expansion, the optional colour transform and
 * reversal; the transform is released in releaseManagedResources.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.imaging.core.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.exceptions.codec.DecodingException;
import com.belvovio.viewer.internal.imaging.core.ps.io.streams.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.imaging.core.ps.internal.bitstream.StripReader;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterDecoderBase;
import com.belvovio.viewer.internal.imaging.core.ps.internal.palette.LookupTables;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.LongPixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelBufferCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.BaseRasterProcessor;
import com.belvovio.viewer.internal.imaging.core.ps.internal.streams.ByteStream;
import com.belvovio.viewer.internal.imaging.core.ps.internal.subsampling.ChromaUnpacker;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.IntTileProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.IntTileSource;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;

public class RasterReader extends BaseRasterProcessor implements IntTileSource {
    private final RasterDecoderBase source;
    private final PixelProcessor pixelProcessor;
    private final StripReader imageInfo;
    private final Rectangle2 scratchArea = new Rectangle2();
    /**
     * Lookup table built once from the context and handed to every pixel source created by both
     * read paths.
     */
    private final int[][] palette;
    private final ImageLoadOptions loadOptions;
    /**
     * Set once in the constructor; selects the subsampled-chroma handling in both the chunky and
     * the planar read.
     */
    private final boolean isYCbCr;
    private final ChromaUnpacker ycbcrConverter;
    /**
     * Null when the load options switch colour-profile conversion off; otherwise owned by this
     * reader and disposed in releaseManagedResources.
     */
    private final PixelBufferCodec iccTransform;
    /**
     * Replaced on every tile read, so it only ever holds the pixel source of the most recent tile.
     */
    private LongPixelSource decoder;

    public RasterReader(RasterDecoderBase decoder, DataSource dataSource,
                        PixelProcessor context, Rectangle2 area, MemoryScope memoryScope) {
        super(decoder.getImageData(), memoryScope);
        area.copyTo(this.scratchArea);
        this.pixelProcessor = context;
        this.source = decoder;
        int fillOrder = decoder.getFillOrder();
        // One StripReader serves every tile; each read selects the strip it needs before decoding,
        // so reads on the same instance must not overlap.
        this.imageInfo = new StripReader(dataSource, decoder.getImageData(),
                decoder.getHeight(), decoder.getStripOffsets(), decoder.getStripByteCounts(), fillOrder);
        this.palette = LookupTables.createLookupTable(this.getContext());
        this.loadOptions = decoder.getLoadOptions();
        // True only when the context's compression is 6 and the decoder's own compression is
        // neither 7 nor 6.
        this.isYCbCr = this.getContext().compression == 6
                && this.source.getCompression() != 7
                && this.source.getCompression() != 6;
        if (this.isYCbCr) {
            this.ycbcrConverter = SubsampledLayout.createUnpacker(this.source.getImageData(),
                    this.source.getTileWidth(), this.source.getTileHeight(), this.getOptions());
        } else {
            this.ycbcrConverter = null;
        }
        // Missing load options count as conversion enabled, so the transform is created by
        // default.
        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) {
            this.iccTransform = this.createColorConverter(this.getContext(), area.copy(), this.loadOptions);
        } else {
            this.iccTransform = null;
        }
    }

    @Override
    public void process(Rectangle2 areaToProcess) {
        new IntTileProcessor(this.source.getWidth(), this.source.getTileWidth(),
                this.source.getTileHeight(), this.pixelProcessor)
                .processTiles(areaToProcess.copy(), this);
    }

    @Override
    public long getPixelStride() {
        // Matches the four bytes per pixel that both read paths reserve for each int in their
        // result.
        return 4L;
    }

    @Override
    public final int[] getIntTile(int position, int unusedX, int unusedY, Rectangle2 area) {
        // A planarConfiguration of 1 means samples are stored together per pixel; any other value
        // reads one strip per sample plane.
        return this.getContext().planarConfiguration == 1
                ? this.readChunky(position, area)
                : this.readPlanar(position, area);
    }

    @Override
    protected void releaseManagedResources() {
        // The transform is absent when conversion was disabled in the constructor.
        if (this.iccTransform != null) {
            this.iccTransform.dispose();
        }
        super.releaseManagedResources();
    }

    private int[] readChunky(int position, Rectangle2 area) {
        int pixelCount = area.getWidth() * area.getHeight();
        // Worked example: a 64 x 64 area gives 4096 pixels and 16384 bytes before any extra from
        // the optional service.
        long bytesNeeded = pixelCount * 4L;
        LongTransform transform = TypeHelper.findService(pixelProcessor, LongTransform.class);
        if (transform != null) {
            // An optional LongTransform service found on the pixel processor can enlarge the
            // reservation by the amount it returns for the base size.
            bytesNeeded += transform.transform(bytesNeeded);
        }
        // Memory is reserved before the int array is allocated.
        this.source.reserveMemory(bytesNeeded);
        int[] pixels = new int[pixelCount];
        int pixelIndex = 0;
        // Sized for a whole tile of raw bytes, tile height times tile width times the decoder's
        // row stride.
        int bufferSize = this.source.getTileHeight() * this.source.getTileWidth()
                * this.source.getRowStride();
        byte[] buffer = (byte[]) ArrayAllocator.groupTable(0).allocate(byte.class, bufferSize);
        this.imageInfo.selectStrip(position);
        this.source.setDataSource(this.imageInfo);
        // For subsampled chroma only the converter's extra sample count is decoded; otherwise the
        // whole buffer is filled.
        int readLength = this.isYCbCr ? (int) this.ycbcrConverter.getExtraSampleCount()
                : buffer.length;
        FormatState state = this.source.decodeRow(buffer, readLength).toState();
        // A decode that reports failure aborts the tile with the state's name as the message.
        if (!state.getFlag()) {
            throw new DecodingException(state.getName());
        }
        // Subsampled data is expanded to full resolution before pixel conversion; other data is
        // wrapped as is.
        ByteSource byteSource = this.isYCbCr ? this.ycbcrConverter.expandChroma(buffer)
                : new ByteStream(buffer);
        this.decoder = this.source.createPixelSource(this.getContext(), this.palette, area.copy(), false);
        this.decoder.setLength(0);
        int[] written = new int[]{0};
        // The one-element array lets writeRows report how much it wrote.
        this.decoder.writeRows(byteSource, byteSource.getWidth(), pixels, pixelCount, written);
        if (this.iccTransform != null && this.iccTransform.isReady()) {
            this.iccTransform.apply(pixels, area.copy());
        }
        // Reversal runs after the colour transform over the whole pixel array.
        if (this.source.isReversed()) {
            this.source.reverse(pixels, 0, pixels.length);
        }
        return pixels;
    }

    private int[] readPlanar(int position, Rectangle2 area) {
        int pixelCount = area.getWidth() * area.getHeight();
        long bytesNeeded = pixelCount * 4L;
        LongTransform transform = TypeHelper.findService(pixelProcessor, LongTransform.class);
        if (transform != null) {
            bytesNeeded += transform.transform(bytesNeeded);
        }
        this.source.reserveMemory(bytesNeeded);
        int[] pixels = new int[pixelCount];
        int pixelIndex = 0;
        int planeSize = this.source.getTileHeight() * this.source.getTileWidth();
        // Masking treats the stored sample count as an unsigned 16-bit value.
        int planeCount = this.getContext().samplesPerPixel & 0xFFFF;
        // Rejecting zero also protects the division by planeCount further down.
        if (planeCount == 0) {
            throw new DecodingException("Invalid samples count 0");
        }
        byte[][] planes = new byte[planeCount][];
        SubsampledLayout layout = null;
        if (this.isYCbCr) {
            layout = new SubsampledLayout(this.source.getImageData(),
                    this.source.getTileWidth(), this.source.getTileHeight());
        }
        // Strips of each plane are stored consecutively, so the tile's strip in a plane is plane
        // times strips-per-plane plus position; with 12 offsets and 3 planes, tile 1 of plane 2
        // uses strip 9.
        int planeRowStride = this.source.getStripOffsets().length / planeCount;
        for (int plane = 0; plane < planeCount; plane++) {
            this.imageInfo.selectStrip(plane * planeRowStride + position);
            this.source.setDataSource(this.imageInfo);
            int planeBytes = planeSize;
            // Planes 1 and 2 are the chroma planes; when subsampled they hold fewer bytes, given
            // by the layout's block count.
            if (plane == 1 || plane == 2) {
                planeBytes = this.isYCbCr ? layout.getBlockCount() : planeSize;
            }
            byte[] planeBuffer = (byte[]) ArrayAllocator.groupTable(0).allocate(byte.class, planeBytes);
            FormatState state = this.source.decodeRow(planeBuffer, planeBytes).toState();
            if (!state.getFlag()) {
                throw new DecodingException(state.getName());
            }
            if (plane == 1 || plane == 2) {
                planes[plane] = this.isYCbCr ? layout.expandChroma(planeBuffer) : planeBuffer;
            } else {
                planes[plane] = planeBuffer;
            }
        }
        // Interleave the separately stored planes sample by sample.
        byte[] interleaved = (byte[]) ArrayAllocator.groupTable(0)
                .allocate(byte.class, (long) planeSize * (long) planeCount);
        // Sample i of plane p lands at i times planeCount plus p; with 3 planes, the first sample
        // of planes 0, 1 and 2 fill indexes 0, 1 and 2.
        for (long l1 = 0L; l1 < planeSize; l1 += 1L) {
            for (long l2 = 0L; l2 < planeCount; l2 += 1L) {
                interleaved[(int) (l1 * planeCount + l2)] = planes[(int) l2][(int) l1];
            }
        }
        this.decoder = this.source.createPixelSource(this.getContext(), this.palette, area, false);
        this.decoder.setLength(0);
        int[] written = new int[]{0};
        this.decoder.writeRows(interleaved, interleaved.length, pixels, pixelCount, written);
        return pixels;
    }
}
