/*
 * Decodes strips or tiles of an image into int arrays, one int per pixel. process hands the
 * requested area to an IntTileProcessor, which calls back getIntTile for each tile. getIntTile
 * picks the interleaved or the per-plane path from planarConfiguration. Both paths read the tile's
 * raw bytes from the data source, expand subsampled chroma when jpegCompressed is set, reserve
 * memory on the strip decoder and let a converter from that decoder write the rows. The lookup
 * tables and the chroma unpacker are built once in the constructor and shared by every tile.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffimage;

import com.belvovio.viewer.internal.core.imaging.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.bytes.ByteArraySource;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.LongPixelSource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.Unpacker;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.StripDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.IntTileProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.core.imaging.ps.io.streams.sources.DataSource;

public class BufferedDecoder extends com.belvovio.viewer.internal.core.imaging.ps.internal.decoders.IntAreaDecoder implements com.belvovio.viewer.internal.core.imaging.ps.internal.tiling.IntTileConsumer {
    /**
     * Gets the option set used to initialize this instance.
     */
    private final PixelProcessor tileOptions;

    /**
     * Gets a data source providing access to the raw pixels to decode.
     */
    private final DataSource data;

    /**
     * Gets the underlying decoder providing access to the raw pixel data source.
     */
    private final StripDecoder imageSource;

    /**
     * Gets the lookup tables used by the color converter.
     */
    private final int[][] tables;

    /**
     * Gets a value indicating whether the image is YCbCr (6) with a compression other than 6 and 7, so its chroma planes need expanding.
     */
    private final boolean jpegCompressed;

    /**
     * Gets the unpacker for subsampled chroma data reused for this image, or null.
     */
    private final Unpacker jpegCodec;

    /**
     * Gets number of samples per pixel.
     */
    private final int sampleCount;

    public BufferedDecoder(StripDecoder strip, DataSource sourcePalette, PixelProcessor availableOptions, MemoryScope memoryManager) {
        super(strip.getDataSource(), memoryManager);

        this.tileOptions = availableOptions;
        this.data = sourcePalette;
        this.imageSource = strip;
        // The tables are built once from the context and handed to each converter that
        // decodeContiguous and decodeSeparate create.
        this.tables = TiffColorConverterBase.createLookupTable(this.getContext());

        // Masking with 0xffff reads the stored count as unsigned 16-bit, so a value stored as -1
        // gives 65535.
        this.sampleCount = this.getContext().samplesPerPixel & 0xffff;

        this.jpegCompressed = this.getContext().photometric == 6 && (this.imageSource.getCompression() != 7) && (this.imageSource.getCompression() != 6);
        if (this.jpegCompressed) {
            // The unpacker is sized to the tile and reused by decodeContiguous for every tile of
            // the image.
            this.jpegCodec = SubsampledLayout.createUnpacker(this.imageSource.getDataSource(), this.imageSource.getTileWidth(), this.imageSource.getTileHeight(), this.getOptions());
        } else {
            this.jpegCodec = null;
        }
    }

    @Override
    public void process(Rectangle2 areaToProcess) {
        // The tile processor gets a copy of the area, and this instance as the consumer that
        // receives its getIntTile calls.
        new IntTileProcessor(this.imageSource.getImageWidth(), this.imageSource.getTileWidth(), this.imageSource.getTileHeight(), this.tileOptions).processTiles(areaToProcess.copy(), this);
    }

    @Override
    public long getPixelStride() {
        // Output pixels are ints, so each takes 4 bytes.
        return 4;
    }

    @Override
    public final int[] getIntTile(int index, int column, int row, Rectangle2 rectangle) {
        return (this.getContext().planarConfiguration == 1) ? this.decodeContiguous(index, column, row, rectangle) : this.decodeSeparate(index, column, row, rectangle);
    }

    private int[] decodeContiguous(int index, int column, int row, Rectangle2 rectangle) {
        // The mask keeps the low 32 bits as an unsigned value, so a count or offset of 2^31 or
        // more is not read as negative.
        long byteCount = this.imageSource.getStripByteCounts()[index] & 4294967295L;
        long offset = this.imageSource.getStripOffsets()[index] & 4294967295L;
        byte[] scanLine = new byte[((int) byteCount)];

        this.data.readBytes(scanLine, 0, offset, byteCount);

        // With subsampled chroma the unpacker turns the raw strip into expanded samples; otherwise
        // the strip bytes are read as they are.
        ByteSource source = this.jpegCompressed ? this.jpegCodec.unpack(scanLine) : new ByteArraySource(scanLine);
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();

        // This path reserves pixelCount, while decodeSeparate reserves four bytes per pixel plus
        // any transform amount.
        this.imageSource.reserve(pixelCount);

        int[] pixels = new int[pixelCount];
        int pos = 0;
        LongPixelSource converter = this.imageSource.createConverter(this.getContext(), this.tables, rectangle, false);
        // A one-element array serves as the converter's in-out write position; it starts at 0, so
        // rows fill pixels from the start.
        int[] positionRef = new int[1];

        positionRef[0] = pos;

        converter.writeRows(source, source.getLength(), pixels, pixelCount, positionRef);

        return pixels;
    }

    // Decodes data of component planar ("separate scan") image.
    private int[] decodeSeparate(int index, int column, int row, Rectangle2 rectangle) {
        byte[][] planes = new byte[this.sampleCount][];

        SubsampledLayout layout = null;
        if (this.jpegCompressed) {
            layout = new SubsampledLayout(this.imageSource.getDataSource(), this.imageSource.getTileWidth(), this.imageSource.getTileHeight());
        }

        // Offsets are stored plane after plane, so each plane owns an equal run; with 12 offsets
        // and 3 samples each plane has 4 strips, and tile 1 of sample 2 reads strip 2 * 4 + 1 = 9.
        int stripsPerSample = this.imageSource.getStripOffsets().length / this.sampleCount;

        for (int i = 0; i < this.sampleCount; i++) {
            int stripNumber = (i * stripsPerSample) + index;
            long byteCount = this.imageSource.getStripByteCounts()[stripNumber] & 4294967295L;

            long offset = this.imageSource.getStripOffsets()[stripNumber] & 4294967295L;
            byte[] buffer = new byte[(int) byteCount];

            this.data.readBytes(buffer, 0, offset, byteCount);
            // Only samples 1 and 2 are expanded as chroma; sample 0 and any further samples are
            // kept as read.
            if ((i == 1) || (i == 2)) {
                planes[i] = this.jpegCompressed ? layout.expandChroma(buffer) : buffer;
            } else {
                planes[i] = buffer;
            }
        }

        long pixelsPerTile = ((long) this.imageSource.getTileWidth()) * this.imageSource.getTileHeight();
        // The buffer holds every sample of every pixel of a full tile, tileWidth * tileHeight *
        // sampleCount bytes.
        byte[] interleaved = (byte[]) ArrayAllocator.get(0).allocate(byte.class, pixelsPerTile * this.sampleCount);

        for (long j = 0L; j < pixelsPerTile; j++) {
            for (long k = 0L; k < this.sampleCount; k++) {
                int destinationIndex = (int) ((j * this.sampleCount) + k);
                // Planes are woven into pixel order: byte j of plane k goes to j * sampleCount +
                // k, so with 3 samples pixel 1's sample 2 lands at index 5.
                interleaved[destinationIndex] = planes[(int) k][(int) j];
            }
        }

        int allBytes = rectangle.getWidth() * rectangle.getHeight();
        // Four bytes per pixel of the rectangle; a 10 by 10 rectangle starts the reservation at
        // 400.
        long extra = allBytes * 4L;
        LongTransform transform = TypeHelper.as(tileOptions, LongTransform.class);

        if (transform != null) {
            // When the options can be viewed as a LongTransform, the amount it derives from the
            // pixel count is added to the reservation.
            extra += transform.transform(allBytes);
        }

        this.imageSource.reserve(extra);

        int[] pixels = new int[allBytes];

        int pos = 0;
        LongPixelSource converter = this.imageSource.createConverter(this.getContext(), this.tables, rectangle, false);
        int[] limit = new int[1];
        limit[0] = pos;
        converter.writeRows(interleaved, interleaved.length, pixels, allBytes, limit);

        return pixels;
    }
}
