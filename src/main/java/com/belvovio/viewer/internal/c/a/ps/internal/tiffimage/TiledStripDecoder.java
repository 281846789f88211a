/*
 * Reads a rectangle of a strip-based image whose samples lie in separate planes. For each plane it
 * reads the needed bytes from the data source, then interleaves the planes into one buffer in
 * pixel order. readSourceData picks a path for subsampled YCbCr chroma or a plain path, then
 * records the area's top in lastTop. Both paths share the per-plane offsets and strip index built
 * in the constructor. They also share bitReader, which takes each interleaved chunk and advances a
 * write position, and resumeRow, which marks rows skipped after a broken strip in recovery mode. A
 * repeated read of the same top first asks bitReader how far it got.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffimage;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.core.imaging.ps.exceptions.imaging.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.Predicate;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ReadChunk;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.OffsetTable;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.StreamChunkReader;
import com.belvovio.viewer.internal.core.imaging.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.StripDecoder;
import com.belvovio.viewer.internal.core.imaging.ps.io.streams.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;

// Decodes the strips of a component planar TIFF image.
public class TiledStripDecoder extends com.belvovio.viewer.internal.core.imaging.ps.internal.decoders.ByteAreaDecoder {

    // Gets the underlying decoder providing access to the raw pixel data source.
    private final StripDecoder source;

    // Gets a strip offset index that allows fast access to strips by zero-based row of their first row.
    private final OffsetTable stripIndex;

    // Bits per pixel as given by the options.
    private final int samplesPerRow;

    // Number of samples per pixel.
    private final int sampleCount;

    // Rectangle right bound.
    private final int right;

    // Rectangle left bound.
    private final int left;

    // Number of the last block in a row.
    private final int lastBlock;

    // Number of bytes in one row of a sample plane.
    private final int blockStride;

    // Strip offsets of each sample plane, indexed by sample number.
    private final long[][] tileOffsets;

    // Pixel source receiving the decoded rows.
    private final PixelSource bitReader;

    // Top of the area processed during the last read operation.
    private int lastTop;

    // Row to resume.
    private int resumeRow;

    public TiledStripDecoder(StripDecoder strip, DataSource sourcePalette, ConversionOptions context, RawDataLoader customPalette, Rectangle2 rectangle) {
        super(sourcePalette, context, customPalette, strip);
        this.source = strip;
        this.left = rectangle.getLeft();
        this.right = rectangle.getRight();

        this.sampleCount = this.getContext().samplesPerPixel & 0xffff;
        // The pixel source is made once for the constructor's rectangle; each read compares its
        // own left edge with that rectangle's to decide whether setRegion is called.
        this.bitReader = strip.createPixelSource(this.targetFormat, this.getContext(), rectangle.copy());
        this.samplesPerRow = this.getContext().bitsPerPixel;
        // Bytes in one row of one plane: the row's bits rounded up to whole bytes and split among
        // the samples; with 24 bits per pixel, width 10 and 3 samples, (240 + 7) / 8 = 30 gives 10
        // bytes.
        this.blockStride = ((this.samplesPerRow * strip.getImageWidth() + 7) / 8) / this.sampleCount;
        // Index of the last byte in a plane row, from the last bit of the whole row; for the same
        // example (239 / 8) / 3 = 9, the last of 10 bytes.
        this.lastBlock = (((this.samplesPerRow * strip.getImageWidth()) - 1) / 8) / this.sampleCount;
        long[] offsetTable = strip.getDataSource().getTagValues(273);
        // Each plane owns an equal share of the offsets, so the index is built from the image
        // height, the strips per plane and the rows per strip.
        this.stripIndex = new OffsetTable(strip.getImageHeight(), offsetTable.length / this.sampleCount, strip.getRowsPerStrip());

        this.tileOffsets = new long[this.sampleCount][];
        int tileCount = offsetTable.length / this.sampleCount;
        long[] offsets = strip.getDataSource().getTagValues(273);

        for (int i = 0; i < this.sampleCount; i++) {
            long[] tileOffsets = new long[tileCount];
            // The values of tag 273 run plane after plane; with 12 values and 3 samples, plane 1
            // receives entries 4 to 7.
            System.arraycopy(offsets, i * tileCount, tileOffsets, 0, tileCount);
            this.tileOffsets[i] = tileOffsets;
        }
    }

    /**
     * Reads all pixels in the specified rectangular area of the image and returns them as byte array.
     *
     * @param rectangle The rectangle which must be read.
     * @return The pixels of the selected rectangular area.
     */
    @Override
    protected byte[] readSourceData(Rectangle2 rectangle) {
        byte[] stride;
        int top = rectangle.getTop();

        if (this.getContext().photometric == 6 && (this.source.getCompression() != 7) && (this.source.getCompression() != 6)) {
            // Photometric 6 with a compression other than 6 and 7 means the chroma planes must be
            // expanded while reading.
            stride = this.createConverter(rectangle.copy());
        } else {
            stride = this.getLineStride(rectangle.copy());
        }

        // lastTop is set after decoding, so the next call with the same top can ask bitReader for
        // pixels it already holds.
        this.lastTop = top;
        return stride;
    }

    /**
     * Reads the area for images without subsampled chroma, passing each interleaved chunk to
     * bitReader and appending it to the returned buffer.
     */
    private byte[] getLineStride(Rectangle2 rectangle) {
        int width = rectangle.getWidth();
        int left = rectangle.getLeft();
        int height = rectangle.getHeight();
        int right = rectangle.getRight();
        int top = rectangle.getTop();
        int bottom = rectangle.getBottom();
        int allBytes = width * height;
        int position = 0;
        // On a repeated read of the same top, fill reports through positionRef how many pixels
        // bitReader already has, and decoding resumes there instead of at 0.
        if (this.lastTop == top) {
            int[] positionRef = new int[1];
            this.bitReader.fill(allBytes, positionRef);
            position = positionRef[0];
        }

        boolean control = true;
        int[] array = this.getContext().bitsPerSample;

        // control stays true only when every bitsPerSample entry is 16; it then makes the
        // interleaving copy two-byte pairs per sample. An empty array also leaves it true.
        for (int i : array) {
            if ((i & 0xffff) != 16) {
                control = false;
                break;
            }
        }

        byte[] result = this.allocateBuffer(rectangle.copy());
        int j = 0;

        if (position < allBytes) {
            // These are the byte columns of a plane row covered by the area, counted from the
            // first pixel still missing. With 24 bits per pixel, 3 samples, left 2 and position 0,
            // leftBlock is (48 >> 3) / 3 = 2. With right 5, rightBlock is (119 >> 3) / 3 = 4, so
            // blockCount is 3.
            int leftArg = (this.samplesPerRow * (left + position)) >> 3;
            int leftBlock = leftArg / this.sampleCount;

            int rightArg = (this.samplesPerRow * right) - 1;
            rightArg = rightArg >> 3;

            int rightBlock = rightArg / this.sampleCount;
            int blockCount = (rightBlock - leftBlock) + 1;

            int stripNumber = 0;
            if (top > 0) {
                // A top of 0 starts in strip 0; otherwise the strip index finds the strip that
                // holds top.
                stripNumber = this.stripIndex.indexOf(top);
            }

            CancellationToken current = CancellationSource.getCurrent();
            int row = top;

            while ((position < allBytes) && (row < bottom)) {
                // The strip number moves on when the row reaches the first row of the next strip,
                // but only while the area's right edge equals the constructor's right edge.
                if ((row == this.stripIndex.offsetAt(stripNumber + 1)) && (this.right == right)) {
                    stripNumber++;
                }

                // resumeRow changes only in recovery mode after a failed chunk; until then it
                // keeps its default 0. Rows below it advance position and j together; with width
                // 8, row 10 and resumeRow 16, position grows by 48.
                if (row < this.resumeRow) {
                    // The rows of the broken strip stay empty but count as read.
                    position += (this.resumeRow - row) * width;
                    j += (this.resumeRow - row) * blockCount * this.sampleCount;
                    row = this.resumeRow;
                    continue;
                }

                if (left == this.left) {
                    // bitReader is moved to this row only when the area starts at the
                    // constructor's left edge.
                    this.bitReader.setRegion(left, row);
                }

                int rowsPerFill = 1;
                // When the area covers whole plane rows, consecutive rows lie back to back in the
                // plane, so the rest of the strip up to bottom is read in one pass; otherwise each
                // pass reads one row. With strips starting at 16 and 32, row 20 and bottom 40,
                // rowsPerFill is min(12, 20) = 12.
                if ((leftBlock == 0) && (rightBlock == this.lastBlock)) {
                    rowsPerFill = MathUtils.min(this.stripIndex.offsetAt(stripNumber + 1) - row, bottom - row);
                }

                // pixelLimit counts the pixels done once this pass ends, and align is the byte
                // count each plane supplies; with top 16, row 20, 12 rows and width 8, pixelLimit
                // is 16 * 8 = 128.
                long pixelLimit = (long) (row + rowsPerFill - top) * width;
                long align = (long) rowsPerFill * blockCount;
                ReadChunk[] chunks = (ReadChunk[]) Array2.toArray(Array2.createInstance(TypeHelper.typeOf(ReadChunk.class), this.sampleCount));
                StreamChunkReader[] readers = new StreamChunkReader[this.sampleCount];
                for (int sample = 0; sample < this.sampleCount; sample++) {
                    long[] tileOffset = this.tileOffsets[sample];
                    // A plane's read starts at its strip offset, moves down by whole plane rows
                    // from the strip's first row to this row, and then moves leftBlock bytes into
                    // the row.
                    long offset = (tileOffset[stripNumber] & 4294967295L) + (long) (row - this.stripIndex.offsetAt(stripNumber)) * this.blockStride + leftBlock;
                    readers[sample] = new StreamChunkReader(this.sourcePalette, offset, align);
                }

                while (true) {
                    // Cancellation is checked before every chunk read, so a long strip can be
                    // stopped between chunks.
                    if (current.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    for (int sample = 0; sample < this.sampleCount; sample++) {
                        // One chunk is read from each plane before any of them is checked.
                        readers[sample].read().copyTo(chunks[sample]);
                    }

                    boolean allRead = Array2.trueForAll(chunks, new Predicate<ReadChunk>() {
                        @Override
                        public boolean test(ReadChunk descriptor) {
                            return descriptor.status == 0;
                        }
                    });

                    if (!allRead) {
                        // Without a converter context, or with recovery mode 0, the strip number
                        // and the message of the first failing plane are reported.
                        if ((this.converterContext == null) || (this.converterContext.getDataRecoveryMode() == 0)) {
                            int failedIndex = Array2.findIndex(chunks, new Predicate<ReadChunk>() {
                                @Override
                                public boolean test(ReadChunk descriptor) {
                                    return descriptor.status != 0;
                                }
                            });
                            throw new ImageLoadException(StringFormatter.concat(new String[]{"Failed to decode the image strip ",
                                    IntFormatter.format(stripNumber), ". Details: ", chunks[failedIndex].message}));
                        }

                        // Recovery mode: skip the rest of the broken strip.
                        this.resumeRow = this.stripIndex.offsetAt(stripNumber + 1);
                    } else {
                        // Each plane contributes align bytes, so the chunk holds align *
                        // sampleCount bytes in pixel order.
                        byte[] interleaved = (byte[]) ArrayAllocator.get(2).allocate(byte.class, align * this.sampleCount);
                        int written = 0;
                        if (control) {
                            // For 16-bit samples each step copies two bytes per plane; planes
                            // holding a0 a1 a2 a3 and b0 b1 b2 b3 give a0 a1 b0 b1 a2 a3 b2 b3.
                            for (long index = 0L; index < align; index += 2L) {
                                for (int sample = 0; sample < this.sampleCount; sample++) {
                                    interleaved[written++] = chunks[sample].data[(int) index];
                                    interleaved[written++] = chunks[sample].data[(int) (index + 1L)];
                                }
                            }
                        } else {
                            for (long index = 0L; index < align; index++) {
                                for (int sample = 0; sample < this.sampleCount; sample++) {
                                    // For other depths each step copies one byte per plane: byte 0
                                    // of planes 0, 1 and 2, then byte 1 of each.
                                    interleaved[written++] = chunks[sample].data[(int) index];
                                }
                            }
                        }

                        int[] positionRef = new int[1];
                        positionRef[0] = position;
                        // bitReader moves the write position in positionRef on by the pixels it
                        // took from this chunk, given allBytes as the area's total.
                        this.bitReader.writeRows(interleaved, interleaved.length, allBytes, positionRef);
                        position = positionRef[0];

                        // The chunk is also appended to result at j, so result holds the
                        // interleaved bytes of every chunk in read order.
                        System.arraycopy(interleaved, 0, result, j, interleaved.length);
                        j += interleaved.length;
                        // Rows of the current strips are still missing: read the next chunks.
                        if (position < pixelLimit) {
                            continue;
                        }
                    }

                    // Reached after a complete pass or after a recovery-mode failure; the pass's
                    // rows then count as done, and a broken strip is skipped through resumeRow on
                    // the next loop.
                    row += rowsPerFill;
                    break;
                }
            }
        }

        return result;
    }

    // Decodes the specified area of a YCbCr image whose chroma planes are subsampled.
    private byte[] createConverter(Rectangle2 area) {
        int width = area.getWidth();
        int left = area.getLeft();
        int height = area.getHeight();
        int right = area.getRight();
        int top = area.getTop();
        int bottom = area.getBottom();
        int allBytes = width * height;

        // Subsampling factors are read as unsigned 16-bit; chroma coordinates are pixel
        // coordinates divided by them.
        int subsamplingX = this.getContext().yCbCrSubsampling[0] & 0xffff;
        int subsamplingY = this.getContext().yCbCrSubsampling[1] & 0xffff;
        int chromaStride = (int) this.getContext().width / subsamplingX;
        // One chroma row holds width / subsamplingX bytes; with factor 2, left 3 and right 9 give
        // chromaLeft 1 and chromaRight 8 / 2 = 4.
        int chromaLeft = left / subsamplingX;
        // max keeps the last column from falling below left when the area has no width.
        int chromaRight = MathUtils.max(left, right - 1) / subsamplingX;

        int position = 0;
        byte[] result = this.allocateBuffer(area.copy());
        int written = 0;

        if (this.lastTop == top) {
            int[] positionRef = new int[1];
            this.bitReader.fill(allBytes, positionRef);
            position = positionRef[0];
        }

        CancellationToken cancellationToken = CancellationSource.getCurrent();
        if (position < allBytes) {
            // Same byte-column computation as the plain path, with division by 8 in place of the
            // shift.
            int leftBlock = ((this.samplesPerRow * (left + position)) / 8) / this.sampleCount;
            int rightBlock = (((this.samplesPerRow * right) - 1) / 8) / this.sampleCount;
            int blockCount = (rightBlock - leftBlock) + 1;
            int stripNumber = 0;
            if (top > 0) {
                stripNumber = this.stripIndex.indexOf(top);
            }

            int row = top;
            while (position < allBytes && row < bottom) {
                if ((row == this.stripIndex.offsetAt(stripNumber + 1)) && (this.right == right)) {
                    stripNumber++;
                }

                if (row < this.resumeRow) {
                    // The rows of the broken strip stay empty but count as read.
                    position += (this.resumeRow - row) * width;
                    written += (this.resumeRow - row) * blockCount * this.sampleCount;
                    row = this.resumeRow;
                    continue;
                }

                if (left == this.left) {
                    this.bitReader.setRegion(left, row);
                }

                int chromaTop = row / subsamplingY;
                int rowCount = 1;
                boolean wholeStrips = false;
                // Whole plane rows let the pass read to the end of the strip or to bottom, and
                // wholeStrips lets the expanded chroma be used as one line.
                if (leftBlock == 0 && rightBlock == this.lastBlock) {
                    rowCount = MathUtils.min(this.stripIndex.offsetAt(stripNumber + 1) - row, bottom - row);
                    wholeStrips = true;
                }

                // The chroma block spans this pass's chroma rows, scaled back up by the factors.
                // With factors 2 by 2, row 5, rowCount 3, chromaLeft 1 and chromaRight 4,
                // chromaTop is 2 and chromaBottom is 7 / 2 = 3. The block is therefore 8 by 4.
                int chromaBottom = ((row + rowCount) - 1) / subsamplingY;
                int chromaWidth = (chromaRight - chromaLeft) + 1;
                chromaWidth *= subsamplingX;
                int chromaHeight = (chromaBottom - chromaTop) + 1;
                chromaHeight *= subsamplingY;
                long pixelLimit = (long) (row + rowCount - top) * width;
                long chunkLength = (long) rowCount * blockCount;

                ReadChunk[] readChunks = (ReadChunk[]) Array2.toArray(Array2.createInstance(TypeHelper.typeOf(ReadChunk.class), this.sampleCount));
                StreamChunkReader[] chunkReaders = new StreamChunkReader[this.sampleCount];

                for (int sample = 0; sample < this.sampleCount; sample++) {
                    if ((sample == 1) || (sample == 2)) {
                        // The chroma offset is the plane's strip offset plus the place of
                        // chromaTop and chromaLeft in the chroma plane, minus the chroma rows
                        // before this strip's first row.
                        long chromaOffset = (this.tileOffsets[sample][stripNumber] & 4294967295L) + ((long) chromaTop * chromaStride + chromaLeft) - (((long) chromaStride * this.stripIndex.offsetAt(stripNumber)) / subsamplingY);
                        // The chroma reader asks for chromaWidth * chromaHeight bytes, while the
                        // other planes read chunkLength bytes.
                        long chromaLength = (long) chromaWidth * chromaHeight;
                        chunkReaders[sample] = new StreamChunkReader(this.sourcePalette, chromaOffset, chromaLength);
                    } else {
                        // Planes other than 1 and 2 use the same offset rule as the plain path.
                        long offset = (this.tileOffsets[sample][stripNumber] & 4294967295L) + (long) (row - this.stripIndex.offsetAt(stripNumber)) * this.blockStride + leftBlock;
                        chunkReaders[sample] = new StreamChunkReader(this.sourcePalette, offset, chunkLength);
                    }
                }

                while (true) {
                    if (cancellationToken.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    for (int sample = 0; sample < this.sampleCount; sample++) {
                        chunkReaders[sample].read().copyTo(readChunks[sample]);
                    }

                    boolean allRead = Array2.trueForAll(readChunks, new Predicate<ReadChunk>() {
                        @Override
                        public boolean test(ReadChunk descriptor) {
                            return descriptor.status == 0;
                        }
                    });

                    if (!allRead) {
                        if ((this.converterContext == null) || (this.converterContext.getDataRecoveryMode() == 0)) {
                            int index = Array2.findIndex(readChunks, new Predicate<ReadChunk>() {
                                @Override
                                public boolean test(ReadChunk descriptor) {
                                    return descriptor.status != 0;
                                }
                            });
                            throw new ImageLoadException(StringFormatter.concat(new String[]{"Failed to decode the image strip ",
                                    IntFormatter.format(stripNumber), ". Details: ", readChunks[index].message}));
                        }

                        // Recovery mode: skip the rest of the broken strip.
                        this.resumeRow = this.stripIndex.offsetAt(stripNumber + 1);
                    } else {
                        byte[][] bytes2 = new byte[this.sampleCount][];

                        for (int k = 0; k < this.sampleCount; k++) {
                            if ((k == 1) || (k == 2)) {
                                // Each chroma chunk is expanded with a layout sized to this pass's
                                // chroma block.
                                SubsampledLayout layout = new SubsampledLayout(this.source.getDataSource(), chromaWidth, chromaHeight);
                                byte[] expanded = layout.expandChroma(readChunks[k].data);
                                // With whole strips the output is one line of chunkLength bytes;
                                // otherwise it is rowCount lines of blockCount bytes each.
                                long lineLength = wholeStrips ? chunkLength : (long) blockCount;
                                int lineCount = wholeStrips ? 1 : rowCount;
                                // When the expanded data already has exactly that length, it is
                                // used without copying.
                                boolean reuse = wholeStrips && (expanded.length == lineLength);
                                byte[] destinationArray = reuse ? expanded : new byte[((int) (lineLength * lineCount))];

                                if (!reuse) {
                                    for (int line = 0; line < lineCount; line++) {
                                        int sourceIndex = (int) ((((row + line) - ((long) chromaTop * subsamplingY)) * chromaWidth) + left - ((long) chromaLeft * subsamplingX));
                                        int destinationIndex = (int) (line * lineLength);

                                        System.arraycopy(expanded, sourceIndex, destinationArray, destinationIndex, (int) lineLength);
                                    }
                                }

                                bytes2[k] = destinationArray;
                            } else {
                                bytes2[k] = readChunks[k].data;
                            }
                        }

                        byte[] interleaved = (byte[]) ArrayAllocator.get(2).allocate(byte.class, chunkLength * this.sampleCount);

                        for (long item = 0L; item < chunkLength; item++) {
                            for (long sample = 0L; sample < this.sampleCount; sample++) {
                                int destinationIndex = (int) ((item * this.sampleCount) + sample);
                                // Byte item of each plane goes to item * sampleCount + sample,
                                // putting the planes into pixel order.
                                interleaved[destinationIndex] = bytes2[(int) sample][(int) item];
                            }
                        }

                        int[] positionRef = new int[1];
                        positionRef[0] = position;

                        // As in the plain path, bitReader advances position, and the chunk is
                        // appended to result at written.
                        this.bitReader.writeRows(interleaved, interleaved.length, allBytes, positionRef);
                        position = positionRef[0];
                        System.arraycopy(interleaved, 0, result, written, interleaved.length);
                        written += interleaved.length;
                        // Rows of the current strips are still missing: read the next chunks.
                        if (position < pixelLimit) {
                            continue;
                        }
                    }

                    // Reached after a complete pass or a recovery-mode failure; the rows of this
                    // pass then count as done.
                    row += rowCount;
                    break;
                }
            }
        }

        return result;
    }
}
