/*
 * Decodes a rectangular region of a strip-organised raster into one packed pixel array per call
 * and hands it to the `CaretAnnotation` processor. The constructor splits the strip offsets into
 * one list per sample plane. It also builds an `OffsetTable` that maps rows to strips, a
 * `LongPixelSource` writer, and an optional colour converter. `process` chooses the plain or the
 * chroma-subsampled decode path, then applies colour conversion and the predictor and forwards the
 * buffer. Both paths share `stripStartRow`, which lets a call whose top row matches the previous
 * call's drain buffered pixels first, and `stripEndRow`, which marks rows already covered by
 * background after a failed strip read.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffimage;

import com.belvovio.viewer.internal.shaded.imaging.ps.CaretAnnotation;
import com.belvovio.viewer.internal.shaded.imaging.ps.CaretAnnotation64;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.ps.core.errors.TiffDecodeException;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.array.ArrayPredicate;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ReadChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.StripDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.LongPixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.OffsetTable;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelBufferCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.StreamChunkReader;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.BaseRasterProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.shaded.imaging.ps.io.stream.source.DataSource;

/**
 * Strip-based TIFF raster processor that decodes image data line-by-line and
 * applies TIFF-specific pixel transformations.
 */
public class TiffStripReader extends BaseRasterProcessor {
    private final DataSource dataSource;
    /**
     * Strip start offsets indexed as [sample plane][strip]. Each plane holds the same number of
     * strips, taken in order from the single offsets tag.
     */
    private final long[][] stripOffsets;
    private final CaretAnnotation processor;
    private final OffsetTable stripTable;
    private final LongPixelSource pixelWriter;
    /**
     * Bytes in one row of one sample plane. For example, 24 bits per pixel, width 100 and 3
     * samples give (2400 + 7) / 8 / 3 = 100.
     */
    private final int stripRowBytes;
    /**
     * Pixel value written for rows that could not be read. It is white unless data recovery mode
     * is on, in which case the load options supply the colour.
     */
    private int backgroundColor = ColorUtils.getWhite();
    private final ImageLoadOptions loadOptions;
    private final int bitsPerSample;
    private final int imageRight;
    private final int imageLeft;
    /**
     * Index of the last byte of a row within one plane. The decode paths compare it with `endByte`
     * to detect a full-width request. For 24 bits, width 100 and 3 samples: (2400 - 1) / 8 / 3 =
     * 99.
     */
    private final int lastByteIndex;
    private final StripDecoder decoder;
    private final int samplesPerPixel;
    private final PixelBufferCodec colorConverter;
    /**
     * Top row of the area last passed to `process`; it starts at 0. When a decode starts at this
     * same row, `pixelWriter.fill` is asked first to supply already-buffered pixels.
     */
    private int stripStartRow;
    /**
     * First row after the last strip that failed in recovery mode; it starts at 0. Rows above it
     * are filled with background instead of being read again.
     */
    private int stripEndRow;
    private final boolean is16Bit;

    /**
     * Initializes a new TIFF strip reader for the supplied image processor and
     * TIFF decode context.
     *
     * @param context TIFF decode/processing context.
     * @param dataSource Source stream for reading TIFF strip data.
     * @param processor Processor that receives the decoded pixels.
     * @param area Image area to process.
     * @param memoryScope Memory scope passed to the base processor.
     */
    public TiffStripReader(StripDecoder context, DataSource dataSource, CaretAnnotation processor, Rectangle2 area, MemoryScope memoryScope) {
        // The base processor receives the decoder's context and memory scope. `getContext()` below
        // returns what the base class keeps.
        super(context.getContext(), memoryScope);

        this.imageLeft = area.getLeft();
        this.imageRight = area.getRight();
        this.processor = processor;
        this.dataSource = dataSource;
        this.decoder = context;

        // Whether output is 16 bits per channel (long pixels) or 8 bits (int pixels). This choice
        // drives the buffer type, the byte reservation and the pixel stride.
        this.is16Bit = BaseRasterProcessor.detectSixteenBit(this.processor, this.decoder);
        // The offsets array holds every strip of every plane back to back.
        long[] offsets = context.getContext().getLongArrayTag(0x111);
        this.samplesPerPixel = getContext().samplesPerPixel & 0xFFFF;
        // A count of zero would make the divisions below fail, so it is rejected before any of
        // them run.
        if (this.samplesPerPixel == 0) {
            throw new TiffDecodeException(StringFormatter.format("Invalid samples count {0}",
                    new Object[] { Integer.valueOf(this.samplesPerPixel) }));
        }
        // Integer division here; the divisibility check below rejects remainders. For example, 12
        // offsets and 3 samples give 4 strips per plane.
        int stripsPerSample = offsets.length / this.samplesPerPixel;
        int[][] lookupTable = TiffColorConverterBase.createLookupTable(getContext());
        // The pixel source receives a copy of the area, so later changes to `area` do not affect
        // it.
        this.pixelWriter = context.createPixelSource(getContext(), lookupTable, area.copy(), this.is16Bit);

        this.bitsPerSample = getContext().bitsPerSample;
        // The per-row width is computed from whole-pixel bits and then divided among the planes.
        this.stripRowBytes = (bitsPerSample * context.getImageWidth() + 7) / 8 / samplesPerPixel;
        this.loadOptions = context.getLoadOptions();
        this.lastByteIndex = (bitsPerSample * context.getImageWidth() - 1) / 8 / samplesPerPixel;

        // In recovery mode, failed strips are painted with the configured background instead of
        // throwing.
        if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
            this.backgroundColor = this.loadOptions.getDataBackgroundColor().toArgb();
        }

        // The table is built for the strip count of one plane, since all planes share the same
        // row-to-strip layout.
        this.stripTable = new OffsetTable(context.getStream(), offsets.length / this.samplesPerPixel, context.isBigEndian());

        // A count such as 13 offsets for 3 samples cannot be split evenly into planes, so it is
        // refused.
        if (offsets.length % this.samplesPerPixel != 0) {
            throw new TiffDecodeException(StringFormatter.format("Invalid strip offsets value {0} for samples count {1}",
                    new Object[] { Integer.valueOf(offsets.length), Integer.valueOf(getContext().samplesPerPixel) }));
        }

        this.stripOffsets = new long[this.samplesPerPixel][];
        long[] allOffsets = context.getContext().getLongArrayTag(0x111);

        // Copies consecutive runs of `stripsPerSample` offsets into each plane. With 4 strips
        // each, plane 1 gets entries 4 through 7.
        for (int sampleIndex = 0; sampleIndex < this.samplesPerPixel; sampleIndex++) {
            long[] rowOffsets = new long[stripsPerSample];
            System.arraycopy(allOffsets, sampleIndex * stripsPerSample, rowOffsets, 0, stripsPerSample);
            this.stripOffsets[sampleIndex] = rowOffsets;
        }

        // The colour converter exists only when there are no load options or when ICC profile
        // conversion is enabled; otherwise it stays null.
        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) {
            this.colorConverter = this.createPixelReader(getContext(), area.copy(), this.loadOptions);
        } else {
            this.colorConverter = null;
        }
    }

    /**
     * Processes the specified image region.
     *
     * @param areaToProcess The area to process.
     */
    @Override
    public void process(Rectangle2 areaToProcess) {
        // Kept before decoding so that `stripStartRow` can be set to it once the buffer is handed
        // on.
        int top = areaToProcess.getTop();
        Object decodedBuffer;

        // Compression code 6 together with a codec id other than 6 or 7 selects the
        // subsampled-chroma path. Every other combination reads the planes as they are.
        if (getContext().compression == 6 && this.decoder.getCodecId() != 7 && this.decoder.getCodecId() != 6) {
            decodedBuffer = this.decodeYCbCr(areaToProcess.copy());
        } else {
            decodedBuffer = this.decodePlain(areaToProcess.copy());
        }

        if (this.is16Bit) {
            // In 16-bit mode the decode paths return a `long[]`.
            long[] samples = TypeHelper.cast(decodedBuffer, long[].class);

            if (this.decoder.isPredicted()) {
                // The predictor runs over the whole decoded buffer in place before the buffer is
                // handed on.
                this.decoder.applyPredictor(samples, 0, samples.length);
            }

            // Records this top row so that the next call starting at the same row lets the pixel
            // writer supply buffered pixels first.
            this.stripStartRow = top;
            ((CaretAnnotation64) this.processor).process64(areaToProcess.copy(), samples, areaToProcess.toPoint().copy(), new Point2(areaToProcess.getRight(), areaToProcess.getBottom()));
        } else {
            // In 8-bit mode the buffer is an `int[]`, one packed pixel per element.
            int[] samples = TypeHelper.cast(decodedBuffer, int[].class);

            // Conversion runs only if it was enabled when the converter was built and the
            // converter reports itself ready. Predictor handling follows it.
            if ((this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) && this.colorConverter != null && this.colorConverter.isReady()) {
                this.colorConverter.applyColorConversion(samples, areaToProcess.copy());
            }

            if (this.decoder.isPredicted()) {
                this.decoder.applyPredictor(samples, 0, samples.length);
            }

            this.stripStartRow = top;
            // The processor receives the area, the pixels, the top-left point and a point at the
            // right and bottom edges.
            this.processor.process(areaToProcess.copy(), samples, areaToProcess.toPoint().copy(), new Point2(areaToProcess.getRight(), areaToProcess.getBottom()));
        }
    }

    /**
     * Gets the number of bytes per output pixel.
     *
     * @return 8 bytes for 16-bit TIFF data, otherwise 4 bytes.
     */
    @Override
    public long getPixelStride() {
        // This matches the element size of the buffers: a `long` per pixel in 16-bit mode, an
        // `int` otherwise.
        return this.is16Bit ? 8 : 4;
    }

    /**
     * Releases disposable resources owned by the TIFF strip reader.
     */
    @Override
    protected void releaseManagedResources() {
        // The converter is null when ICC conversion was disabled at construction, so it is
        // disposed only if present.
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Fills a row-major buffer of width × height pixels for `area`. Pixels come from the writer's
     * buffer first, then from per-plane strip reads, with background for failed or skipped rows.
     * The returned object is a `long[]` in 16-bit mode and an `int[]` otherwise.
     */
    private Object decodePlain(Rectangle2 area) {
        int width = area.getWidth();
        int left = area.getLeft();
        int numPixels = area.getHeight();
        int right = area.getRight();
        int startRow = area.getTop();
        int endRow = area.getBottom();

        // `numPixels` holds the height, so this is the total pixel count. A 100 × 10 area gives
        // 1000.
        int pixelCount = width * numPixels;
        long requiredBytes;

        // Reservation uses 8 bytes per pixel in 16-bit mode and 4 otherwise. If the processor
        // implements `LongTransform`, it adds its own need for the same pixel count; for example,
        // 1000 pixels give 4000 + transform(1000).
        if (this.is16Bit) {
            requiredBytes = (long) pixelCount * 8;
        } else {
            requiredBytes = (long) pixelCount * 4;
            LongTransform memorySizeCalculator = TypeHelper.tryCast(this.processor, LongTransform.class);

            if (memorySizeCalculator != null) {
                requiredBytes += memorySizeCalculator.transform(pixelCount);
            }
        }

        this.decoder.reserveBytes(requiredBytes);

        int decodedCount = 0;
        Object pixels;

        if (this.is16Bit) {
            pixels = new long[pixelCount];
        } else {
            pixels = new int[pixelCount];
        }

        // The single-element array lets the writer advance the decoded count in place. The loop
        // below then resumes after whatever pixels were already supplied.
        if (this.stripStartRow == startRow) {
            int[] writeState = { decodedCount };

            this.pixelWriter.fill(pixels, pixelCount, writeState);
            decodedCount = writeState[0];
        }

        // Stays 1 only if every entry of `sampleBits` is exactly 16, which is also true for an
        // empty array. It selects two-byte interleaving below.
        int allChannels16Bits = 1;
        int[] sampleBits = this.getContext().sampleBits;

        for (int bitsIndex = 0; bitsIndex < sampleBits.length; bitsIndex++) {
            if ((sampleBits[bitsIndex] & 0xFFFF) != 16) {
                allChannels16Bits = 0;
                break;
            }
        }

        if (decodedCount < pixelCount) {
            // First byte to read in each plane row, starting after pixels already decoded. For 24
            // bits, 3 samples, left 10 and none decoded: (240 >> 3) / 3 = 10.
            int startByte = (this.bitsPerSample * (left + decodedCount) >> 3) / this.samplesPerPixel;
            // Last byte of the area's right edge in each plane row. Right 50 gives (1199 >> 3) / 3
            // = 49, so `bytesPerRow` is 40.
            int endByte = (this.bitsPerSample * right - 1 >> 3) / this.samplesPerPixel;
            int bytesPerRow = endByte - startByte + 1;
            int stripIndex = 0;

            // Row 0 always lies in strip 0; for any other start row, the table finds the strip
            // containing it.
            if (startRow > 0) {
                stripIndex = this.stripTable.indexOf(startRow);
            }

            int rowIndex = startRow;

            while (decodedCount < pixelCount && rowIndex < endRow) {
                // Moves to the next strip once the row reaches that strip's first row. This only
                // happens when the area extends to the image's right edge.
                if (rowIndex == this.stripTable.offsetAt(stripIndex + 1) && this.imageRight == right) {
                    stripIndex++;
                }

                // Rows before `stripEndRow` belong to a strip that already failed. They get
                // background up to that boundary, and the row index is recomputed from the new
                // count.
                if (rowIndex < this.stripEndRow) {
                    int limit = width * (this.stripEndRow - startRow);
                    int[] writeState = { decodedCount };

                    this.fillBackground(pixels, pixelCount, limit, writeState);
                    decodedCount = writeState[0];
                    rowIndex = decodedCount / width + startRow;
                } else {
                    // Positions the writer when the area starts at the image's left edge.
                    if (left == this.imageLeft) {
                        this.pixelWriter.setRegion(left, rowIndex);
                    }

                    int rowsToRead = 1;

                    // A full-width request can read to the end of the current strip in one pass,
                    // capped at the area's bottom. With the next strip starting at row 32, row 20
                    // and end row 40, this is min(12, 20) = 12 rows. Partial-width requests read
                    // one row at a time.
                    if (startByte == 0 && endByte == this.lastByteIndex) {
                        rowsToRead = MathUtils.min(this.stripTable.offsetAt(stripIndex + 1) - rowIndex, endRow - rowIndex);
                    }

                    // The decoded count to reach before leaving the read loop. That is every pixel
                    // from the top of the area to the end of the rows read here.
                    long targetDecodedCount = (long) (rowIndex + rowsToRead - startRow) * width;
                    long chunkLength = (long) rowsToRead * bytesPerRow;
                    // One reusable chunk record per plane. Each read below refills it with status,
                    // data and details.
                    ReadChunk[] readChunks = (ReadChunk[]) (ReadChunk[]) Array2.initialize(Array2.newArray(TypeHelper.typeOf(ReadChunk.class), this.samplesPerPixel));
                    StreamChunkReader[] chunkReaders = new StreamChunkReader[this.samplesPerPixel];

                    for (int channelIndex = 0; channelIndex < this.samplesPerPixel; channelIndex++) {
                        // Keeps only the low 32 bits of the offset, treated as unsigned.
                        long stripStart = (long) (this.stripOffsets[channelIndex][stripIndex] & 0xFFFFFFFFL);
                        // Skips whole plane rows from the strip's first row, then moves to the
                        // area's first byte. Row 20 in a strip starting at row 16 with 100-byte
                        // rows gives `stripStart` + 400 + `startByte`.
                        long offset = stripStart + (long) (rowIndex - this.stripTable.offsetAt(stripIndex)) * this.stripRowBytes + startByte;
                        chunkReaders[channelIndex] = new StreamChunkReader(this.dataSource, offset, chunkLength);
                    }

                    // Each pass reads the next chunk from every plane and feeds the writer. Passes
                    // repeat until the writer reports enough pixels or a read fails.
                    while (true) {
                        for (int channelIndex = 0; channelIndex < this.samplesPerPixel; channelIndex++) {
                            chunkReaders[channelIndex].read().fill(readChunks[channelIndex]);
                        }

                        // Proceeds to pixel writing only if every plane's chunk has status 0.
                        if (!Array2.allMatch(readChunks, new ArrayPredicate<ReadChunk>() {
                            @Override
                            public boolean test(ReadChunk p) {
                                return p.status == 0;
                            }
                        })) {
                            // Without recovery mode, the exception names the strip and carries the
                            // details of the first plane whose status is nonzero.
                            if (this.loadOptions == null || this.loadOptions.getDataRecoveryMode() == 0) {
                                int errorChunkIndex = Array2.findIndex(readChunks, new ArrayPredicate<ReadChunk>() {
                                    @Override
                                    public boolean test(ReadChunk p) {
                                        return p.status != 0;
                                    }
                                });

                                throw new TiffDecodeException(StringFormatter.concat(new String[] { "Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", readChunks[errorChunkIndex].details }));
                            }

                            // In recovery mode, the rest of the failing strip becomes background.
                            // `stripEndRow` is set to the next strip's first row, so later rows in
                            // that strip are also filled rather than read.
                            this.stripEndRow = this.stripTable.offsetAt(stripIndex + 1);
                            int limit = width * (this.stripEndRow - startRow);
                            int[] writeState = { decodedCount };

                            this.fillBackground(pixels, pixelCount, limit, writeState);
                            decodedCount = writeState[0];
                            break;
                        }

                        // Holds `chunkLength` bytes from each plane, interleaved into pixel order.
                        byte[] chunkBytes = (byte[]) ArrayAllocator.forGroup(0).allocate(byte.class, chunkLength * this.samplesPerPixel);

                        // Sixteen-bit samples are interleaved two bytes at a time, so each
                        // sample's byte pair stays together: plane 0 bytes 0–1, plane 1 bytes 0–1,
                        // and so on.
                        if (allChannels16Bits != 0) {
                            int writeIndex = 0;

                            for (long byteIndex = 0L; byteIndex < chunkLength; byteIndex += 2L) {
                                for (int channelIndex = 0; channelIndex < this.samplesPerPixel; channelIndex++) {
                                    chunkBytes[writeIndex++] = readChunks[channelIndex].data[(int) byteIndex];
                                    chunkBytes[writeIndex++] = readChunks[channelIndex].data[(int) (byteIndex + 1L)];
                                }
                            }
                        } else {
                            int writeIndex = 0;

                            // Eight-bit or mixed samples are interleaved one byte per plane per
                            // step. With 3 planes this gives the order a0 b0 c0 a1 b1 c1.
                            for (long byteIndex = 0L; byteIndex < chunkLength; byteIndex += 1L) {
                                for (int channelIndex = 0; channelIndex < this.samplesPerPixel; channelIndex++) {
                                    chunkBytes[writeIndex++] = readChunks[channelIndex].data[(int) byteIndex];
                                }
                            }
                        }

                        int[] writeState = { decodedCount };

                        // The writer converts the interleaved bytes to pixels and advances the
                        // decoded count past what it produced.
                        this.pixelWriter.writeRows(chunkBytes, chunkBytes.length, pixels, pixelCount, writeState);
                        decodedCount = writeState[0];

                        // Keep reading the same strips until the target rows are decoded.
                        if (decodedCount < targetDecodedCount) {
                            continue;
                        }

                        break;
                    }

                    // Skips past the rows just handled, whether they were read or filled with
                    // background after a failure.
                    rowIndex += rowsToRead;
                }
            }
        }

        return pixels;
    }

    /**
     * Same flow as `decodePlain`, except that planes 1 and 2 are stored subsampled. They are read
     * as whole blocks, expanded by `SubsampledLayout`, and cropped to the requested rows and
     * columns before interleaving. Only the 8-bit int buffer is supported.
     */
    private Object decodeYCbCr(Rectangle2 area) {
        if (this.is16Bit) {
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }

        int width = area.getWidth();
        int left = area.getLeft();
        int numPixels = area.getHeight();
        int right = area.getRight();
        int startRow = area.getTop();
        int endRow = area.getBottom();

        int pixelCount = width * numPixels;
        // Horizontal and vertical subsampling factors from the context. Zero is rejected because
        // both are used as divisors.
        int maxHorizontalOffset = this.getContext().subsampling[0] & 0xFFFF;
        int maxVerticalOffset = this.getContext().subsampling[1] & 0xFFFF;
        if (maxHorizontalOffset == 0 || maxVerticalOffset == 0) {
            throw new TiffDecodeException(StringFormatter.format("Invalid YCbCr subsampling values {0}, {1}",
                    new Object[] { Integer.valueOf(maxHorizontalOffset), Integer.valueOf(maxVerticalOffset) }));
        }
        // Subsampled row size: the context's row byte count divided by the horizontal factor.
        int rowBytes = (int) this.getContext().rowBytes / maxHorizontalOffset;
        // Block columns spanned by the area. With a factor of 2, left 10 and right 50, the range
        // is 5 to 24. Using `max(left, right - 1)` keeps the last column from falling before the
        // first.
        int firstBlockColumn = left / maxHorizontalOffset;
        int lastBlockColumn = MathUtils.max(left, right - 1) / maxHorizontalOffset;

        long pixelBytes = (long) pixelCount * 4;
        LongTransform memorySizeCalculator = TypeHelper.tryCast(this.processor, LongTransform.class);
        if (memorySizeCalculator != null) {
            pixelBytes += memorySizeCalculator.transform(pixelCount);
        }

        this.decoder.reserveBytes(pixelBytes);

        int decodedCount = 0;
        int[] pixels = new int[pixelCount];

        if (this.stripStartRow == startRow) {
            int[] writeState = { decodedCount };

            this.pixelWriter.fill(pixels, pixelCount, writeState);
            decodedCount = writeState[0];
        }

        if (decodedCount < pixelCount) {
            // Same start and end byte arithmetic as the plain path, here for the full-resolution
            // plane 0.
            int startByte = (this.bitsPerSample * (left + decodedCount)) / 8 / this.samplesPerPixel;
            int endByte = (this.bitsPerSample * right - 1) / 8 / this.samplesPerPixel;
            int bytesPerRow = endByte - startByte + 1;
            int stripIndex = 0;

            if (startRow > 0) {
                stripIndex = this.stripTable.indexOf(startRow);
            }

            int rowIndex = startRow;

            while (decodedCount < pixelCount && rowIndex < endRow) {
                if (rowIndex == this.stripTable.offsetAt(stripIndex + 1) && this.imageRight == right) {
                    stripIndex++;
                }

                // Rows above a failed strip's end get background, exactly as in the plain path.
                if (rowIndex < this.stripEndRow) {
                    int limit = width * (this.stripEndRow - startRow);
                    int[] writeState = { decodedCount };

                    this.fillBackground(pixels, pixelCount, limit, writeState);
                    decodedCount = writeState[0];
                    rowIndex = decodedCount / width + startRow;
                } else {
                    int verticalOffset;

                    if (left == this.imageLeft) {
                        this.pixelWriter.setRegion(left, rowIndex);
                    }

                    // Index of the vertical chroma block holding the current row. Row 20 with a
                    // factor of 2 gives 10.
                    verticalOffset = rowIndex / maxVerticalOffset;
                    boolean singleStripFullWidth = false;
                    int rowsToRead = 1;

                    // For a full-width request, several rows from one strip are read together, and
                    // the chroma crop then takes one contiguous run.
                    if (startByte == 0 && endByte == this.lastByteIndex) {
                        rowsToRead = MathUtils.min(this.stripTable.offsetAt(stripIndex + 1) - rowIndex, endRow - rowIndex);
                        singleStripFullWidth = true;
                    }

                    int endVerticalOffset = (rowIndex + rowsToRead - 1) / maxVerticalOffset;
                    // Chroma region in expanded bytes. Block columns 5 to 24 with factor 2 give a
                    // `colSpan` of 40. Rows 20 to 31 with vertical factor 2 cover blocks 10 to 15,
                    // so `rowSpan` is 12.
                    int colSpan = (lastBlockColumn - firstBlockColumn + 1) * maxHorizontalOffset;
                    int rowSpan = (endVerticalOffset - verticalOffset + 1) * maxVerticalOffset;
                    long targetDecodedCount = (long) (rowIndex + rowsToRead - startRow) * width;
                    long chunkLength = (long) rowsToRead * bytesPerRow;
                    ReadChunk[] readChunks = (ReadChunk[]) (ReadChunk[]) Array2.initialize(Array2.newArray(TypeHelper.typeOf(ReadChunk.class), this.samplesPerPixel));
                    StreamChunkReader[] chunkReaders = new StreamChunkReader[this.samplesPerPixel];

                    for (int channelIndex = 0; channelIndex < this.samplesPerPixel; channelIndex++) {
                        // Planes 1 and 2 start at the block row and column inside the strip,
                        // measured from the strip's first block row. They read `colSpan` ×
                        // `rowSpan` bytes; other planes are addressed as in the plain path.
                        if (channelIndex == 1 || channelIndex == 2) {
                            long stripStart = (long) (this.stripOffsets[channelIndex][stripIndex] & 0xFFFFFFFFL);
                            long offset = stripStart + (verticalOffset * rowBytes + firstBlockColumn) - rowBytes * this.stripTable.offsetAt(stripIndex) / maxVerticalOffset;
                            chunkReaders[channelIndex] = new StreamChunkReader(this.dataSource, offset, (long) colSpan * rowSpan);
                        } else {
                            long stripStart = (long) (this.stripOffsets[channelIndex][stripIndex] & 0xFFFFFFFFL);
                            long offset = stripStart + (long) (rowIndex - this.stripTable.offsetAt(stripIndex)) * this.stripRowBytes + startByte;
                            chunkReaders[channelIndex] = new StreamChunkReader(this.dataSource, offset, chunkLength);
                        }
                    }

                    while (true) {
                        for (int channelIndex = 0; channelIndex < this.samplesPerPixel; channelIndex++) {
                            chunkReaders[channelIndex].read().fill(readChunks[channelIndex]);
                        }

                        if (!Array2.allMatch(readChunks, new ArrayPredicate<ReadChunk>() {
                            @Override
                            public boolean test(ReadChunk p) {
                                return p.status == 0;
                            }
                        })) {
                            if (this.loadOptions == null || this.loadOptions.getDataRecoveryMode() == 0) {
                                int errorChunkIndex = Array2.findIndex(readChunks, new ArrayPredicate<ReadChunk>() {
                                    @Override
                                    public boolean test(ReadChunk p) {
                                        return p.status != 0;
                                    }
                                });

                                throw new TiffDecodeException(StringFormatter.concat(new String[] { "Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", readChunks[errorChunkIndex].details }));
                            }

                            this.stripEndRow = this.stripTable.offsetAt(stripIndex + 1);
                            int limit = width * (this.stripEndRow - startRow);
                            int[] writeState = { decodedCount };

                            this.fillBackground(pixels, pixelCount, limit, writeState);
                            decodedCount = writeState[0];
                            break;
                        }

                        byte[][] channelChunks = new byte[this.samplesPerPixel][];

                        for (int channelIndex = 0; channelIndex < this.samplesPerPixel; channelIndex++) {
                            if (channelIndex == 1 || channelIndex == 2) {
                                // Expands the subsampled block to `colSpan` bytes per row over
                                // `rowSpan` rows, so it can be indexed like a full-resolution row.
                                byte[] copied = new SubsampledLayout(this.decoder.getContext(), colSpan, rowSpan).expandChroma(readChunks[channelIndex].data);
                                long copyLen = singleStripFullWidth ? chunkLength : (long) bytesPerRow;
                                byte[] chromaOut;
                                // Exactly one copy is made in both cases: the full-width case
                                // copies all `chunkLength` bytes in one run, and the partial case
                                // reads a single row of `bytesPerRow`.
                                int rowsInBlock = singleStripFullWidth ? 1 : rowsToRead;
                                // The expanded block is used directly only when it is already
                                // exactly the size needed.
                                boolean copyAsIs = singleStripFullWidth && copied.length == copyLen;

                                if (copyAsIs) {
                                    chromaOut = copied;
                                } else {
                                    chromaOut = new byte[(int) (copyLen * rowsInBlock)];
                                }

                                if (!copyAsIs) {
                                    for (int rowInBlock = 0; rowInBlock < rowsInBlock; rowInBlock++) {
                                        // Row within the expanded block. The column offset is the
                                        // area's left edge minus the block's first column, so row
                                        // 21 with factor 2 and left equal to the block start
                                        // begins at `colSpan` × 1.
                                        long sourceIndex = (long) (rowIndex + rowInBlock) - verticalOffset * maxVerticalOffset;
                                        System.arraycopy(copied, (int) (sourceIndex * colSpan + left - firstBlockColumn * maxHorizontalOffset), chromaOut, (int) (rowInBlock * copyLen), (int) copyLen);
                                    }
                                }

                                channelChunks[channelIndex] = chromaOut;
                            } else {
                                channelChunks[channelIndex] = readChunks[channelIndex].data;
                            }
                        }

                        byte[] chunkBytes = (byte[]) ArrayAllocator.forGroup(0).allocate(byte.class, chunkLength * this.samplesPerPixel);

                        // Interleaves all planes one byte at a time. This path has no two-byte
                        // variant.
                        for (long byteIndex = 0L; byteIndex < chunkLength; byteIndex += 1L) {
                            for (long channelIndex = 0L; channelIndex < this.samplesPerPixel; channelIndex += 1L) {
                                chunkBytes[(int) (byteIndex * this.samplesPerPixel + channelIndex)] = channelChunks[(int) channelIndex][(int) byteIndex];
                            }
                        }

                        int[] writeState = { decodedCount };

                        this.pixelWriter.writeRows(chunkBytes, chunkBytes.length, pixels, pixelCount, writeState);
                        decodedCount = writeState[0];

                        // Keep reading the same strips until the target rows are decoded.
                        if (decodedCount < targetDecodedCount) {
                            continue;
                        }

                        break;
                    }

                    rowIndex += rowsToRead;
                }
            }
        }

        return pixels;
    }

    /**
     * Writes background pixels from the current count up to the smaller of `limit` and the buffer
     * end, then advances `writeState[0]`. For example, `limit` 1100 with 500 written and 2000
     * total fills 600 pixels.
     */
    private void fillBackground(Object pixels, int pixelCount, int limit, int[] writeState) {
        int backgroundPixels = MathUtils.min(pixelCount - writeState[0], limit - writeState[0]);
        // An int buffer gets the ARGB colour as it is. A long buffer gets the colour widened by
        // `ColorUtils.toRgba64`; any other object is left untouched.
        int[] intPixels = TypeHelper.tryCast(pixels, int[].class);

        if (intPixels != null) {
            int color = this.backgroundColor;

            for (int pixelIndex = 0; pixelIndex < backgroundPixels; pixelIndex++) {
                intPixels[writeState[0]++] = color;
            }
        } else {
            long[] longPixels = TypeHelper.tryCast(pixels, long[].class);

            if (longPixels != null) {
                long color = ColorUtils.toRgba64(this.backgroundColor);

                for (int pixelIndex = 0; pixelIndex < backgroundPixels; pixelIndex++) {
                    longPixels[writeState[0]++] = color;
                }
            }
        }
    }
}
