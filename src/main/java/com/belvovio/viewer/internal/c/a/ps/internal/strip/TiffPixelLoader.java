/*
 * Turns ARGB pixels into the packed sample bytes of a TIFF strip or tile and passes them to a
 * RowSink in pieces. createLoader picks one PixelLoader subclass from the bits per sample,
 * photometric interpretation and predictor, and createRawLoader covers raw CMYK output. A caller
 * passes pixel arrays to writeInts or writeBytes. The base class splits them into chunks that fit
 * the loader's byte buffer, and each subclass's convertRow packs a chunk at bufferOffset and
 * bitOffset. When a segment of rows is complete or the buffer is full, the filled bytes go to
 * processBuffer, after any YCbCr subsampling and 16-bit byte swapping, and each finished segment
 * is reported with finishRows. Planar data repeats this once per sample plane and needs the sink
 * to also implement Callback, which is invoked as each plane starts.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strip;

import com.belvovio.viewer.internal.drawing7.Annotation2;
import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ColorPalette;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PaletteHelper;
import com.belvovio.viewer.internal.drawing7.PixelFormat;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.color.management.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BitCopyUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ChartTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion.CmykToRgbaLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion.YCbCrConverter;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Callback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;

/**
 * Base for strip readers and writers that adds the pixel loader family and the two static
 * factories. The constructor only forwards its arguments to TiffRasterReader.
 */
public abstract class TiffPixelLoader extends com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRasterReader {
    /**
     * Holds the encoding state that the base write loop and a subclass's convertRow share.
     * Subclasses write encoded bytes from buffer[bufferOffset], and sub-byte formats also start at
     * bit bitOffset, counted from 7 (most significant) down to 0. The base loop then decrements
     * pixelsRemaining, flushes and resets the offsets. Because convertRow runs before that
     * decrement, subclasses read pixelsRemaining as the count left in the segment before the
     * current chunk. releaseManagedResources returns the loader's share of the memory scope.
     */
    public static abstract class PixelLoader extends DisposableResource {
        /**
         * Buffer pool
         */
        protected final MemoryScope pixelBuffer;
        /**
         * Image width of current segment
         */
        protected int width;
        /**
         * Length of pixels remaining
         */
        protected long pixelsRemaining;
        /**
         * Active buffer
         */
        protected byte[] buffer;
        /**
         * Offset within the buffer
         */
        protected int bufferOffset;
        /**
         * Offset within the byte for bit processing
         */
        protected int bitOffset;
        /**
         * Image data object
         */
        protected ImageData info;
        /**
         * Rows of the image not yet reported to the sink through finishRows. It falls by one
         * segment at a time, and at 0 the next segment size is 0, which ends all further
         * conversion.
         */
        private int rowsRemaining;
        /**
         * Bits that one encoded pixel takes in buffer. It sets how many pixels fit and how a byte
         * offset maps back to a pixel count.
         */
        private int bitsPerPixel;
        /**
         * Despite its name, this sets the number of rows in one segment: pixelsRemaining is width
         * times the smaller of this and rowsRemaining. allocateBuffer forces it to 1 when a row
         * does not end on a byte boundary.
         */
        private int samplesPerPixel;
        /**
         * True for YCbCr photometric data whose compression is neither 6 nor 7. Flushed bytes are
         * then rearranged by SubsampledLayout before they reach the sink.
         */
        private final boolean usesYcbcr;

        protected PixelLoader(ImageData info, int width, int height, int samplesPerPixel, int bitsPerPixel,
                              MemoryScope pixelBuffer) {
            this.info = info;
            // YCbCr photometric (6) that is not JPEG (7) or old JPEG (6) compressed
            this.usesYcbcr = this.info.getPhotometric() == 6
                    && this.info.getCompression() != 7
                    && this.info.getCompression() != 6;
            // pixelBuffer has to be assigned before allocateBuffer, because allocateBuffer asks
            // the scope whether it is limited and how many bytes this loader may use.
            this.pixelBuffer = pixelBuffer;
            allocateBuffer(width, height, samplesPerPixel, bitsPerPixel);
        }

        /**
         * Use this function for ARGB input data.
         *
         * @param pixels          Pixels with ARGB format.
         * @param partialDataSink Method for processing raw partial data.
         */
        public void writeInts(int[] pixels, RowSink partialDataSink) {
            // Planar configuration 1 interleaves all samples of a pixel, and 2 stores each sample
            // in its own plane. For any other value the switch matches nothing, so the pixels are
            // dropped without an error.
            switch (info.getPlanarConfiguration()) {
                case 1:
                    writeChunkyData(pixels, partialDataSink);
                    break;
                case 2:
                    writePlanarData(pixels, partialDataSink);
                    break;
            }
        }

        /**
         * Use this function for RGB input data.
         *
         * @param pixels          Pixels with RGB format.
         * @param partialDataSink Method for processing raw partial data.
         */
        public void writeBytes(byte[] pixels, RowSink partialDataSink) {
            // Takes the same route as writeInts, but the chunks go to convertBytes. The base
            // convertBytes throws NotImplementedException, so byte input needs a subclass that
            // overrides it.
            switch (info.getPlanarConfiguration()) {
                case 1:
                    writeChunkyData(pixels, partialDataSink);
                    break;
                case 2:
                    writePlanarData(pixels, partialDataSink);
                    break;
            }
        }

        /**
         * Doubles num from 1 until it reaches value. It returns the exponent when value is an
         * exact power of two, and one more than that otherwise. So 256 gives 8, while 200 also
         * stops at num 256 with log 8 but returns 9. Values of 1 or less give 0 for 1 and 1 for 0
         * or less.
         */
        protected static int log2Ceil(int value) {
            int log = 0;
            int num = 1;
            while (num < value) {
                num *= 2;
                ++log;
            }

            if (num == value)
                return log;
            return log + 1;
        }

        /**
         * @param pixels Pixels chunk data
         * @param offset Offset within the chunk
         * @param length Length of pixels to process
         */
        protected abstract void convertRow(int[] pixels, int offset, int length);

        /**
         * @param pixels Pixels chunk data
         * @param offset Offset within the chunk
         * @param length Length of pixels to process
         */
        protected void convertBytes(byte[] pixels, int offset, int length) {
            throw new NotImplementedException();
        }

        @Override
        protected void releaseManagedResources() {
            pixelBuffer.releaseProcessor(this);
            super.releaseManagedResources();
        }

        /**
         * Returns a pixel count, not a byte count. It is the smallest of the input left, the
         * pixels that still fit in the buffer and the pixels left in the current segment. The
         * space left is the free bits minus the bits already used in the current byte. With a
         * 100-byte buffer, bufferOffset 40, bitOffset 7 and 24 bits per pixel, (60 * 8 - 0) / 24
         * allows 20 pixels.
         */
        private long bytesForPixels(long inputPixelsRemaining) {
            long pixelLimit = MathUtils.min(inputPixelsRemaining,
                    (((long) buffer.length - bufferOffset) * 8L - (7 - bitOffset))
                            / bitsPerPixel);
            final long result = MathUtils.min(pixelLimit, pixelsRemaining);
            return result;
        }

        /**
         * Resets all per-segment state for fresh geometry: bitOffset back to 7, a full first
         * segment and a new buffer. writePlanarData calls it again before each plane, so anything
         * still in the old buffer is discarded.
         */
        private void allocateBuffer(int width, int height, int samplesPerPixel, int bitsPerPixel) {
            this.bitOffset = 7;
            this.bitsPerPixel = bitsPerPixel;
            this.width = width;
            this.samplesPerPixel = samplesPerPixel;
            this.rowsRemaining = height;
            // When a row's bits are not a multiple of 8, each segment is cut to one row so that
            // the end-of-segment padding to a whole byte happens on every row. Width 10 at 1 bit
            // per pixel gives 10 bits per row, so segments hold one row each.
            boolean bitsWithRemain = width * bitsPerPixel % 8 != 0;
            if (bitsWithRemain) {
                this.samplesPerPixel = 1;
            }

            // pixelsRemaining counts the pixels of one segment, samplesPerPixel rows of width
            // pixels or the rows left if fewer, not the whole image.
            this.pixelsRemaining = (long) width * MathUtils.min(this.rowsRemaining, this.samplesPerPixel);
            // pixelsRemaining covers only the first segment, so this limit applies to one segment
            // of rows and not to the whole image.
            if (this.pixelsRemaining >= 4294967295L) {
                String message = StringFormatter.format("The total count of pixels can't exceed {0}",
                        new Object[]{Long.valueOf(4294967295L)
                        });
                throw new ImageFormatException(message);
            }

            // Bytes per row, rounded up to whole bytes, times the rows per segment. Width 10 at 4
            // bits per pixel gives (40 + 7) / 8 = 5 bytes per row, so a segment of 8 rows needs 40
            // bytes.
            long bytesNeeded = (width * bitsPerPixel + 7L) / 8L * this.samplesPerPixel;
            if (bytesNeeded > 4294967295L) {
                throw new ImageFormatException(StringFormatter.format("The total buffer length {0} exceeds {1} bytes.",
                        new Object[]{Long.valueOf(bytesNeeded), Long.valueOf(4294967295L)}));
            }

            // A limited scope caps the buffer at this loader's share, but never below bitsPerPixel
            // / 8 bytes, which is the size of one pixel for byte-sized formats. For formats under
            // 8 bits that floor is 0, and the next check catches a zero-length result.
            if (pixelBuffer.isLimited()) {
                bytesNeeded = MathUtils.max(MathUtils.min(pixelBuffer.bytesForProcessor(this), bytesNeeded),
                        (long) (bitsPerPixel / 8));
            }

            this.buffer = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, bytesNeeded);
            // The buffer has to hold at least one pixel. Otherwise bytesForPixels would return 0
            // on the first pass and the write loop would end without converting anything.
            if (buffer.length * 8 / bitsPerPixel == 0) {
                throw new ImageFormatException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Main loop for interleaved samples. It converts as many pixels as bytesForPixels allows,
         * and flushes when the segment ends or the buffer is full. It repeats until the input is
         * used up or no rows remain. A buffer that is flushed mid-segment keeps its partly written
         * last byte so that packing can continue across the flush.
         */
        private void writeChunkyData(Object pixelData, RowSink partialDataWriter) {
            long pixelLength;
            long bufferLength;

            // Exactly one of these two casts is expected to give an array, which decides whether
            // convertRow or convertBytes receives the chunks.
            int[] pixels = TypeHelper.safeCast(pixelData, int[].class);
            byte[] bytePixels = TypeHelper.safeCast(pixelData, byte[].class);
            if (bytePixels == null && pixels == null) {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }

            long start = 0;
            pixelLength = pixels == null ? (long) bytePixels.length : (long) pixels.length;
            bufferLength = buffer.length;

            // Bit depth of the first sample. It decides whether the flushed bytes are swapped in
            // pairs for a little-endian file.
            int bytesPerSample = info.getBitsPerSample()[0] & 0xFFFF;
            int tiffByteOrder = info.getByteOrder();

            long bytesToConvert = bytesForPixels(pixelLength - start);
            while (bytesToConvert > 0) {
                if (pixels != null) {
                    // The cast to int is valid because bytesForPixels never returns more than the
                    // pixels left in the input array.
                    convertRow(pixels, (int) start, (int) bytesToConvert);
                } else {
                    convertBytes(bytePixels, (int) start, (int) bytesToConvert);
                }

                start += bytesToConvert;
                // Decremented only after convertRow returns. The delta loaders rely on this order
                // when they test pixelsRemaining - length or count down from pixelsRemaining to
                // find where a row ends.
                pixelsRemaining -= bytesToConvert;
                // Pixels that still fit after this chunk, using the same formula as
                // bytesForPixels. Zero means the buffer is full and has to be flushed before more
                // pixels can be packed.
                long bytesAvailable = ((bufferLength - bufferOffset) * 8L - (7 - this.bitOffset)) / this.bitsPerPixel;
                if (pixelsRemaining == 0 || bytesAvailable == 0) {
                    // At the end of a segment a partly filled byte is counted in, so its bits are
                    // written and the next segment starts on a fresh byte.
                    if (pixelsRemaining == 0 && this.bitOffset != 7) {
                        this.bufferOffset++;
                    }

                    byte[] writeBuffer = buffer;
                    // Only the filled part of the buffer is written. A byte still being packed
                    // mid-segment is not counted and stays behind for the next pass.
                    int writeSize = bufferOffset;
                    // YCbCr data is rearranged into the subsampled layout before writing. The row
                    // count comes from the pixels held in the buffer.
                    if (usesYcbcr) {
                        // Whole rows held in the buffer: filled bits divided by bits per pixel,
                        // then by width. 300 bytes at 24 bits per pixel and width 50 give 100
                        // pixels, which is 2 rows.
                        int rows = (int) ((bufferOffset * 8L / this.bitsPerPixel) / this.width);
                        SubsampledLayout layout = SubsampledLayout.create(info, this.width, rows);
                        writeBuffer = layout.subsampleInterleaved(buffer);
                        writeSize = writeBuffer.length;
                    }

                    // 18761 is the little-endian ("II") byte order mark
                    if (bytesPerSample == 16 && tiffByteOrder == 18761) {
                        // Swaps each pair of bytes, so 0x12 0x00 becomes 0x00 0x12. The stride of
                        // 2 expects writeSize to be even, which holds when every sample is 16
                        // bits.
                        for (int i = 0; i < writeSize; i += 2) {
                            byte temp = writeBuffer[i];
                            writeBuffer[i] = writeBuffer[i + 1];
                            writeBuffer[i + 1] = temp;
                        }
                    }

                    partialDataWriter.processBuffer(writeBuffer, writeSize);

                    // Ends the segment. The sink learns how many rows are complete and the next
                    // segment size is computed. Height 5 with 2 rows per segment and width 10
                    // gives segments of 20, 20 and 10 pixels. After the last one the size is 0,
                    // bytesForPixels returns 0 and any input left over is not converted.
                    if (pixelsRemaining == 0) {
                        int rowCount = MathUtils.min(rowsRemaining, samplesPerPixel);
                        partialDataWriter.finishRows(rowCount);
                        rowsRemaining -= rowCount;
                        pixelsRemaining = (long) width * MathUtils.min(rowsRemaining, samplesPerPixel);
                        this.bitOffset = 7;
                    } else if (bufferOffset > 0 && bufferOffset < bufferLength && this.bitOffset < 7) {
                        buffer[0] = buffer[bufferOffset];
                    }

                    bufferOffset = 0;
                }

                bytesToConvert = bytesForPixels(pixelLength - start);
            }
        }

        /**
         * Writes one plane after another. Each plane re-encodes the whole input as full
         * interleaved pixels, and only that plane's bits are then copied out of each pixel into
         * planeData. Between planes the buffer and all counters are rebuilt, and the sink's
         * Callback is invoked.
         */
        private void writePlanarData(Object pixelData, RowSink partialDataWriter) {
            if (partialDataWriter == null) {
                throw new ArgumentNullException("partialDataWriter");
            }

            int[] pixels = TypeHelper.safeCast(pixelData, int[].class);
            byte[] bytePixels = TypeHelper.safeCast(pixelData, byte[].class);
            if (bytePixels == null && pixels == null) {
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
            }

            // Bit position of the current plane inside an encoded pixel. It grows by each plane's
            // sample size.
            int tempBufferOffset = 0;
            // Copies of the geometry taken before the first plane. allocateBuffer and the segment
            // loop change width, rows and the rows-per-segment value, and each plane has to start
            // again from the original values, with rowsRemaining in particular back at full
            // height.
            int localBitsPerPixel = bitsPerPixel;
            int localWidth = width;
            int localSamplesPerPixel = samplesPerPixel;
            int localRows = rowsRemaining;

            // A sink without Callback cannot be told where a plane starts, so planar output to it
            // is rejected as unsupported for this compression.
            Callback startPlane =
                    TypeHelper.safeCast(partialDataWriter, Callback.class);
            if (startPlane == null) {
                String message = StringFormatter.format(
                        "Processing of image data with planar configuration isn't supported for compression={0}",
                        new Object[]{Integer.valueOf(info.getCompression())
                        });
                throw new ImageFormatException(message);
            }

            int planesCount = info.getBitsPerSample().length;
            // Bits of a whole encoded pixel, which is the stride used when picking one plane's
            // samples out of the interleaved buffer.
            int imageDataPixelSize = info.getBitsPerPixel();
            int byteOrder = info.getByteOrder();
            // Sized from the buffer as it is before the loop, split evenly across the planes. It
            // receives one plane's samples at a time.
            byte[] planeData = new byte[(int) (long) (buffer.length / planesCount)];
            for (int plane = 0; plane < planesCount; ++plane) {
                int pixelSize = info.getBitsPerSample()[plane] & 0xFFFF;
                //prepare our buffers to new plane size, so we should create a buffer for single plane size
                allocateBuffer(localWidth, localRows, localSamplesPerPixel, localBitsPerPixel);
                // Invoked after the buffer reset and before any byte of this plane is written, so
                // the sink can start the new plane first.
                startPlane.invoke();

                long start = 0;
                long pixelLength;
                long bufferLength;
                pixelLength = pixels == null ? bytePixels.length : pixels.length;
                bufferLength = buffer.length;

                long bytesToConvert = bytesForPixels(pixelLength - start);
                while (bytesToConvert > 0) {
                    if (pixels != null) {
                        convertRow(pixels, (int) start, (int) bytesToConvert);
                    } else {
                        convertBytes(bytePixels, (int) start, (int) bytesToConvert);
                    }

                    start += bytesToConvert;
                    pixelsRemaining -= bytesToConvert;
                    long bytesAvailable = ((bufferLength - bufferOffset) * 8L - (7 - bitOffset)) / bitsPerPixel;
                    if (pixelsRemaining == 0 || bytesAvailable == 0) {
                        if (pixelsRemaining == 0 && this.bitOffset != 7) {
                            this.bufferOffset++;
                        }

                        // Reading starts at tempBufferOffset, which grows by pixelSize after each
                        // plane, so plane 1 of 8-bit RGB starts at bit 8 of each pixel.
                        int originalIndex = tempBufferOffset;
                        int shrinkIndex = 0;
                        // Copies pixelSize bits from each of the bytesToConvert pixels of this
                        // pass. The source starts at the plane's bit position and moves one whole
                        // pixel at a time, while the destination is packed tightly.
                        for (int i = 0; i < bytesToConvert; i++) {
                            BitCopyUtils.copyBits(buffer, originalIndex, planeData, shrinkIndex, pixelSize);
                            //move pointers
                            originalIndex += imageDataPixelSize;
                            shrinkIndex += pixelSize;
                        }

                        //  Write all bytes that correspond to the pixels found in buffer
                        byte[] planeBytes = planeData;
                        // Bytes holding the packed plane bits, rounded up. 100 pixels at 8 bits
                        // give 100 bytes, and 10 pixels at 1 bit give 2.
                        int writeCount = (int) ((bytesToConvert * pixelSize + 7) / 8);
                        // planes 1 and 2 hold the chroma samples
                        boolean isChroma = plane == 1 || plane == 2;
                        if (usesYcbcr && isChroma) {
                            // Whole rows in this pass, taken from the pixel count alone. It sets
                            // the shape the chroma plane is subsampled from.
                            int rows = (int) (bytesToConvert / width);
                            SubsampledLayout layout = new SubsampledLayout(info, width, rows);
                            planeBytes = layout.subsampleChroma(planeData);
                            writeCount = planeBytes.length;
                        }

                        // Same pairwise swap as in the chunky loop, applied per plane from that
                        // plane's own bit depth.
                        if (pixelSize == 16 && byteOrder == 18761) {
                            for (int i = 0; i < writeCount; i += 2) {
                                byte temp = planeBytes[i];
                                planeBytes[i] = planeBytes[i + 1];
                                planeBytes[i + 1] = temp;
                            }
                        }

                        partialDataWriter.processBuffer(planeBytes, writeCount);

                        // Identical to the chunky segment handling. Each plane reports its own
                        // finishRows calls, and the reset of the locals lets every plane count
                        // from full height again.
                        if (pixelsRemaining == 0) {
                            int rowCount = MathUtils.min(rowsRemaining, samplesPerPixel);
                            partialDataWriter.finishRows(rowCount);
                            rowsRemaining -= rowCount;
                            pixelsRemaining = (long) width * MathUtils.min(rowsRemaining, samplesPerPixel);
                            this.bitOffset = 7;
                        } else if (bufferOffset > 0 && bufferOffset < bufferLength && this.bitOffset < 7) {
                            buffer[0] = buffer[bufferOffset];
                        }

                        bufferOffset = 0;
                    }

                    bytesToConvert = bytesForPixels(pixelLength - start);
                }

                // The next plane reads the bits that follow this one. With 8-bit RGB the planes
                // start at bits 0, 8 and 16 of each 24-bit pixel.
                tempBufferOffset += pixelSize;
            }
        }
    }

    /**
     * Horizontal differencing for 8-bit samples with four or more channels. Each pixel stores its
     * R, G, B and A differences from the previous pixel in the same row. The write position then
     * moves by the channel count, so bytes of any channels past the fourth are not written here.
     */
    private static class DeltaChunkyLoader extends DeltaLoader {
        private final int samplesPerPixel;

        public DeltaChunkyLoader(ImageData imageData, int width, int height, int bitsPerPixel,
                                 int samplesPerPixel, MemoryScope pixelBuffer) {
            super(imageData, width, height, bitsPerPixel, pixelBuffer);
            this.samplesPerPixel = samplesPerPixel;
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int index = offset;
            int end = offset + length;
            final byte[] buffer = this.buffer;
            int destinationOffset = bufferOffset;
            // The previous samples are kept as bytes between calls, because one row can arrive in
            // several chunks. Masking brings them back to 0..255.
            int prevR = this.prevR & 0xFF;
            int prevG = this.prevG & 0xFF;
            int prevB = this.prevB & 0xFF;
            int prevA = this.prevA & 0xFF;
            for (int i = 0; index < end; i++) {
                int pixelValue = pixels[index++];
                int alpha = pixelValue >> 24 & 0xFF;
                int red = pixelValue >> 16 & 0xFF;
                int green = pixelValue >> 8 & 0xFF;
                int blue = pixelValue & 0xFF;
                // The byte cast keeps the difference modulo 256: red 10 after red 250 gives (byte)
                // -240, which is 16.
                buffer[destinationOffset] = (byte) (red - prevR);
                buffer[destinationOffset + 1] = (byte) (green - prevG);
                buffer[destinationOffset + 2] = (byte) (blue - prevB);
                buffer[destinationOffset + 3] = (byte) (alpha - prevA);
                destinationOffset += samplesPerPixel;
                prevA = alpha;
                prevR = red;
                prevG = green;
                prevB = blue;
            }
            bufferOffset = destinationOffset;
            this.prevR = (byte) prevR;
            this.prevG = (byte) prevG;
            this.prevB = (byte) prevB;
            this.prevA = (byte) prevA;
            // Runs after bufferOffset and the previous samples are saved, so a finished row can
            // reset them to 0.
            flushRow(length);
        }
    }

    /**
     * Horizontal differencing for 8-bit RGB. Each pixel gives three difference bytes, and alpha is
     * ignored. Segments are one row long, as set up by DeltaLoader.
     */
    private static class DeltaRgb24Loader extends DeltaLoader {

        public DeltaRgb24Loader(ImageData imageData, int width, int height, MemoryScope pixelBuffer) {
            super(imageData, width, height, 8 * 3, pixelBuffer);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int index = offset;
            int end = offset + length;
            final byte[] buffer = this.buffer;
            int destinationOffset = bufferOffset;
            int prevR = this.prevR & 0xFF;
            int prevG = this.prevG & 0xFF;
            int prevB = this.prevB & 0xFF;
            for (int i = 0; index < end; i++) {
                int pixelValue = pixels[index++];
                int red = pixelValue >> 16 & 0xFF;
                int green = pixelValue >> 8 & 0xFF;
                int blue = pixelValue & 0xFF;
                buffer[destinationOffset] = (byte) (red - prevR);
                buffer[destinationOffset + 1] = (byte) (green - prevG);
                buffer[destinationOffset + 2] = (byte) (blue - prevB);
                destinationOffset += 3;
                prevR = red;
                prevG = green;
                prevB = blue;
            }
            bufferOffset = destinationOffset;
            this.prevR = (byte) prevR;
            this.prevG = (byte) prevG;
            this.prevB = (byte) prevB;
            flushRow(length);
        }
    }

    /**
     * Horizontal differencing for three 16-bit channels built from 8-bit input. Each channel takes
     * two bytes, the difference in the first and zero in the second. A segment can span several
     * rows, so the row ends are found by counting pixels.
     */
    private static class DeltaRgb16Loader extends PixelLoader {
        private int prevR;
        private int prevG;
        private int prevB;

        public DeltaRgb16Loader(ImageData imageData, int width, int height, int samplesPerPixel,
                                MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 16 * 3, pixelBuffer);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int index = offset;
            int end = offset + length;
            final byte[] buffer = this.buffer;
            int destinationOffset = bufferOffset;
            int prevR = this.prevR;
            int prevG = this.prevG;
            int prevB = this.prevB;
            // Counts down from the pixels left in the segment before this chunk. When the count
            // becomes a multiple of width, a row has just ended and the predictors reset to 0.
            // With width 4 and 8 pixels left, the reset happens after the 4th and the 8th pixel.
            long currentLength = pixelsRemaining;
            for (int i = 0; index < end; i++) {
                int pixelValue = pixels[index++];
                int red = pixelValue >> 16 & 0xFF;
                int green = pixelValue >> 8 & 0xFF;
                int blue = pixelValue & 0xFF;
                buffer[destinationOffset] = (byte) (red - prevR);
                buffer[destinationOffset + 1] = (byte) 0;
                buffer[destinationOffset + 2] = (byte) (green - prevG);
                buffer[destinationOffset + 3] = (byte) 0;
                buffer[destinationOffset + 4] = (byte) (blue - prevB);
                buffer[destinationOffset + 5] = 0;
                destinationOffset += 6;
                currentLength -= 1;
                if (currentLength % width == 0) {
                    prevR = 0;
                    prevG = 0;
                    prevB = 0;
                } else {
                    prevR = red;
                    prevG = green;
                    prevB = blue;
                }
            }
            bufferOffset = destinationOffset;
            this.prevR = prevR;
            this.prevG = prevG;
            this.prevB = prevB;
        }
    }

    /**
     * Horizontal differencing for RGBA with 16-bit samples, written as a value byte and a zero
     * byte per channel. The stride is twice the channel count, so channels past the fourth are not
     * written. With associated alpha, the colors are scaled by alpha before the differences are
     * taken.
     */
    private static class DeltaRgbaLoader extends PixelLoader {
        private final int samplesPerPixel;
        private byte prevR;
        private byte prevG;
        private byte prevB;
        private byte prevA;
        private final boolean alphaPremultiplied;

        public DeltaRgbaLoader(ImageData imageData, int width, int height, int samplesPerPixel,
                               int bitsPerPixel, int bytesPerSample, MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, bitsPerPixel, pixelBuffer);
            // Receives the channel count passed in by createLoader, not the constructor's
            // samplesPerPixel. It sets the pixel stride.
            this.samplesPerPixel = bytesPerSample;
            this.alphaPremultiplied = (this.info.getAlphaStorage() == 1);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int index = offset;
            int end = offset + length;
            final byte[] buffer = this.buffer;
            int destinationOffset = bufferOffset;
            int samplesToSkip = samplesPerPixel * 2;
            int prevR = this.prevR & 0xFF;
            int prevG = this.prevG & 0xFF;
            int prevB = this.prevB & 0xFF;
            int prevA = this.prevA & 0xFF;
            long currentLength = pixelsRemaining;
            for (int i = 0; index < end; i++) {
                int pixelValue = pixels[index++];
                int alpha = pixelValue >> 24 & 0xFF;
                int red = pixelValue >> 16 & 0xFF;
                int green = pixelValue >> 8 & 0xFF;
                int blue = pixelValue & 0xFF;
                if (alphaPremultiplied) {
                    // Premultiplies with integer division: red 200 at alpha 128 gives 25600 / 255
                    // = 100. The scaled value also becomes the predictor for the next pixel.
                    red = red * alpha / 255;
                    green = green * alpha / 255;
                    blue = blue * alpha / 255;
                }
                buffer[destinationOffset] = (byte) (red - prevR);
                buffer[destinationOffset + 1] = (byte) 0;
                buffer[destinationOffset + 2] = (byte) (green - prevG);
                buffer[destinationOffset + 3] = (byte) 0;
                buffer[destinationOffset + 4] = (byte) (blue - prevB);
                buffer[destinationOffset + 5] = 0;
                buffer[destinationOffset + 6] = (byte) (alpha - prevA);
                buffer[destinationOffset + 7] = (byte) 0;
                destinationOffset += samplesToSkip;
                currentLength -= 1;
                // Row end found with the same countdown as in DeltaRgb16Loader, because one
                // segment may hold several rows.
                if (currentLength % width == 0) {
                    prevA = 0;
                    prevR = 0;
                    prevG = 0;
                    prevB = 0;
                } else {
                    prevA = alpha;
                    prevR = red;
                    prevG = green;
                    prevB = blue;
                }
            }
            bufferOffset = destinationOffset;
            this.prevR = (byte) prevR;
            this.prevG = (byte) prevG;
            this.prevB = (byte) prevB;
            this.prevA = (byte) prevA;
        }
    }

    /**
     * Horizontal differencing of 16-bit palette indices, written high byte first. Each pixel is
     * first mapped to its nearest palette entry. The predictor resets at each row end, found by
     * counting down from the pixels left in the segment.
     */
    private static class DeltaPalette16Loader extends PixelLoader {
        private final QuantizedPalette palette;
        private int prevIndex;

        public DeltaPalette16Loader(ImageData imageData, int width, int height, int samplesPerPixel,
                                    ColorPalette palette, MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 16, pixelBuffer);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = new QuantizedPalette(palette);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int i = offset;
            final int rowEndOffset = offset + length;
            final QuantizedPalette palette = this.palette;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            int prevIndex = this.prevIndex;
            // Photometric 3 (palette) keeps indices unshifted. Grayscale moves them to the top
            // bits: a 16-entry palette gives log2Ceil 4, so the shift is 12.
            final int availableBits =
                    info.getPhotometric() == 3 ? 0 : 16 - log2Ceil(palette.getEntriesCount());
            long length2 = this.pixelsRemaining;
            for (int pos = 0; i < rowEndOffset; pos++) {
                int pixelValue = pixels[i++];
                int newIndex = palette.getNearestColorIndex(pixelValue);
                // The difference is shifted before masking, so it wraps modulo 65536. A gray
                // palette of 256 entries gives availableBits 8, and going from index 3 to index 1
                // stores (-2 << 8) & 0xFFFF = 0xFE00. Palette images keep the raw index.
                int deltaIndex = (newIndex - prevIndex << availableBits) & 0xFFFF;
                buffer[bufferOffset++] = (byte) (deltaIndex >> 8 & 0xFF);
                buffer[bufferOffset++] = (byte) (deltaIndex & 0xFF);
                length2 -= 1;
                if (length2 % width == 0) {
                    prevIndex = 0;
                } else {
                    prevIndex = newIndex;
                }
            }
            this.bufferOffset = bufferOffset;
            this.prevIndex = prevIndex;
        }
    }

    /**
     * Horizontal differencing of 8-bit indices into the nearest palette entry, one byte per pixel.
     * The constructor asks for one-row segments, so a reset at the end of each chunk that ends a
     * segment restarts the predictor on every row.
     */
    private static class DeltaPalette1Loader extends PixelLoader {
        private byte prevValue;
        private final QuantizedPalette palette;

        public DeltaPalette1Loader(ImageData imageData, int width, int height, ColorPalette palette,
                                   MemoryScope pixelBuffer) {
            super(imageData, width, height, 1, 8, pixelBuffer);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = new QuantizedPalette(palette);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int i = offset;
            final int rowEndOffset = offset + length;
            final QuantizedPalette palette = this.palette;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            int prevValue = this.prevValue;
            for (int pos = 0; i < rowEndOffset; pos++) {
                int pixelValue = pixels[i++];
                // The index is cast to a signed byte. The difference of two such values, cast back
                // to a byte, is still the index difference modulo 256: index 200 after 10 gives
                // -56 - 10 = -66, stored as 190.
                int reducedColor = (byte) palette.getNearestColorIndex(pixelValue);
                int delta = (byte) (reducedColor & 0xFF) - (byte) (prevValue & 0xFF);
                buffer[bufferOffset++] = (byte) delta;
                prevValue = reducedColor;
            }
            this.bufferOffset = bufferOffset;
            // pixelsRemaining still holds the count before this chunk, so equality with length
            // means the row ends here and the next row starts from 0.
            if (pixelsRemaining - length == 0) {
                this.prevValue = 0;
            } else {
                this.prevValue = (byte) prevValue;
            }
        }
    }

    /**
     * Stores the nearest palette index unchanged as a 16-bit value, high byte first. Index 300
     * becomes 0x01 0x2C.
     */
    private static class Palette16Loader extends PixelLoader {
        private final QuantizedPalette palette;

        public Palette16Loader(ImageData imageData, int width, int height, int samplesPerPixel,
                               ColorPalette palette, MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 16, pixelBuffer);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = new QuantizedPalette(palette);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int i = offset;
            final int rowEndOffset = offset + length;
            final QuantizedPalette palette = this.palette;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            for (int pos = 0; i < rowEndOffset; pos++) {
                int pixelValue = pixels[i++];
                int pixelIndex = palette.getNearestColorIndex(pixelValue);
                buffer[bufferOffset++] = (byte) ((pixelIndex >> 8) & 255);
                buffer[bufferOffset++] = (byte) (pixelIndex & 255);
            }
            this.bufferOffset = bufferOffset;
        }
    }

    /**
     * Stores the nearest palette index shifted into the top bits of a 16-bit sample, high byte
     * first. With 16 entries the shift is 12, so index 5 becomes 0x5000, written as 0x50 0x00.
     */
    private static class ShiftedPalette16Loader extends PixelLoader {
        private final QuantizedPalette palette;

        public ShiftedPalette16Loader(ImageData imageData, int width, int height, int samplesPerPixel,
                                      ColorPalette palette, MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 16, pixelBuffer);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = new QuantizedPalette(palette);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int i = offset;
            final int rowEndOffset = offset + length;
            final QuantizedPalette palette = this.palette;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            final int availableBits = 16 - log2Ceil(palette.getEntriesCount());
            for (int pos = 0; i < rowEndOffset; pos++) {
                int pixelValue = pixels[i++];
                int pixelIndex = palette.getNearestColorIndex(pixelValue) << availableBits & 65535;
                buffer[bufferOffset++] = (byte) ((pixelIndex >> 8) & 255);
                buffer[bufferOffset++] = (byte) (pixelIndex & 255);
            }
            this.bufferOffset = bufferOffset;
        }
    }

    /**
     * One byte per pixel, holding the low 8 bits of the nearest palette index.
     */
    private static class Palette8Loader extends PixelLoader {
        private final QuantizedPalette palette;

        public Palette8Loader(ImageData imageData, int width, int height, int samplesPerPixel,
                              ColorPalette palette, MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 8, pixelBuffer);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = new QuantizedPalette(palette);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int i = offset;
            final int rowEndOffset = offset + length;
            final QuantizedPalette palette = this.palette;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            for (int pos = 0; i < rowEndOffset; pos++) {
                int pixelValue = pixels[i++];
                byte reducedColor = (byte) palette.getNearestColorIndex(pixelValue);
                buffer[bufferOffset++] = reducedColor;
            }
            this.bufferOffset = bufferOffset;
        }
    }

    /**
     * Packs two 4-bit palette indices per byte, high nibble first. bitOffset 7 marks the high
     * nibble and 3 the low one, and both the byte offset and the bit offset carry over between
     * calls.
     */
    private static class Palette4Loader extends PixelLoader {
        private final QuantizedPalette palette;

        public Palette4Loader(ImageData imageData, int width, int height, int samplesPerPixel, ColorPalette palette,
                              MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 4, pixelBuffer);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = new QuantizedPalette(palette);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int i = offset;
            final int rowEndOffset = offset + length;
            final QuantizedPalette palette = this.palette;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            int bitOffset = this.bitOffset;
            int remain = length;
            while (remain > 0) {
                // Nibbles still free in the current byte: (7 + 1) >> 2 is 2, and (3 + 1) >> 2 is
                // 1.
                int i1 = bitOffset + 1 >> 2;
                int iterationsPerByte = MathUtils.min(i1, remain);
                // Starts from the byte already in the buffer, so a nibble written by an earlier
                // call, or carried to index 0 by a flush, is kept.
                byte pixelByte = this.buffer[bufferOffset];
                for (int pos = 0; pos < iterationsPerByte; pos++) {
                    int pixelValue = pixels[i++];
                    int pixelIndex = palette.getNearestColorIndex(pixelValue);
                    // Clears the target nibble and ORs in the index, shifted by bitOffset - 3. At
                    // bitOffset 7 the shift is 4: the mask 0x0F keeps the low nibble, and index
                    // 0xA adds 0xA0.
                    pixelByte =
                            (byte) (pixelByte & 0xFF &
                                            (byte) ~((byte) 15 << bitOffset - 3) &
                                            0xFF
                                            | (byte) (pixelIndex << bitOffset - 3) &
                                            0xFF
                            );
                    bitOffset -= 4;
                }
                buffer[bufferOffset] = pixelByte;
                remain = remain - iterationsPerByte;
                // After the low nibble bitOffset falls to -1, so packing moves on to the next byte
                // at its top nibble.
                if (bitOffset < 0) {
                    bufferOffset++;
                    bitOffset = 7;
                }
            }
            this.bufferOffset = bufferOffset;
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first. Index 1 sets the bit and every other
     * index clears it, so only the first two palette entries can be told apart.
     */
    private static class Palette1Loader extends PixelLoader {
        private final QuantizedPalette palette;

        public Palette1Loader(ImageData imageData, int width, int height, int samplesPerPixel, ColorPalette palette,
                              MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 1, pixelBuffer);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = new QuantizedPalette(palette);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int i = offset;
            final int rowEndOffset = offset + length;
            final QuantizedPalette palette = this.palette;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            int bitOffset = this.bitOffset;
            int remain = length;
            while (remain > 0) {
                // Bits still free in the current byte. Starting at bitOffset 5 with 10 pixels, 6
                // pixels fill bits 5 to 0, and the other 4 go to the top of the next byte.
                int i1 = bitOffset + 1;
                int iterationsPerByte = MathUtils.min(i1, remain);
                byte pixelByte = buffer[bufferOffset];
                for (int pos = 0; pos < iterationsPerByte; pos++) {
                    int pixelValue = pixels[i++];
                    int pixelIndex = palette.getNearestColorIndex(pixelValue);
                    byte bit = (byte) (1 << bitOffset);
                    if (pixelIndex == 1) {
                        pixelByte = (byte) (pixelByte & 0xFF | bit & 0xFF);
                    } else {
                        pixelByte = (byte) (pixelByte & 0xFF & (byte) ~bit & 0xFF);
                    }
                    bitOffset--;
                }
                buffer[bufferOffset] = pixelByte;
                remain = remain - iterationsPerByte;
                if (bitOffset < 0) {
                    bufferOffset++;
                    bitOffset = 7;
                }
            }
            this.bufferOffset = bufferOffset;
            this.bitOffset = bitOffset;
        }
    }

    private abstract static class DeltaLoader extends PixelLoader {
        protected byte prevR;
        protected byte prevG;
        protected byte prevB;
        protected byte prevA;

        protected DeltaLoader(ImageData imageData, int width, int height, int bitsPerPixel,
                              MemoryScope pixelBuffer) {
            super(imageData, width, height, 1, bitsPerPixel, pixelBuffer);
            pixelsRemaining = width;
        }

        protected void flushRow(int length) {
            if (pixelsRemaining - length == 0) {
                prevA = 0;
                prevR = 0;
                prevG = 0;
                prevB = 0;
            }
        }
    }

    /**
     * RGBA with 16-bit samples and no predictor. Each 8-bit value goes in a value byte followed by
     * a zero byte, with optional premultiplication by alpha. The stride is twice the channel
     * count.
     */
    private static class RgbaLoader extends PixelLoader {
        private final int samplesPerPixel;
        private final boolean alphaPremultiplied;

        public RgbaLoader(ImageData imageData, int width, int height, int samplesPerPixel, int bytesPerSample,
                          int bitsPerPixel, MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, bitsPerPixel, pixelBuffer);
            this.samplesPerPixel = bytesPerSample;
            this.alphaPremultiplied = (this.info.getAlphaStorage() == 1);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int index = offset;
            int end = offset + length;
            final byte[] buffer = this.buffer;
            int destinationOffset = bufferOffset;
            int samplesToSkip = samplesPerPixel * 2;
            for (int i = 0; index < end; i++) {
                int pixelValue = pixels[index++];
                int alpha = pixelValue >> 24 & 0xFF;
                int red = pixelValue >> 16 & 0xFF;
                int green = pixelValue >> 8 & 0xFF;
                int blue = pixelValue & 0xFF;
                if (alphaPremultiplied) {
                    red = red * alpha / 255;
                    green = green * alpha / 255;
                    blue = blue * alpha / 255;
                }
                buffer[destinationOffset] = (byte) red;
                buffer[destinationOffset + 1] = (byte) 0;
                buffer[destinationOffset + 2] = (byte) green;
                buffer[destinationOffset + 3] = (byte) 0;
                buffer[destinationOffset + 4] = (byte) blue;
                buffer[destinationOffset + 5] = (byte) 0;
                buffer[destinationOffset + 6] = (byte) alpha;
                buffer[destinationOffset + 7] = (byte) 0;
                destinationOffset += samplesToSkip;
            }
            bufferOffset = destinationOffset;
        }
    }

    /**
     * RGBA with 8-bit samples and no predictor. Each pixel writes R, G, B and A bytes, then moves
     * on by the channel count that createLoader passes as bytesPerSample.
     */
    private static class ChunkyRgbaLoader extends PixelLoader {
        private final int samplesPerPixel;

        public ChunkyRgbaLoader(ImageData imageData, int width, int height, int samplesPerPixel, int bytesPerSample,
                                int bitsPerPixel, MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, bitsPerPixel, pixelBuffer);
            this.samplesPerPixel = bytesPerSample;
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            final byte[] buffer = this.buffer;
            int destinationOffset = bufferOffset;
            for (int i = offset; i < offset + length; i++) {
                int pixelValue = pixels[i];
                byte alpha = (byte) (pixelValue >> 24);
                byte red = (byte) (pixelValue >> 16 & 0xFF);
                byte green = (byte) (pixelValue >> 8 & 0xFF);
                byte blue = (byte) (pixelValue & 0xFF);
                buffer[destinationOffset] = red;
                buffer[destinationOffset + 1] = green;
                buffer[destinationOffset + 2] = blue;
                buffer[destinationOffset + 3] = alpha;
                destinationOffset += samplesPerPixel;
            }
            bufferOffset = destinationOffset;
        }
    }

    /**
     * RGB with 16-bit samples and no predictor. Each channel takes a value byte and a zero byte,
     * six bytes per pixel, and alpha is dropped.
     */
    private static class Rgb16Loader extends PixelLoader {

        public Rgb16Loader(ImageData imageData, int width, int height, int samplesPerPixel,
                           MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 16 * 3, pixelBuffer);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            final byte[] buffer = this.buffer;
            int destinationOffset = bufferOffset;
            for (int i = offset; i < offset + length; i++) {
                int pixelValue = pixels[i];
                int red = pixelValue >> 16 & 0xFF;
                int green = pixelValue >> 8 & 0xFF;
                int blue = pixelValue & 0xFF;
                buffer[destinationOffset] = (byte) red;
                buffer[destinationOffset + 1] = (byte) 0;
                buffer[destinationOffset + 2] = (byte) green;
                buffer[destinationOffset + 3] = (byte) 0;
                buffer[destinationOffset + 4] = (byte) blue;
                buffer[destinationOffset + 5] = (byte) 0;
                destinationOffset += 6;
            }
            bufferOffset = destinationOffset;
        }
    }

    /**
     * 8-bit RGB without a predictor. Each color is scaled by alpha / 255 before it is stored,
     * which blends the pixel onto black: alpha 255 keeps the colors and alpha 0 sets them all to
     * 0.
     */
    private static class FloatRgbaLoader extends PixelLoader {

        public FloatRgbaLoader(ImageData imageData, int width, int height, int samplesPerPixel,
                               MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 8 * 3, pixelBuffer);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            final byte[] buffer = this.buffer;
            int destinationOffset = bufferOffset;
            for (int i = offset; i < offset + length; i++) {
                int pixelValue = pixels[i];
                float mul = (pixelValue >> 24 & 0xFF) / 255.0f;
                byte red = TypeHelper.castToByte((pixelValue >> 16 & 0xFF) * mul);
                byte green = TypeHelper.castToByte((pixelValue >> 8 & 0xFF) * mul);
                byte blue = TypeHelper.castToByte((pixelValue & 0xFF) * mul);
                buffer[destinationOffset++] = red;
                buffer[destinationOffset++] = green;
                buffer[destinationOffset++] = blue;
            }
            bufferOffset = destinationOffset;
        }
    }

    /**
     * Horizontal differencing of values computed from the YCbCrConverter lookup table. The
     * differences are taken against the previous pixel's outputs in the same position. Segments
     * are one row, and the predictor resets when a chunk ends the row.
     */
    private static class DeltaRgbLoader extends YCbCrConverter {
        private byte prevR;
        private byte prevG;
        private byte prevB;

        public DeltaRgbLoader(int width, int height, int bitsPerPixel, ImageData imageData,
                              MemoryScope pixelBuffer) {
            super(width, height, 1, bitsPerPixel, imageData, pixelBuffer);
            pixelsRemaining = width;
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            // lookupTable is read in nine blocks of 256 entries, one block for each pair of output
            // and input channel, so indices run up to 2048 + 255.
            int[] table = this.lookupTable;
            int i = offset;
            final int rowEndOffset = offset + length;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            int prevR = this.prevR & 0xFF;
            int prevG = this.prevG & 0xFF;
            int prevB = this.prevB & 0xFF;
            for (int pos = 0; i < rowEndOffset; pos++) {
                int pixelValue = pixels[i++];
                int pixelR = pixelValue >> 16 & 0xFF;
                int pixelG = pixelValue >> 8 & 0xFF;
                int pixelB = pixelValue & 0xFF;
                // Each output is a sum of fixed-point table entries shifted right by 16. The first
                // output uses blocks 0 to 2, the second 6 to 8 and the third 3 to 5. Each is then
                // clamped to 0..255.
                int b = table[pixelR] + table[pixelG + 256] + table[pixelB + 512] >> 16;
                int r = table[pixelR + 1536] + table[pixelG + 1792] + table[pixelB + 2048] >> 16;
                int g = table[pixelR + 768] + table[pixelG + 1024] + table[pixelB + 1280] >> 16;
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                // Each byte stores its output's difference from the same output of the previous
                // pixel, modulo 256.
                buffer[bufferOffset++] = (byte) (b - prevR);
                buffer[bufferOffset++] = (byte) (r - prevG);
                buffer[bufferOffset++] = (byte) (g - prevB);
                prevR = (byte) b;
                prevG = (byte) r;
                prevB = (byte) g;
            }
            this.bufferOffset = bufferOffset;
            if (pixelsRemaining - length == 0) {
                this.prevR = 0;
                this.prevG = 0;
                this.prevB = 0;
            } else {
                this.prevR = (byte) prevR;
                this.prevG = (byte) prevG;
                this.prevB = (byte) prevB;
            }
        }
    }

    /**
     * Same table conversion as DeltaRgbLoader but without differencing, giving three bytes per
     * pixel at 24 bits per pixel.
     */
    private static class RgbLoader extends YCbCrConverter {

        public RgbLoader(int width, int height, int samplesPerPixel, ImageData imageData,
                         MemoryScope pixelBuffer) {
            super(width, height, samplesPerPixel, 24, imageData, pixelBuffer);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int[] table = this.lookupTable;
            int i = offset;
            final int rowEndOffset = offset + length;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            for (int pos = 0; i < rowEndOffset; pos++) {
                int pixelValue = pixels[i++];
                int pixelR = pixelValue >> 16 & 0xFF & 0xFF;
                int pixelG = pixelValue >> 8 & 0xFF & 0xFF;
                int pixelB = pixelValue & 0xFF & 0xFF;
                int b = table[pixelR] + table[pixelG + 256] + table[pixelB + 512] >> 16;
                int r = table[pixelR + 1536] + table[pixelG + 1792] + table[pixelB + 2048] >> 16;
                int g = table[pixelR + 768] + table[pixelG + 1024] + table[pixelB + 1280] >> 16;
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                buffer[bufferOffset++] = (byte) b;
                buffer[bufferOffset++] = (byte) r;
                buffer[bufferOffset++] = (byte) g;
            }
            this.bufferOffset = bufferOffset;
        }
    }

    /**
     * Blends each pixel with the image's background color using alpha, then applies the
     * lookup-table conversion. The three results are stored as value and zero byte pairs, 48 bits
     * per pixel.
     */
    private static class RgbaToRgbLoader extends YCbCrConverter {

        public RgbaToRgbLoader(int width, int height, int samplesPerPixel, ImageData imageData,
                               MemoryScope pixelBuffer) {
            super(width, height, samplesPerPixel, 48, imageData, pixelBuffer);
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            int[] table = this.lookupTable;
            int i = offset;
            final int rowEndOffset = offset + length;
            final byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            Color2 backColor = this.info.getBackgroundColor();
            int backR = backColor.getR() & 0xFF;
            int backG = backColor.getG() & 0xFF;
            int backB = backColor.getB() & 0xFF;
            for (int pos = 0; i < rowEndOffset; pos++) {
                int pixelValue = pixels[i++];
                int alpha = pixelValue >> 24 & 0xFF;
                int pixelR = pixelValue >> 16 & 0xFF;
                int pixelG = pixelValue >> 8 & 0xFF;
                int pixelB = pixelValue & 0xFF;
                // Integer alpha blend: alpha 255 keeps the pixel, alpha 0 gives the background,
                // and alpha 128 with red 200 on a black background gives 25600 / 255 = 100.
                pixelR = (pixelR * alpha + backR * (255 - alpha)) / 255;
                pixelG = (pixelG * alpha + backG * (255 - alpha)) / 255;
                pixelB = (pixelB * alpha + backB * (255 - alpha)) / 255;
                int y = table[pixelR] + table[pixelG + 256] + table[pixelB + 512] >> 16;
                int cr = table[pixelR + 1536] + table[pixelG + 1792] + table[pixelB + 2048] >> 16;
                int cb = table[pixelR + 768] + table[pixelG + 1024] + table[pixelB + 1280] >> 16;
                if (y < 0) {
                    y = 0;
                } else if (y > 255) {
                    y = 255;
                }
                if (cr < 0) {
                    cr = 0;
                } else if (cr > 255) {
                    cr = 255;
                }
                if (cb < 0) {
                    cb = 0;
                } else if (cb > 255) {
                    cb = 255;
                }
                buffer[bufferOffset] = (byte) y;
                buffer[bufferOffset + 1] = (byte) 0;
                buffer[bufferOffset + 2] = (byte) cr;
                buffer[bufferOffset + 3] = (byte) 0;
                buffer[bufferOffset + 4] = (byte) cb;
                buffer[bufferOffset + 5] = (byte) 0;
                bufferOffset = bufferOffset + 6;
            }
            this.bufferOffset = bufferOffset;
        }
    }

    /**
     * Writes 32-bit CMYK. When the image data carries a color transform, the conversion uses it
     * together with the profile from ChartTypes. Otherwise the plain conversion is used.
     */
    private static class CmykLoader extends PixelLoader {
        private final ImageSource transform;

        public CmykLoader(ImageData imageData, int width, int height, int samplesPerPixel,
                          MemoryScope pixelBuffer) {
            super(imageData, width, height, samplesPerPixel, 32, pixelBuffer);
            this.transform = imageData.getColorTransform();
        }

        @Override
        protected void convertRow(int[] pixels, int offset, int length) {
            byte[] cmyk;
            if (transform == null) {
                cmyk = Annotation2.toCmykBytes(pixels, offset, length);
            } else {
                cmyk = Annotation2.toCmykBytes(pixels, offset, length,
                        ChartTypes.getInstance().getProfile(), transform);
            }
            // bufferOffset advances by the length of the converted array, so that array has to fit
            // in the space bytesForPixels reported.
            System.arraycopy(cmyk, 0, buffer, bufferOffset, cmyk.length);
            bufferOffset += cmyk.length;
        }
    }

    protected TiffPixelLoader(ImageData imageData, int size, int stripOffset) {
        super(imageData, size, stripOffset);
    }

    /**
     * Chooses a loader from the number of samples and their bit depths, then the photometric
     * interpretation, then predictor 2 (horizontal differencing). Any combination not matched
     * below leaves loader null, and an ImageFormatException then lists the sample depths.
     */
    protected static PixelLoader createLoader(ImageData info, int width, int height,
                                              int samplesPerPixel, MemoryScope pixelBuffer) {
        int predictor = info.getPredictor();
        PixelLoader loader = null;
        int[] bitsPerSample = info.getBitsPerSample();
        int bitsPerPixel = info.getBitsPerPixel();
        if (bitsPerSample == null) {
            throw new ImageFormatException("The bits per sample are not specified");
        }

        int photometric = info.getPhotometric();
        // A single sample means gray or palette data. Gray images get a generated palette, so
        // every single-sample loader maps colors to the nearest palette index.
        if (bitsPerSample.length == 1) {
            ColorPalette palette = info.getPalette();
            // photometric 3 is palette color
            if (photometric == 3 && palette == null) {
                throw new ImageFormatException("The palette is not defined for palettized tiff image.");
            }

            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    // Photometric 1 puts black at index 0 and white at index 1. Any other gray
                    // photometric reverses them, so index 1 is black.
                    case 1:
                        // photometric 1 is black-is-zero
                        palette = photometric != 1
                                ? new ArgbPalette(
                                new int[]{
                                        ColorUtils.getWhite(),
                                        ColorUtils.getBlack()
                                })
                                : new ArgbPalette(
                                new int[]{
                                        ColorUtils.getBlack(),
                                        ColorUtils.getWhite()
                                });
                        break;
                    case 4:
                        // photometric 0 is white-is-zero
                        palette = PaletteHelper.createGrayscale4Bit(photometric == 0);
                        break;
                    case 8:
                    case 16:
                        palette = PaletteHelper.createGrayscale8Bit(photometric == 0);
                        break;
                }
            }

            // predictor 2 is horizontal differencing
            if (predictor == 2) {
                if ((bitsPerSample[0] & 0xFFFF) == 8) {
                    loader = new DeltaPalette1Loader(info, width, height, palette, pixelBuffer);
                } else if ((bitsPerSample[0] & 0xFFFF) == 16) {
                    loader = new DeltaPalette16Loader(info, width, height, samplesPerPixel, palette,
                            pixelBuffer);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 1:
                        loader = new Palette1Loader(info, width, height, samplesPerPixel, palette, pixelBuffer);
                        break;
                    case 4:
                        loader = new Palette4Loader(info, width, height, samplesPerPixel, palette, pixelBuffer);
                        break;
                    case 8:
                        loader = new Palette8Loader(info, width, height, samplesPerPixel, palette, pixelBuffer);
                        break;
                    // True palette images store the raw 16-bit index, while gray images move the
                    // index into the high bits of the sample.
                    case 16:
                        if (photometric == 3) {
                            loader = new Palette16Loader(info, width, height, samplesPerPixel, palette,
                                    pixelBuffer);
                        } else {
                            loader = new ShiftedPalette16Loader(info, width, height, samplesPerPixel, palette,
                                    pixelBuffer);
                        }
                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            // Three 8-bit samples are encoded as RGB or as YCbCr through the lookup table. Any
            // other photometric with this layout has no loader.
            if ((bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8) {
                // photometric 2 is RGB, 6 is YCbCr
                if (photometric == 2) {
                    if (predictor == 2) {
                        loader = new DeltaRgb24Loader(info, width, height, pixelBuffer);
                    } else {
                        loader = new FloatRgbaLoader(info, width, height, samplesPerPixel, pixelBuffer);
                    }
                } else if (photometric == 6) {
                    if (predictor == 2) {
                        loader = new DeltaRgbLoader(width, height, bitsPerPixel, info, pixelBuffer);
                    } else {
                        loader = new RgbLoader(width, height, samplesPerPixel, info, pixelBuffer);
                    }
                }
            } else if ((bitsPerSample[0] & 0xFFFF) == 16
                    && (bitsPerSample[1] & 0xFFFF) == 16
                    && (bitsPerSample[2] & 0xFFFF) == 16
                    && photometric == 2) {
                if (predictor == 2) {
                    loader = new DeltaRgb16Loader(info, width, height, samplesPerPixel, pixelBuffer);
                } else {
                    loader = new Rgb16Loader(info, width, height, samplesPerPixel, pixelBuffer);
                }
            }
        } else if (bitsPerSample.length == 4 && photometric == 5) {
            // photometric 5 is CMYK
            info.setAlphaStorage(0);
            loader = new CmykLoader(info, width, height, samplesPerPixel, pixelBuffer);
        } else if (bitsPerSample.length >= 4) {
            // With additional channels the samples are always treated as ARGB.
            boolean all8 = true;
            for (int bits : bitsPerSample) {
                if ((bits & 0xFFFF) != 8) {
                    all8 = false;
                    break;
                }
            }
            if (all8) {
                if (predictor == 2) {
                    loader = new DeltaChunkyLoader(info, width, height, bitsPerPixel, bitsPerSample.length, pixelBuffer);
                } else {
                    loader = new ChunkyRgbaLoader(info, width, height, samplesPerPixel, bitsPerSample.length, bitsPerPixel, pixelBuffer);
                }
            }
            boolean all16 = true;
            for (int bits : bitsPerSample) {
                if ((bits & 0xFFFF) != 16) {
                    all16 = false;
                    break;
                }
            }
            if (all16) {
                if (predictor == 2) {
                    loader = new DeltaRgbaLoader(info, width, height, samplesPerPixel, bitsPerPixel, bitsPerSample.length, pixelBuffer);
                } else {
                    loader = new RgbaLoader(info, width, height, samplesPerPixel, bitsPerSample.length, bitsPerPixel, pixelBuffer);
                }
            }
        }

        // The message lists each depth separated by commas: depths 8, 16, 8 give "Unsupported bits
        // per sample 8, 16, 8 count."
        if (loader == null) {
            String bitsPerSampleStr = "Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                bitsPerSampleStr = StringFormatter.concat(bitsPerSampleStr, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    bitsPerSampleStr = StringFormatter.concat(bitsPerSampleStr, ", ");
                }
            }
            bitsPerSampleStr = StringFormatter.concat(bitsPerSampleStr, " count.");
            throw new ImageFormatException(bitsPerSampleStr);
        }

        return loader;
    }

    /**
     * Builds a loader for raw pixel output. Only CMYK photometric data with one of the two CMYK
     * pixel formats is handled, and every other combination throws NotSupportedException.
     */
    protected static PixelLoader createRawLoader(ImageData imageData,
                                                 int width, int height, int samplesPerPixel,
                                                 ConversionOptions convertOptions, MemoryScope pixelBuffer) {
        PixelFormat pixelFormat = convertOptions.getPixelDataFormat();
        if ((imageData.getPhotometric() == 5)
                && (PixelFormat.areEqual(pixelFormat, PixelFormat.getCmyk5Channels()) || PixelFormat
                .areEqual(pixelFormat, PixelFormat.getCmyk()))) {
            return new CmykToRgbaLoader(imageData, width, height, samplesPerPixel, convertOptions, pixelBuffer);
        }

        throw new NotSupportedException("Color format not supported of the raw loader");
    }
}
