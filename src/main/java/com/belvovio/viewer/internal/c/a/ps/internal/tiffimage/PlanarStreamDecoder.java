/*
 * Decodes strips or tiles of an image into byte arrays in the target format, or in the source
 * format when none is set. process gives the area to a ByteTileProcessor, which calls getByteTile
 * for each tile. getByteTile decodes the tile interleaved or per plane, depending on
 * planarConfiguration, and passes the bytes through convertRegion. Raw bytes come from the
 * inherited sourcePalette data source at offsets kept by the StripDecoder. Subsampled chroma is
 * expanded by an unpacker built once in the constructor or by a SubsampledLayout made per tile.
 * readSourceData always throws, so reading goes through the tile path only.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffimage;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.bytes.ByteArraySource;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.Unpacker;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.StripDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.ByteTileProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.RegionCopyUtils;
import com.belvovio.viewer.internal.core.imaging.ps.io.streams.sources.DataSource;

public class PlanarStreamDecoder extends com.belvovio.viewer.internal.core.imaging.ps.internal.decoders.ByteAreaDecoder implements com.belvovio.viewer.internal.core.imaging.ps.internal.tiling.ByteTileConsumer {
    // Gets the underlying decoder providing access to the raw pixel data source.
    private final StripDecoder decoder;

    // Gets number of samples per pixel.
    private final int sampleCount;

    // Gets a value indicating whether the image is YCbCr (6) with a compression other than 6 and 7, so its chroma planes need expanding.
    private final boolean jpegCompressed;

    // Gets the unpacker for subsampled chroma data reused for this image, or null.
    private final Unpacker jpegCodec;

    public PlanarStreamDecoder(StripDecoder strip, DataSource sourcePalette, ConversionOptions context, RawDataLoader customPalette) {
        // The data source handed to the base class is later read through the inherited
        // sourcePalette field.
        super(sourcePalette, context, customPalette, strip);

        this.decoder = strip;
        // The stored count is read as unsigned 16-bit.
        this.sampleCount = this.getContext().samplesPerPixel & 0xffff;

        this.jpegCompressed = this.getContext().photometric == 6 && (this.decoder.getCompression() != 7) && (this.decoder.getCompression() != 6);
        if (this.jpegCompressed) {
            // Built once for the tile size and reused by decodeContiguous for every tile.
            this.jpegCodec = SubsampledLayout.createUnpacker(this.decoder.getDataSource(), this.decoder.getTileWidth(), this.decoder.getTileHeight(), this.getOptions());
        } else {
            this.jpegCodec = null;
        }
    }

    @Override
    public void process(Rectangle2 areaToProcess) {
        // The tile processor writes in the target format when one is set and in the source format
        // otherwise.
        new ByteTileProcessor(this.decoder.getImageWidth(), this.decoder.getTileWidth(), this.decoder.getTileHeight(), this.writer, (this.targetFormat != null) ? this.targetFormat : this.sourceFormat, this.converterContext).processTiles(areaToProcess, this);
    }

    @Override
    public final byte[] getByteTile(int index, int column, int row, Rectangle2 rectangle) {
        // Each decode path returns the tile's bytes, and convertRegion then converts them for the
        // rectangle.
        return this.convertRegion(this.getContext().planarConfiguration == 1 ? this.decodeContiguous(index, column, row, rectangle) : this.decodeSeparate(index, column, row, rectangle), rectangle);
    }

    @Override
    protected byte[] readSourceData(Rectangle2 rectangle) {
        // This class is only driven tile by tile through getByteTile, so this entry point is
        // refused.
        throw new NotSupportedException();
    }

    private byte[] decodeContiguous(int index, int column, int row, Rectangle2 rectangle) {
        // The masks keep the low 32 bits as unsigned values, so offsets and counts of 2^31 or more
        // stay non-negative.
        long stripByteCount = this.decoder.getStripByteCounts()[index] & 4294967295L;
        long stripOffset = this.decoder.getStripOffsets()[index] & 4294967295L;

        byte[] buffer = new byte[(int) stripByteCount];
        this.sourcePalette.readBytes(buffer, 0, stripOffset, stripByteCount);

        ByteSource source = this.jpegCompressed ? this.jpegCodec.unpack(buffer) : new ByteArraySource(buffer);
        int allBytes = rectangle.getWidth() * rectangle.getHeight();

        PixelSource bitReader = this.decoder.createPixelSource(this.targetFormat, this.getContext(), rectangle.copy());
        int[] arr = new int[1];
        // The pixel source takes the decoded bytes with a one-element write position starting at
        // 0, and the returned region is then cut from the same source by extractRegion.
        bitReader.writeRows(source, source.getLength(), allBytes, arr);

        return RegionCopyUtils.extractRegion(source, rectangle.copy(), this.sourceFormat, this.decoder);
    }

    /**
     * Decodes data of component planar ("separate scan") image.
     *
     * @param index      Lineal index of a tile or strip to decode.
     * @param column     Zero-based absolute column of the first pixel.
     * @param row        Zero-based absolute row of the first pixel.
     * @param rectangle  Rectangle specifying an area of the image to read.
     * @return The bytes of the requested region.
     */
    private byte[] decodeSeparate(int index, int column, int row, Rectangle2 rectangle) {
        byte[][] planes = new byte[this.sampleCount][];

        SubsampledLayout layout = null;
        if (this.jpegCompressed) {
            layout = new SubsampledLayout(this.decoder.getDataSource(), this.decoder.getTileWidth(), this.decoder.getTileHeight());
        }

        // Offsets are stored plane after plane; with 8 offsets and 2 samples each plane has 4
        // strips, and tile 3 of sample 1 reads strip 1 * 4 + 3 = 7.
        int stripsPerSample = this.decoder.getStripOffsets().length / this.sampleCount;
        for (int i = 0; i < this.sampleCount; i++) {
            int stripNumber = (i * stripsPerSample) + index;
            long byteCount = this.decoder.getStripByteCounts()[stripNumber] & 4294967295L;

            long offset = this.decoder.getStripOffsets()[stripNumber] & 4294967295L;
            byte[] buffer = new byte[(int) byteCount];

            this.sourcePalette.readBytes(buffer, 0, offset, byteCount);
            // Samples 1 and 2 are the chroma planes and are the only ones expanded when chroma is
            // subsampled.
            if ((i == 1) || (i == 2)) {
                planes[i] = this.jpegCompressed ? layout.expandChroma(buffer) : buffer;
            } else {
                planes[i] = buffer;
            }
        }

        long pixelsPerTile = ((long) this.decoder.getTileWidth()) * this.decoder.getTileHeight();
        byte[] interleaved = (byte[]) ArrayAllocator.get(0).allocate(byte.class, pixelsPerTile * this.sampleCount);

        for (long j = 0L; j < pixelsPerTile; j++) {
            for (long k = 0L; k < this.sampleCount; k++) {
                int destinationIndex = (int) ((j * this.sampleCount) + k);
                // Byte j of plane k goes to j * sampleCount + k, turning separate planes into
                // pixel order; with 4 samples, pixel 2's sample 1 lands at index 9.
                interleaved[destinationIndex] = planes[(int) k][(int) j];
            }
        }

        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        PixelSource bitReader = this.decoder.createPixelSource(this.targetFormat, this.getContext(), rectangle);

        int[] arr = new int[1];
        bitReader.writeRows(interleaved, interleaved.length, pixelCount, arr);

        // The region is cut from the interleaved buffer, the same bytes the pixel source was
        // given.
        return RegionCopyUtils.extractRegion(interleaved, rectangle.copy(), this.sourceFormat, this.decoder);
    }
}
