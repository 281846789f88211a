/*
 * Reads planar raster data stored in strips, where each sample plane occupies its own consecutive
 * run of strips, and produces interleaved bytes for the colour-converting base class. The
 * constructor checks the strip tables and splits them into one StripReader per plane.
 * readSourceData walks the requested area chunk by chunk: each chunk decodes the same amount from
 * every plane, interleaves the samples, passes them to a PixelSource that tracks pixel progress,
 * and appends them to the output buffer. The fields resumeRow, needsReset, stripCapacity and
 * stripReader persist across calls and decide when the plane readers are seeked again. When a
 * plane comes up short, the reader either skips ahead to the next strip in data recovery mode or
 * throws. decodeUpsampled follows the same loop for data whose chroma planes are subsampled.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.imaging.core.ps.exceptions.codec.DecodingException;
import com.belvovio.viewer.internal.imaging.core.ps.io.streams.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.imaging.core.ps.threading.CancellationManager;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.imaging.core.ps.internal.array.LicenseType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.imaging.core.ps.internal.bitstream.StripReader;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.ArrayUtils;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterDecoderBase;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.ColorConvertingProcessor;
import com.belvovio.viewer.internal.imaging.core.ps.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;

public class StripReader2 extends ColorConvertingProcessor {
    private final RasterDecoderBase source;
    private final Rectangle2 scratchArea = new Rectangle2();
    private final StripReader[] stripDecoders;
    /**
     * Row count per strip taken from the decoder; with bytesPerRow it sizes every plane buffer.
     */
    private final int rowsPerStrip;
    private final int bytesPerRow;
    /**
     * First row that may be decoded again after a corrupt strip was skipped in recovery mode; rows
     * above it are only filled, not decoded.
     */
    private int resumeRow;
    /**
     * Bytes per plane that the current pixel source can take, recomputed on each reset; it starts
     * at 0, which forces a reset on the first chunk.
     */
    private int stripCapacity;
    /**
     * Set after a skip or recovery so that the next chunk seeks every plane reader and builds a
     * new pixel source.
     */
    private boolean needsReset;
    /**
     * Chroma layout used only by decodeUpsampled, rebuilt on each reset for the rows left in the
     * image.
     */
    private SubsampledLayout predictor;
    /**
     * Pixel source that receives interleaved bytes and advances the pixel index passed to it.
     */
    private PixelSource stripReader;

    public StripReader2(RasterDecoderBase rasterDecoder, DataSource dataSource,
                        ConversionOptions options, RawDataLoader loader, Rectangle2 area) {
        super(dataSource, options, loader, rasterDecoder);
        this.source = rasterDecoder;
        area.copyTo(this.scratchArea);
        ImageData imageData = rasterDecoder.getImageData();
        long[] stripOffsets = imageData.getLongValues(0x111);
        long[] stripByteCounts = imageData.getLongValues(0x117);
        this.rowsPerStrip = rasterDecoder.getRowsPerStrip();
        int bitsPerPixel = this.getContext().bitsPerPixel;
        // Rounds up to whole bytes; for example, width 100 at 12 bits per pixel gives (1200 + 7) /
        // 8 = 150 bytes.
        this.bytesPerRow = (this.source.getWidth() * bitsPerPixel + 7) / 8;
        // Read as an unsigned 16-bit count; zero would make the per-plane division below
        // meaningless.
        int samplesPerPixel = this.getContext().samplesPerPixel & 0xFFFF;
        if (samplesPerPixel == 0) {
            throw new DecodingException(StringFormatter.format("Invalid samples count {0}", Integer.valueOf(samplesPerPixel)));
        }
        if (stripByteCounts.length < stripOffsets.length) {
            throw new DecodingException(StringFormatter.format("Invalid strip bytes count {0} for strip offsets count {1}", Integer.valueOf(stripByteCounts.length), Integer.valueOf(stripOffsets.length)));
        }
        // Computed before the divisibility check, but a remainder throws before the value is used.
        int stripsPerPlane = stripOffsets.length / samplesPerPixel;
        if ((stripOffsets.length % samplesPerPixel) != 0) {
            throw new DecodingException(StringFormatter.format("Invalid strip offsets value {0} for samples count {1}", Integer.valueOf(stripOffsets.length), Integer.valueOf(imageData.getSamplesPerPixel())));
        }
        if ((stripByteCounts.length % samplesPerPixel) != 0) {
            throw new DecodingException(StringFormatter.format("Invalid strip bytes count {0} for samples count {1}", Integer.valueOf(stripByteCounts.length), Integer.valueOf(imageData.getSamplesPerPixel())));
        }
        // One strip reader per colour plane; the strips of each plane are stored consecutively.
        this.stripDecoders = new StripReader[samplesPerPixel];
        for (int plane = 0; plane < samplesPerPixel; plane++) {
            long[] offsets = new long[stripsPerPlane];
            long[] byteCounts = new long[stripsPerPlane];
            // Plane p takes the slice starting at p times stripsPerPlane; with 6 offsets and 3
            // planes, plane 1 gets entries 2 and 3. Byte counts beyond the offsets' length are
            // ignored.
            System.arraycopy(imageData.getLongValues(0x111), plane * stripsPerPlane, offsets, 0, stripsPerPlane);
            System.arraycopy(imageData.getLongValues(0x117), plane * stripsPerPlane, byteCounts, 0, stripsPerPlane);
            this.stripDecoders[plane] = new StripReader(dataSource, imageData, rasterDecoder.getHeight(), offsets, byteCounts, this.rowsPerStrip);
        }
    }

    @Override
    protected byte[] readSourceData(Rectangle2 area) {
        // This is the same compression test that RasterReader uses for subsampled chroma; such
        // data takes the upsampling path.
        if (this.getContext().compression == 6
                && this.source.getCompression() != 7
                && this.source.getCompression() != 6) {
            return this.decodeUpsampled(area.copy());
        }
        byte[] buffer = this.allocateBuffer(area.copy());
        int offset = 0;
        int pixelCount = area.getWidth() * area.getHeight();
        int samplesPerPixel = this.getContext().samplesPerPixel & 0xFFFF;
        int pixelIndex = 0;
        // One strip of rows for all planes together; each plane buffer gets an equal share of it.
        int planeBufferSize = this.bytesPerRow * this.rowsPerStrip;
        byte[] interleaved = (byte[]) ArrayAllocator.groupTable(0).allocate(byte.class, planeBufferSize);
        byte[][] planeBuffers = new byte[samplesPerPixel][];
        for (int plane = 0; plane < samplesPerPixel; plane++)
            planeBuffers[plane] = (byte[]) ArrayAllocator.groupTable(0).allocate(byte.class, planeBufferSize / samplesPerPixel);
        CancellationSource token = CancellationManager.getCurrent();
        // The loop ends only when pixelIndex reaches pixelCount; every branch either advances it
        // through the pixel source or arranges a reset.
        label: while (pixelIndex < pixelCount) {
            if (token.isInterrupted())
                throw new OperationInterruptedException("The operation has been interrupted.");
            int bufferedBytes = 0;
            // Image row of the next pixel, counting from the area's top.
            int row = pixelIndex / area.getWidth() + area.getTop();
            // Rows before resumeRow belong to a strip skipped during recovery, so they are filled
            // by the pixel source rather than decoded, and a reset is requested.
            if (row < this.resumeRow) {
                if (this.stripReader != null) {
                    int[] pixelIndexRef = new int[]{pixelIndex};
                    this.stripReader.fill(pixelCount, pixelIndexRef);
                    pixelIndex = pixelIndexRef[0];
                    if (pixelIndex == pixelCount)
                        continue label;
                }
                this.needsReset = true;
                continue label;
            }
            boolean planar = false;
            if (this.stripReader != null) {
                bufferedBytes = this.stripReader.getWidth();
                planar = this.stripReader.isPlanar();
            }
            boolean reset = false;
            // On the first chunk stripReader is null, so bufferedBytes is 0, which equals 0 times
            // the sample count, and a reset is forced; later a reset happens when the pixel source
            // holds a full capacity of chunky data.
            if (this.needsReset || bufferedBytes == this.stripCapacity * samplesPerPixel && !planar) {
                reset = true;
                // Plane 0's seek decides the starting strip used for the new pixel source and for
                // the capacity.
                int firstStrip = this.stripDecoders[0].seekStrip(row);
                this.stripReader = this.source.decodeStrip(this.targetFormat, this.getContext(), this.scratchArea.copy());
                // Worked example: height 100, first strip 0, 16 rows per strip gives 7 strips; 7
                // times 300 bytes per row divided by 3 samples gives 700.
                this.stripCapacity = MathUtils.divideRoundUp(this.source.getHeight() - firstStrip, this.rowsPerStrip) * this.bytesPerRow / samplesPerPixel;
                this.stripReader.setLength(firstStrip);
                this.needsReset = false;
            }
            int[] pixelIndexRef = new int[]{pixelIndex};
            // Lets the pixel source supply what it already can before new data is decoded; if that
            // completes the area, the loop ends.
            if (this.stripReader != null) this.stripReader.fill(pixelCount, pixelIndexRef);
            pixelIndex = pixelIndexRef[0];
            if (pixelIndex >= pixelCount) continue;
            int[] planeSizes = new int[samplesPerPixel];
            FormatState[] results = (FormatState[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.typeOf(FormatState.class), samplesPerPixel));
            int itemsPerRow = this.stripReader.getWidth() / samplesPerPixel;
            final int totalItems = itemsPerRow + (planeBuffers[0]).length;
            // Requested bytes per plane: the round-up of (buffered items per plane plus plane
            // buffer length) over stripCapacity, minus the buffered items; it is held in an array
            // so the anonymous predicates can read it.
            final int[] stripLength = new int[]{MathUtils.divideRoundUp(totalItems, this.stripCapacity) - itemsPerRow};
            for (int plane = 0; plane < samplesPerPixel; plane++) {
                // After a reset every plane reader is seeked to the same row, not only plane 0.
                if (reset) this.stripDecoders[plane].seekStrip(row);
                this.source.setDataSource(this.stripDecoders[plane]);
                // Each plane decodes from its own strip reader into its own buffer; the size it
                // delivered is kept for the consistency check.
                this.source.decodeRow(planeBuffers[plane], stripLength[0]).copyTo(results[plane]);
                planeSizes[plane] = results[plane].getSize();
            }
            // The chunk is consistent only when every plane delivered exactly the requested
            // length.
            boolean allSame = Array2.all(Array2.asEnumerable(planeSizes), new LicenseType<Integer>() {
                @Override
                public boolean test(Integer size) {
                    return size.intValue() == stripLength[0];
                }
            });
            int[] commonSize = new int[]{stripLength[0]};
            if (!allSame) {
                // Use the shortest plane that came up short of the requested length.
                commonSize[0] = ArrayUtils.reduce(planeSizes, new ArrayUtils.IntReducer() {
                    @Override
                    public int combine(int a, int b) {
                        // Full-length planes leave the running value unchanged; short planes pull
                        // it down.
                        return b != stripLength[0] ? Math.min(a, b) : a;
                    }
                });
            }
            // Each entry is masked to 16 bits; a single entry other than 16 switches to byte-wise
            // interleaving.
            boolean sixteenBitOnly = true;
            int[] bitDepths = this.getContext().bitsPerSample;
            for (int dps : bitDepths) {
                if ((dps & 0xFFFF) != 16) {
                    sixteenBitOnly = false;
                    break;
                }
            }
            int outIndex = 0;
            if (sixteenBitOnly) {
                // For 16-bit samples, two bytes are copied per plane per step; with 3 planes one
                // step writes p0[i], p0[i+1], p1[i], p1[i+1], p2[i], p2[i+1].
                for (int i10 = 0; i10 < commonSize[0]; i10 += 2) {
                    for (int i11 = 0; i11 < samplesPerPixel; i11++) {
                        interleaved[outIndex++] = planeBuffers[i11][i10];
                        interleaved[outIndex++] = planeBuffers[i11][i10 + 1];
                    }
                }
            } else {
                for (int i10 = 0; i10 < commonSize[0]; i10++) {
                    for (int i11 = 0; i11 < samplesPerPixel; i11++)
                        interleaved[outIndex++] = planeBuffers[i11][i10];
                }
            }
            // The count passed on and copied is always the requested length times the sample
            // count.
            int written = samplesPerPixel * stripLength[0];
            pixelIndexRef[0] = pixelIndex;
            // writeRows advances the pixel index through the reference array as pixels are
            // produced.
            if (this.stripReader != null) this.stripReader.writeRows(interleaved, written, pixelCount, pixelIndexRef);
            pixelIndex = pixelIndexRef[0];
            // The same interleaved bytes are also appended to the output buffer at the running
            // offset.
            MemoryLimits.copy(new ByteStream(interleaved), 0L, new ByteStream(buffer), offset, written);
            offset += written;
            if (!allSame) {
                // The corrupt plane is the first one whose size equals the shortest short size.
                int corruptPlane = Array2.findIndex(Array2.asEnumerable(planeSizes), new LicenseType<Integer>() {
                    @Override
                    public boolean test(Integer size) {
                        return size.intValue() == commonSize[0];
                    }
                });
                // In recovery mode decoding resumes at the next strip of the corrupt plane and the
                // pixel source is rebuilt.
                if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                    this.resumeRow = this.stripDecoders[corruptPlane].findNextStrip(row);
                    this.needsReset = true;
                    continue;
                }
                // Without recovery mode the message names the strip index, the plane and the
                // decode state's name.
                throw new DecodingException(StringFormatter.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", Integer.valueOf(this.stripDecoders[corruptPlane].getStripIndex()), Integer.valueOf(corruptPlane), results[corruptPlane].getName()));
            }
        }
        return buffer;
    }

    // Decodes planar YCbCr data whose chroma planes (1 and 2) are subsampled.
    private byte[] decodeUpsampled(Rectangle2 area) {
        // Reached from readSourceData under the same compression test. Here offset counts pixels,
        // while outputOffset counts bytes written to output.
        int pixelCount = area.getWidth() * area.getHeight();
        int samplesPerPixel = this.getContext().samplesPerPixel & 0xFFFF;
        int offset = 0;
        int planeBufferSize = this.bytesPerRow * this.rowsPerStrip;
        byte[] buffer = (byte[]) ArrayAllocator.groupTable(0).allocate(byte.class, planeBufferSize);
        byte[][] planeBuffers = new byte[samplesPerPixel][];
        for (int plane = 0; plane < samplesPerPixel; plane++)
            planeBuffers[plane] = (byte[]) ArrayAllocator.groupTable(0).allocate(byte.class, planeBufferSize / samplesPerPixel);
        byte[] output = this.allocateBuffer(area.copy());
        int outputOffset = 0;
        CancellationSource token = CancellationManager.getCurrent();
        label: while (offset < pixelCount) {
            if (token.isInterrupted())
                throw new OperationInterruptedException("The operation has been interrupted.");
            int bufferedBytes = 0;
            int row = offset / area.getWidth() + area.getTop();
            if (row < this.resumeRow) {
                if (this.stripReader != null) {
                    int[] pixelIndexRef = new int[]{offset};
                    this.stripReader.fill(pixelCount, pixelIndexRef);
                    offset = pixelIndexRef[0];
                    if (offset == pixelCount) continue label;
                }
                this.needsReset = true;
                continue label;
            }
            boolean planar = false;
            if (this.stripReader != null) {
                bufferedBytes = this.stripReader.getWidth();
                planar = this.stripReader.isPlanar();
            }
            boolean reset = false;
            // Same reset rule as in readSourceData; the null pixel source and zero capacity at the
            // start force the first reset.
            if (this.needsReset || bufferedBytes == this.stripCapacity * samplesPerPixel && !planar) {
                reset = true;
                int firstStrip = this.stripDecoders[0].seekStrip(row);
                this.stripReader = this.source.decodeStrip(this.targetFormat, this.getContext(), this.scratchArea.copy());
                int stripRows = MathUtils.divideRoundUp(this.source.getHeight() - firstStrip, this.rowsPerStrip);
                this.stripCapacity = stripRows * this.bytesPerRow / samplesPerPixel;
                this.stripReader.setLength(firstStrip);
                this.needsReset = false;
                // The chroma layout covers the full width and the strip rows counted from the
                // starting strip.
                this.predictor = new SubsampledLayout(this.source.getImageData(), this.source.getWidth(), stripRows);
            }
            int[] pixelIndexRef = new int[]{offset};
            if (this.stripReader != null) this.stripReader.fill(pixelCount, pixelIndexRef);
            offset = pixelIndexRef[0];
            if (offset >= pixelCount) continue;
            int[] planeSizes = new int[samplesPerPixel];
            int[] expectedSizes = new int[samplesPerPixel];
            FormatState[] results = (FormatState[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.typeOf(FormatState.class), samplesPerPixel));
            int itemsPerRow = this.stripReader.getWidth() / samplesPerPixel;
            int totalItems = itemsPerRow + (planeBuffers[0]).length;
            int stripLength = MathUtils.divideRoundUp(totalItems, this.stripCapacity) - itemsPerRow;
            for (int plane = 0; plane < samplesPerPixel; plane++) {
                if (reset) this.stripDecoders[plane].seekStrip(row);
                this.source.setDataSource(this.stripDecoders[plane]);
                // Planes 1 and 2 request the layout's block count instead of the full length,
                // since their data is subsampled.
                expectedSizes[plane] = (plane != 1 && plane != 2) ? stripLength : this.predictor.getBlockCount();
                this.source.decodeRow(planeBuffers[plane], expectedSizes[plane]).copyTo(results[plane]);
                planeSizes[plane] = results[plane].getSize();
            }
            boolean allSame = true;
            int corruptPlane = 0;
            // The first plane whose delivered size differs from its own expected size is treated
            // as the corrupt one.
            for (int plane = 0; plane < samplesPerPixel; plane++) {
                if (planeSizes[plane] != expectedSizes[plane]) {
                    corruptPlane = plane;
                    allSame = false;
                    break;
                }
            }
            // After a short read, only as many interleaved entries as the corrupt plane delivered
            // are built.
            int rowsToWrite = allSame ? stripLength : planeSizes[corruptPlane];
            byte[][] expanded = new byte[samplesPerPixel][];
            for (int plane = 0; plane < samplesPerPixel; plane++) {
                // Chroma planes are expanded to full size before interleaving; the other planes
                // are used as decoded.
                expanded[plane] = (plane != 1 && plane != 2) ? planeBuffers[plane] : this.predictor.expandChroma(planeBuffers[plane]);
            }
            for (int row2 = 0; row2 < rowsToWrite; row2++) {
                for (int col = 0; col < samplesPerPixel; col++) {
                    // One byte per plane per entry; with 3 planes, entry 2 fills indexes 6, 7 and
                    // 8.
                    buffer[row2 * samplesPerPixel + col] = expanded[col][row2];
                }
            }
            int written = samplesPerPixel * stripLength;
            pixelIndexRef[0] = offset;
            // A pixel source exists here because the first chunk always resets.
            this.stripReader.writeRows(buffer, written, pixelCount, pixelIndexRef);
            offset = pixelIndexRef[0];
            // The interleaved bytes go to output at outputOffset, which advances by the same
            // count.
            MemoryLimits.copy(new ByteStream(buffer), 0L, new ByteStream(output), outputOffset, written);
            outputOffset += written;
            if (!allSame) {
                // Recovery works as in readSourceData: skip to the corrupt plane's next strip and
                // force a reset.
                if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                    this.resumeRow = this.stripDecoders[corruptPlane].findNextStrip(row);
                    this.needsReset = true;
                    continue;
                }
                throw new DecodingException(StringFormatter.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", Integer.valueOf(this.stripDecoders[corruptPlane].getStripIndex()), Integer.valueOf(corruptPlane), results[corruptPlane].getName()));
            }
        }
        return output;
    }
}
