/*
 * Reads a rectangular region of a planar TIFF image and returns its bytes in pixel-interleaved
 * order. Each sample plane has its own list of strip offsets. readRegion picks either a plain
 * planar path or a path for subsampled YCbCr data, and records the region's top row so the next
 * call can let the raster stream skip samples. Both paths walk the region one row or one strip
 * block at a time, open one StripReader2 per plane at a computed byte offset, interleave the plane
 * bytes, pass them through rasterStream.decodeSamples and append them to the output buffer.
 * skipToRow is kept across calls and marks rows to pass over after a strip fails in data recovery
 * mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.RasterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.StripReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strips.StripTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CadFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorConvertingRaster;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;

/**
 * A raster over separately stored sample planes whose output goes through the color conversion of
 * ColorConvertingRaster.
 */
public class TiffStripRaster extends ColorConvertingRaster {

    private final TiffDirectory directory;
    private final StripTable stripTable;
    private final int bitsPerPixel;
    private final int samplesPerPixel;
    /**
     * Left and right edges of the source region given at construction; a request whose edge
     * matches them is read in full row or seek mode.
     */
    private final int clipRight;
    private final int clipLeft;
    /**
     * Index of the last byte in one plane's row, so a request whose maxByte equals it reaches the
     * row's right end.
     */
    private final int lastColumn;
    /**
     * Byte length of one row inside a single plane's strip.
     */
    private final int rowStride;
    /**
     * Strip offsets split by plane: stripOffsets[plane][strip].
     */
    private final long[][] stripOffsets;
    private final RasterStream rasterStream;

    /**
     * Top row of the previous readRegion call, starting at 0; both read paths compare it with the
     * new top row before skipping samples.
     */
    private int lastStartRow;
    /**
     * First row after a strip that failed to decode; rows above it are counted as read without
     * decoding, and it starts at 0 so nothing is skipped at first.
     */
    private int skipToRow;

    /**
     * Samples per pixel, the plane layout and the row geometry all come from the target format and
     * the directory.
     */
    public TiffStripRaster(TiffDirectory directory, ByteDataReader dataStream, RawDataSettings2 targetFormat, RawDataCallback dataCallback, Rectangle2 sourceRegion) {
        super(dataStream, targetFormat, dataCallback, directory);

        this.directory = directory;
        this.clipLeft = sourceRegion.getLeft();
        this.clipRight = sourceRegion.getRight();
        this.samplesPerPixel = (getTargetFormat().samplesPerPixel & 0xFFFF);
        this.rasterStream = directory.createRasterStream(targetSettings, getTargetFormat(), sourceRegion.Clone());
        this.bitsPerPixel = getTargetFormat().bitsPerPixel;
        // Bytes per row divided among the planes, e.g. 24 bits per pixel, width 10 and 3 samples
        // gives (240 + 7) / 8 = 30, then 30 / 3 = 10.
        this.rowStride = ((this.bitsPerPixel * directory.getWidth() + 7) / 8) / this.samplesPerPixel;
        // With the same numbers, (240 - 1) / 8 = 29 and 29 / 3 = 9, the last byte index in a
        // 10-byte plane row.
        this.lastColumn = (((this.bitsPerPixel * directory.getWidth()) - 1) / 8) / this.samplesPerPixel;
        // tag 273: StripOffsets
        long[] stripOffsets = directory.getTags().getLongs(273);
        // Each plane has its own offsets, so the strip count is the total offset count divided by
        // the plane count.
        this.stripTable = new StripTable(
                directory.getHeight(),
                stripOffsets.length / this.samplesPerPixel,
                directory.getRowsPerStrip());
        this.stripOffsets = new long[this.samplesPerPixel][];
        int numberOfStrips = stripOffsets.length / this.samplesPerPixel;
        long[] iterator = directory.getTags().getLongs(273);
        // Offsets are laid out plane after plane, e.g. 6 offsets and 3 planes give 2 strips per
        // plane, and plane i copies entries i*2 and i*2+1.
        for(int i = 0; i < this.samplesPerPixel; i++) {
            long[] result = new long[numberOfStrips];
            System.arraycopy(iterator, i * numberOfStrips, result, 0, numberOfStrips);
            this.stripOffsets[i] = result;
        }
    }

    /**
     * Routes the region to the subsampled path or the plain planar path, then records its top row
     * for the next call.
     */
    @Override
    protected byte[] readRegion(Rectangle2 region) {
        int startRow = region.getTop();
        byte[] result;
        // subsampled YCbCr data (photometric 6) unless the compression is 6 or 7
        if(getTargetFormat().photometric == 6 && directory.getCompression() != 7 &&
                directory.getCompression() != 6) {
            result = readSubsampledPlanes(region.Clone());
        }
        else {
            result = readPlanes(region.Clone());
        }

        // remember the start row of this region
        this.lastStartRow = startRow;

        return result;
    }

    /**
     * Reads a region from planar strips and returns it interleaved; the progress count
     * readBytesCount is in pixels, measured against width times height.
     */
    private byte[] readPlanes(Rectangle2 sourceRegion) {
        int requestedWidth = sourceRegion.getWidth();
        int startColumn = sourceRegion.getLeft();
        int requestedHeight = sourceRegion.getHeight();
        int endColumn = sourceRegion.getRight();
        int startRow = sourceRegion.getTop();
        int endRow = sourceRegion.getBottom();
        int size = requestedWidth * requestedHeight;
        int readBytesCount = 0;

        // do not skip read bytes if the left corner is changed
        if(this.lastStartRow == startRow) {
            // The one-element array serves as an out-parameter through which skipSamples reports
            // how many pixels are already covered.
            int[] readBytesHolder = { readBytesCount };
            rasterStream.skipSamples(size, readBytesHolder);
            readBytesCount = readBytesHolder[0];
        }

        // Selects the two-byte interleave only when every channel of the target format is 16 bits
        // wide.
        boolean sixteenBitPerPixel = true;
        for(int test : getTargetFormat().channels)
            sixteenBitPerPixel &= (test & 0xFFFF) == 16;

        byte[] result = allocateRegion(sourceRegion.Clone());
        int target = 0;

        if(readBytesCount < size) {
            // First plane byte still needed, e.g. 24 bits per pixel, startColumn 4, nothing read
            // and 3 planes gives 96 >> 3 = 12, then 12 / 3 = 4.
            int minByte = ((this.bitsPerPixel * (startColumn + readBytesCount)) >> 3) / samplesPerPixel;
            // Last plane byte needed; with endColumn 10 this is 239 >> 3 = 29, then 29 / 3 = 9, so
            // copyLength below is 6.
            int maxByte = ((this.bitsPerPixel * endColumn) - 1 >> 3) / samplesPerPixel;

            int copyLength = maxByte - minByte + 1;
            int stripIndex = 0;
            // A region starting at row 0 always begins in strip 0.
            if(startRow > 0)
                stripIndex = this.stripTable.getStripIndex(startRow);

            CancellationToken token = CancellationToken2.getCurrent();
            for(int currentY = startRow; readBytesCount < size && currentY < endRow; ) {
                // The strip index moves on only when the row reaches the next strip's first row
                // and the region's right edge matches clipRight.
                if(currentY == this.stripTable.getStripRow(stripIndex + 1) && this.clipRight == endColumn)
                    stripIndex++;

                // skip the rows of a strip that failed to decode
                if(currentY < this.skipToRow) {
                    // the skipped rows stay empty but count as read
                    readBytesCount += (this.skipToRow - currentY) * requestedWidth;
                    // The output offset advances by interleaved bytes, which is copyLength per
                    // plane times the number of planes for each skipped row.
                    target += (this.skipToRow - currentY) * copyLength * this.samplesPerPixel;
                    currentY = this.skipToRow;
                    continue;
                }

                // move the raster stream to the current row
                if(startColumn == this.clipLeft)
                    rasterStream.seek(startColumn, currentY);

                // do not read by blocks if clipped in any direction
                int readRows = 1;
                // A whole block is read only when the request spans a full plane row; it ends at
                // the strip end or the region end, e.g. currentY 5, next strip at 16 and endRow 40
                // give min(11, 35) = 11 rows.
                if(minByte == 0 && maxByte == this.lastColumn)
                    readRows = MathUtils.min(this.stripTable.getStripRow(stripIndex + 1) - currentY, endRow - currentY);

                // Pixel count the region must reach once this block is done, e.g. (5 + 11 - 5) *
                // 10 = 110 for startRow 5 and width 10.
                long skipMax = (long) (currentY + readRows - startRow) * requestedWidth;
                // Bytes to read from each plane for this block, e.g. 11 rows of 6 bytes is 66.
                long stripLen = (long)readRows * copyLength;

                StripReader2[] stripReaders = new StripReader2[this.samplesPerPixel];

                // One holder per plane, filled by its reader on each pass.
                RawImageData[] raw = ((RawImageData[])(ArrayUtils.unboxArray(ArrayUtils.newArray(TypeHelper.toType(RawImageData.class), this.samplesPerPixel))));
                for(int i = 0; i < this.samplesPerPixel; i++) {
                    // The strip base is read as an unsigned 32-bit value, then offset by the rows
                    // already passed in the strip and by minByte, e.g. row 5 in a strip starting
                    // at row 0 with rowStride 10 and minByte 4 gives base + 54.
                    long stripOffset = (this.stripOffsets[i][stripIndex] & 0xFFFF_FFFFL) +
                            (long) (currentY - this.stripTable.getStripRow(stripIndex)) *
                                    this.rowStride + minByte;

                    stripReaders[i] = new StripReader2(dataStream, stripOffset, stripLen);
                }

                // Each pass reads one chunk from every plane reader; the loop repeats on the same
                // readers until the decoded count reaches skipMax or a strip fails.
                while(true) {
                    // check that the operation was not cancelled
                    if(token.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    for(int i = 0; i < this.samplesPerPixel; i++) {
                        stripReaders[i].getReader().read(raw[i]);
                    }

                    // The pass counts as successful only if every plane's status is 0.
                    boolean success = ArrayUtils.allMatch(raw, new CadFilter<RawImageData>() {
                        @Override
                        public boolean accept(RawImageData data) {
                            return data.status == 0;
                        }
                    });

                    if(!success) {
                        // a decoding error is fatal unless a data recovery mode is set
                        if(options == null || options.getDataRecoveryMode() == 0) {
                            // The first failing plane supplies the detail name for the error
                            // message.
                            int erroredStripIndex = ArrayUtils.indexOf(raw, new CadFilter<RawImageData>() {
                                @Override
                                public boolean accept(RawImageData data) {
                                    return data.status != 0;
                                }
                            });
                            throw new CodedException(StringUtils.concat(new String[]{"Failed to decode the image strip ", Int32Helper.toString(stripIndex), ". Details: ", raw[erroredStripIndex].name}));
                        }

                        // skip all the strip upon any decoding error
                        this.skipToRow = this.stripTable.getStripRow(stripIndex + 1);
                    }
                    else {
                        // reorder data strips, converting from RRRGGGBBB to RGBRGBRGB
                        byte[] resultStrip = (((byte[])(ArrayFactory.of(2).create(byte.class, stripLen * this.samplesPerPixel))));
                        // Interleaves the planes, e.g. with 3 planes the output reads R G B for
                        // the first pixel, then the next R G B.
                        int index = 0;
                        if(sixteenBitPerPixel) {
                            // Each step copies two bytes per plane, e.g. R0 R1 G0 G1 B0 B1 for one
                            // 16-bit pixel.
                            for(long i = 0; i < stripLen; i += 2) {
                                for(int s = 0; s < this.samplesPerPixel; s++) {
                                    // copy both bytes of a 16-bit sample
                                    resultStrip[index++] = raw[s].data[(int)i];
                                    resultStrip[index++] = raw[s].data[(int)(i + 1)];
                                }
                            }
                        }
                        else {
                            // For other bit depths, one byte is taken from each plane in turn.
                            for(long i = 0; i < stripLen; i += 1) {
                                for(int s = 0; s < this.samplesPerPixel; s++) {
                                    resultStrip[index++] = raw[s].data[(int)i];
                                }
                            }
                        }

                        // decodeSamples raises readBytesCount by the pixels it decoded, capped by
                        // the region size it is given.
                        int[] readBytesHolder = { readBytesCount };
                        rasterStream.decodeSamples(resultStrip, resultStrip.length, size, readBytesHolder);
                        readBytesCount = readBytesHolder[0];

                        // copy the decoded samples to the result
                        System.arraycopy(resultStrip, 0, result, target, resultStrip.length);
                        // The output offset advances by the interleaved length just copied.
                        target += resultStrip.length;

                        // if not all rows of the block are read yet, keep reading the same strips
                        if(readBytesCount < skipMax)
                            continue;
                    }

                    // This is reached after a block finishes and also after a failed pass in
                    // recovery mode; in that case the block's rows add nothing to readBytesCount
                    // or target.
                    currentY += readRows;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads a region of YCbCr data whose chroma planes are subsampled, decoding chroma blocks and
     * cutting out the rows and columns that match the full-size luma bytes.
     */
    private byte[] readSubsampledPlanes(Rectangle2 sourceRegion) {
        int regionRequestedWidth = sourceRegion.getWidth();
        int regionStartColumn = sourceRegion.getLeft();
        int regionRequestedHeight = sourceRegion.getHeight();
        int regionEndColumn = sourceRegion.getRight();
        int regionStartRow = sourceRegion.getTop();
        int regionEndRow = sourceRegion.getBottom();
        int regionSize = regionRequestedWidth * regionRequestedHeight;

        // Horizontal and vertical subsampling factors, read as unsigned 16-bit values.
        int xSub = getTargetFormat().subsampling[0] & 0xFFFF;
        int ySub = getTargetFormat().subsampling[1] & 0xFFFF;
        // Row length of a chroma plane: the target stride divided by the horizontal factor.
        int yStride = (int) getTargetFormat().stride / xSub;

        // Chroma block columns covered by the request, e.g. xSub 2, columns 3 to 8 give blocks 1
        // through 7 / 2 = 3.
        int minXBlock = regionStartColumn / xSub;
        int maxXBlock = MathUtils.max(regionStartColumn, regionEndColumn - 1) / xSub;

        int readBytesCount = 0;

        byte[] resultRegion = allocateRegion(sourceRegion.Clone());
        int resultRegionOffset = 0;

        // do not skip read bytes if the left corner is changed
        if(this.lastStartRow == regionStartRow) {
            int[] readBytesHolder = { readBytesCount };
            rasterStream.skipSamples(regionSize, readBytesHolder);
            readBytesCount = readBytesHolder[0];
        }

        CancellationToken token = CancellationToken2.getCurrent();
        if(readBytesCount < regionSize) {
            // Same first and last plane bytes as in the plain planar path.
            int minByte = this.bitsPerPixel * (regionStartColumn + readBytesCount) / 8 / samplesPerPixel;
            int maxByte = ((this.bitsPerPixel * regionEndColumn) - 1) / 8 / samplesPerPixel;

            int copyLength = maxByte - minByte + 1;
            int stripIndex = 0;
            if(regionStartRow > 0)
                stripIndex = this.stripTable.getStripIndex(regionStartRow);

            for(int currentRow = regionStartRow; readBytesCount < regionSize && currentRow < regionEndRow; ) {
                if(currentRow == this.stripTable.getStripRow(stripIndex + 1) &&
                        this.clipRight == regionEndColumn) {
                    stripIndex++;
                }

                // skip the rows of a strip that failed to decode
                if(currentRow < this.skipToRow) {
                    // the skipped rows stay empty but count as read
                    readBytesCount += (this.skipToRow - currentRow) * regionRequestedWidth;
                    resultRegionOffset += (this.skipToRow - currentRow) * copyLength * this.samplesPerPixel;
                    currentRow = this.skipToRow;
                    continue;
                }

                // move the raster stream to the current row
                if(regionStartColumn == this.clipLeft)
                    rasterStream.seek(regionStartColumn, currentRow);

                // Chroma row holding the current row, e.g. row 5 with ySub 2 is chroma row 2.
                int readingRow = currentRow / ySub;

                // do not read by blocks if clipped in any direction
                int readRows = 1;
                // Records whether the block spans full rows, which decides how decoded chroma is
                // cut below.
                boolean readWholeRows = false;
                if(minByte == 0 && maxByte == this.lastColumn) {
                    readRows = MathUtils.min(this.stripTable.getStripRow(stripIndex + 1) -
                            currentRow, regionEndRow - currentRow);
                    readWholeRows = true;
                }

                // For one row at 5 with ySub 2: maxRow 2, readSamplesInRow (3 - 1 + 1) * 2 = 6,
                // decodedHeight (2 - 2 + 1) * 2 = 2.
                int maxRow = (currentRow + readRows - 1) / ySub;
                int readSamplesInRow = (maxXBlock - minXBlock + 1) * xSub;
                int decodedHeight = (maxRow - readingRow + 1) * ySub;

                long skipMax = (long) (currentRow + readRows - regionStartRow) * regionRequestedWidth;
                long stripLen = (long) readRows * copyLength;
                RawImageData[] raw = (RawImageData[])(ArrayUtils.unboxArray(ArrayUtils.newArray(TypeHelper.toType(RawImageData.class), this.samplesPerPixel)));
                StripReader2[] stripReaders = new StripReader2[this.samplesPerPixel];
                for(int i = 0; i < this.samplesPerPixel; i++) {
                    long stripOffset;
                    // Planes 1 and 2 are read as subsampled chroma; every other plane is read like
                    // a planar luma row.
                    if(i == 1 || i == 2) {
                        // The chroma offset is the chroma row times yStride plus minXBlock, less
                        // the chroma row where the strip starts; e.g. row 6, strip at 4, ySub 2,
                        // yStride 5, minXBlock 1 gives base + 15 + 1 - 10 = base + 6.
                        stripOffset = (this.stripOffsets[i][stripIndex] & 0xFFFF_FFFFL) +
                                ((long) readingRow * yStride + minXBlock) - (long) yStride *
                                this.stripTable.getStripRow(stripIndex) / ySub;

                        // Each chroma reader covers the full block of decoded samples:
                        // readSamplesInRow times decodedHeight.
                        stripReaders[i] = new StripReader2(dataStream, stripOffset, (long) readSamplesInRow * decodedHeight);
                    }
                    else {
                        // Same offset as in the plain planar path: strip base, then rows passed
                        // times rowStride, then minByte.
                        stripOffset = (this.stripOffsets[i][stripIndex] & 0xFFFF_FFFFL) +
                                (long) (currentRow - this.stripTable.getStripRow(stripIndex)) *
                                        this.rowStride + minByte;

                        stripReaders[i] = new StripReader2(dataStream, stripOffset, stripLen);
                    }
                }

                while(true) {
                    // check that the operation was not cancelled
                    if(token.isCancelled())
                        throw new OperationInterruptedException("The operation has been interrupted.");

                    for(int i = 0; i < this.samplesPerPixel; i++)
                        stripReaders[i].getReader().read(raw[i]);

                    boolean success = ArrayUtils.allMatch(raw, new CadFilter<RawImageData>() {
                        @Override
                        public boolean accept(RawImageData data) {
                            return data.status == 0;
                        }
                    });

                    if(!success) {
                        // a decoding error is fatal unless a data recovery mode is set
                        if(options == null || options.getDataRecoveryMode() == 0) {
                            int erroredStripIndex = ArrayUtils.indexOf(raw, new CadFilter<RawImageData>() {
                                @Override
                                public boolean accept(RawImageData data) {
                                    return data.status != 0;
                                }
                            });
                            throw new CodedException(StringUtils.concat(new String[]{"Failed to decode the image strip ", Int32Helper.toString(stripIndex), ". Details: ", raw[erroredStripIndex].name}));
                        }

                        // skip all the strip upon any decoding error
                        this.skipToRow = this.stripTable.getStripRow(stripIndex + 1);
                    }
                    else {
                        // decode raw samples to YCbCr
                        byte[][] yCbCr = new byte[this.samplesPerPixel][];
                        for(int i = 0; i < this.samplesPerPixel; i++) {
                            if(i == 1 || i == 2) {
                                // Decodes the chroma block with the directory's tags into a grid
                                // of readSamplesInRow by decodedHeight.
                                CodecFactory codecFactory = new CodecFactory(this.directory.getTags(), readSamplesInRow, decodedHeight);
                                byte[] result = codecFactory.decode(raw[i].data);
                                // scanLines ends up 1 either way, because readRows stays 1
                                // whenever rows are not read whole.
                                long outputLength = readWholeRows ? stripLen : copyLength;
                                int scanLines = readWholeRows ? 1 : readRows;

                                // The decoded chroma is used as it stands only for a whole-row
                                // block whose length already matches stripLen.
                                boolean direct = readWholeRows && result.length == outputLength;
                                byte[] chroma = direct ? result : new byte[(int) (outputLength * scanLines)];
                                if(!direct) {
                                    for(int s = 0; s < scanLines; s++) {
                                        // Source position is the row within the decoded block
                                        // times its width, plus the column offset within the first
                                        // block, e.g. (5 - 4) * 6 + 3 - 2 = 7.
                                        int srcPos = (int) ((currentRow + s - (long) readingRow * ySub) * readSamplesInRow +
                                                regionStartColumn - (long) minXBlock * xSub);
                                        int trgPos = (int) (s * outputLength);
                                        System.arraycopy(result, srcPos, chroma, trgPos, (int) outputLength);
                                    }
                                }

                                yCbCr[i] = chroma;
                            }
                            else {
                                // Planes that are not chroma pass through as read.
                                yCbCr[i] = raw[i].data;
                            }
                        }

                        // change band data order from RRRGGGBBB to RGBRGBRGB
                        byte[] planarModeBuffer = (((byte[]) (ArrayFactory.of(2).create(byte.class, stripLen * this.samplesPerPixel))));
                        // Byte-wise interleave into pixel order; unlike the plain path there is no
                        // two-byte case here.
                        for(long i = 0; i < stripLen; i += 1) {
                            for(long s = 0; s < this.samplesPerPixel; s++) {
                                int index = (int) (i * this.samplesPerPixel + s);
                                byte value = yCbCr[(int) s][(int) i];
                                planarModeBuffer[index] = value;
                            }
                        }

                        int[] readBytesHolder = { readBytesCount };
                        // Decoded pixels are added to readBytesCount through the out-parameter
                        // array, as in the plain path.
                        rasterStream.decodeSamples(planarModeBuffer, planarModeBuffer.length, regionSize, readBytesHolder);
                        readBytesCount = readBytesHolder[0];

                        // copy the decoded samples to the resultRegion buffer
                        System.arraycopy(planarModeBuffer, 0, resultRegion, resultRegionOffset, planarModeBuffer.length);
                        resultRegionOffset += planarModeBuffer.length;

                        // if not all rows of the block are read yet, keep reading the same strips
                        if(readBytesCount < skipMax)
                            continue;
                    }

                    // Reached after a finished block or after a failed pass in recovery mode,
                    // moving past the block's rows.
                    currentRow += readRows;
                    break;
                }
            }
        }

        return resultRegion;
    }
}
