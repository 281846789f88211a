/*
 * Decodes a region of a TIFF frame whose strips are stored plane by plane, interleaving the planes
 * back into one byte stream. The constructor checks the strip offset and byte-count arrays and
 * splits them into one StripDecoder per colour plane. decodeRegion walks the region by pixel
 * index: it opens a new scanline filter when a strip is used up or a reset is pending, reads the
 * same span from each plane's strip, interleaves the spans, feeds them to the filter and copies
 * them to the output. When a plane reads short, decoding either ends with DecodeException or, in
 * data-recovery mode, skips rows below the one nextCode returns. decodeInterleavedStrips follows
 * the same loop for one photometric/compression case, with planes 1 and 2 upsampled.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.components.graphics.imaging.errors.decoding.DecodeException;
import com.belvovio.viewer.internal.components.graphics.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.decoders.ByteDecoderBase;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.strips.StripDecoder;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.frames.TiffImageFrame;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.Allocator;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.subsampling.SubsamplingConverter;
import com.belvovio.viewer.internal.drawing3.internal.streams.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.components.graphics.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.components.graphics.imaging.threading.CancellationTokens;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ArrayHelper2;

public class StripImageDecoder extends ByteDecoderBase {
    private final TiffImageFrame image;
    /**
     * Bytes in one full image row for all samples, rounded up to whole bytes.
     */
    private final int rowBytes;
    /**
     * Holds the frame's rows-per-strip value, which caps how many rows one strip buffer covers.
     */
    private final int samplesPerPixel;
    private final StripDecoder[] stripReaders;
    /**
     * Rows above this value are skipped after a recovered read error; it starts at zero, so
     * nothing is skipped until an error sets it.
     */
    private int skipBelowRow;
    /**
     * Bytes each plane holds for the current strip; with needsReset it decides when the next strip
     * must be opened.
     */
    private int bufferedBytes;
    /**
     * Forces the next loop pass to select a strip and build a new scanline filter.
     */
    private boolean needsReset;
    /**
     * Rebuilt on every strip change in decodeInterleavedStrips, because its height is the row
     * count of that strip.
     */
    private SubsamplingConverter planarConverter;
    /**
     * Null until the first strip is opened; it tracks bytes consumed and pixels placed for the
     * current strip.
     */
    private ScanlineFilter decompressor;
    private final Rectangle2 region = new Rectangle2();

    public StripImageDecoder(TiffImageFrame image, DataReader stream, RawDataSettings2 pixelDataFormat, RawDataProcessor pixelLoadOptions, Rectangle2 region) {
        super(stream, pixelDataFormat, pixelLoadOptions, image);
        this.image = image;
        region.copyTo(this.region);
        this.samplesPerPixel = image.getRowsPerStrip();
        // Rounds up to whole bytes, for example width 100 at 24 bits gives (2400 + 7) / 8 = 300,
        // and width 10 at 1 bit gives 2.
        this.rowBytes = (this.image.getWidth() * this.getFormatInfo().bitsPerPixel + 7) / 8;
        // The sample count is masked as an unsigned 16-bit value and rejected when zero, since it
        // divides both arrays below.
        int colorPlaneCount = this.getFormatInfo().samplesPerPixel & 0xFFFF;
        TiffImageOptions imageOptions = image.getOptions();
        // 273 and 279 are the strip offsets and strip byte counts tags
        long[] stripOffsets = imageOptions.getCachedLongArray(273);
        if (colorPlaneCount == 0) {
            throw new DecodeException(StringHelper.format("Invalid samples count {0}", new Object[]{Integer.valueOf(imageOptions.getSamplesPerPixel())}));
        }
        int stripsPerPlane = stripOffsets.length / colorPlaneCount;
        // The offsets must split evenly into planes, for example 6 offsets over 3 planes give 2
        // strips per plane, while 7 fail here.
        if (stripOffsets.length % colorPlaneCount != 0) {
            throw new DecodeException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}", new Object[]{Integer.valueOf(stripOffsets.length), Integer.valueOf(imageOptions.getSamplesPerPixel())}));
        }
        long[] imageOffsets = imageOptions.getCachedLongArray(279);
        // Byte counts must match the offsets one to one, so each plane's slice pairs an offset
        // with its length.
        if (imageOffsets.length % colorPlaneCount != 0 || imageOffsets.length != stripOffsets.length) {
            throw new DecodeException(StringHelper.format("Invalid strip bytes count {0} for samples count {1}", new Object[]{Integer.valueOf(imageOffsets.length), Integer.valueOf(imageOptions.getSamplesPerPixel())}));
        }
        this.stripReaders = new StripDecoder[colorPlaneCount];
        // Each plane gets a contiguous slice, for example with 2 strips per plane plane 1 takes
        // entries 2 and 3 of both arrays.
        for (int i = 0; i < colorPlaneCount; ++i) {
            long[] planeOffsets = new long[stripsPerPlane];
            long[] planeBytes = new long[stripsPerPlane];
            System.arraycopy(imageOptions.getCachedLongArray(273), i * stripsPerPlane, planeOffsets, 0, stripsPerPlane);
            System.arraycopy(imageOptions.getCachedLongArray(279), i * stripsPerPlane, planeBytes, 0, stripsPerPlane);
            this.stripReaders[i] = new StripDecoder(stream, imageOptions, image.getHeight(), planeOffsets, planeBytes, this.samplesPerPixel);
        }
    }

    @Override
    protected byte[] decodeRegion(Rectangle2 region) {
        // For photometric 6 with compression neither 7 nor 6, the other loop upsamples planes 1
        // and 2.
        if (this.getFormatInfo().photometric == 6 && this.image.getCompression() != 7 && this.image.getCompression() != 6) {
            return this.decodeInterleavedStrips(region.copy());
        }
        byte[] pixels = this.createOutputBuffer(region.copy());
        int pixelPosition = 0;
        int expectedPixels = region.getWidth() * region.getHeight();
        int colorPlaneCount = this.getFormatInfo().samplesPerPixel & 0xFFFF;
        int pixelIndex = 0;
        // One strip's worth of interleaved bytes, capped by the image height, for example 300 row
        // bytes and 16 rows per strip give 4800, which is 1600 per plane for 3 planes.
        long bufferLength = (long)this.rowBytes * (long)MathHelper.Min(this.samplesPerPixel, this.image.getHeight());
        Allocator allocator = AllocatorFactory.getSharedAllocator(0);
        byte[] planeBuffer = (byte[])allocator.allocateArray(Byte.TYPE, bufferLength);
        byte[][] planeBuffers = new byte[colorPlaneCount][];
        for (int i = 0; i < colorPlaneCount; ++i) {
            planeBuffers[i] = (byte[])allocator.allocateArray(Byte.TYPE, bufferLength / (long)colorPlaneCount);
        }
        CancellationToken cancellationToken = CancellationTokens.current();
        int[] lengthPosition = new int[]{0};
        while (pixelIndex < expectedPixels) {
            // Cancellation is checked once per chunk, so a long region can be stopped between
            // strip reads.
            if (cancellationToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int consumedBytes = 0;
            // Maps the linear pixel index to an image row, for example region width 50, top 10 and
            // index 120 give row 12.
            int row = pixelIndex / region.getWidth() + region.getTop();
            // After a recovered error, pixels are skipped through the current filter; if that
            // reaches the end of the region the loop ends, otherwise a reset opens a fresh strip
            // for the next row.
            if (row < this.skipBelowRow) {
                if (this.decompressor != null) {
                    lengthPosition[0] = pixelIndex;
                    this.decompressor.skipPixels(expectedPixels, lengthPosition);
                    if ((pixelIndex = lengthPosition[0]) == expectedPixels) continue;
                }
                this.needsReset = true;
                continue;
            }
            boolean finished = false;
            if (this.decompressor != null) {
                consumedBytes = this.decompressor.getConsumedBytes();
                finished = this.decompressor.isFinished();
            }
            boolean stripChanged = false;
            // On the first pass the filter is null, so consumed and buffered bytes are both zero
            // and this opens the first strip; later it opens the next strip once all planes' bytes
            // for the current one are consumed and the filter is not finished.
            if (this.needsReset || consumedBytes == this.bufferedBytes * colorPlaneCount && !finished) {
                stripChanged = true;
                // Plane 0's reader chooses the strip and returns its first row; the other planes
                // select the same strip below.
                int stripStartRow = this.stripReaders[0].selectStripByCode(row);
                this.decompressor = this.image.createScanlineFilter(this.customRawDataSettings, this.getFormatInfo(), this.region.copy());
                int remainingRows = this.image.getHeight() - stripStartRow;
                int planeSamplesPerPixel = MathHelper.Min(remainingRows, this.samplesPerPixel);
                // Bytes per plane for this strip, for example height 100, strip start 96 and 16
                // rows per strip give 4 rows, and 4 * 300 / 3 = 400 bytes per plane.
                this.bufferedBytes = planeSamplesPerPixel * this.rowBytes / colorPlaneCount;
                this.decompressor.start(stripStartRow);
                this.needsReset = false;
            }
            lengthPosition[0] = pixelIndex;
            if (this.decompressor != null) {
                this.decompressor.skipPixels(expectedPixels, lengthPosition);
            }
            // The filter may skip past the region's end, which ends the loop without another read.
            if ((pixelIndex = lengthPosition[0]) >= expectedPixels) continue;
            int[] actualPlaneBytes = new int[colorPlaneCount];
            CacheKey[] errorSources = new CacheKey[colorPlaneCount];
            // The rest of this strip per plane, capped at the plane buffer size, for example 3000
            // consumed over 3 planes is 1000, and min(1000 + 1600, 1600) - 1000 = 600.
            int bytesToRead = MathHelper.Min(this.decompressor.getConsumedBytes() / colorPlaneCount + planeBuffers[0].length, this.bufferedBytes) - this.decompressor.getConsumedBytes() / colorPlaneCount;
            for (int planeIndex = 0; planeIndex < colorPlaneCount; ++planeIndex) {
                if (stripChanged) {
                    // Other plane readers are moved only when the strip changed; otherwise each
                    // keeps reading where it stopped.
                    this.stripReaders[planeIndex].selectStripByCode(row);
                }
                this.image.setSource(this.stripReaders[planeIndex]);
                errorSources[planeIndex] = this.image.decodeBytes(planeBuffers[planeIndex], bytesToRead);
                // The read reports how many bytes it actually produced, which is compared with the
                // request below.
                actualPlaneBytes[planeIndex] = errorSources[planeIndex].getBytesRead();
            }
            final int _bytesToRead = bytesToRead;
            boolean bytesMatch = ArrayHelper2.allMatchInts(actualPlaneBytes, new ArrayHelper2.IntPredicate() {
                @Override
                public boolean test(int value) {
                    return value == _bytesToRead;
                }
            });
            final int[] targetBytes = new int[]{bytesToRead};
            if (!bytesMatch) {
                // When a plane came up short, the interleave length comes from this reducer, which
                // returns the smaller of its two arguments when the second is not bytesToRead and
                // the first otherwise.
                targetBytes[0] = ArrayHelper2.reduce(actualPlaneBytes, new ArrayHelper2.IntReducer() {
                    @Override
                    public int apply(int current, int result) {
                        return result != _bytesToRead ? Math.min(current, result) : current;
                    }
                });
            }
            boolean allShorts = true;
            int[] bitsPerSample = this.getFormatInfo().bitsPerSample;
            int mask = 16;
            // The two-byte interleave is used only if every sample is exactly 16 bits; any other
            // width falls back to byte by byte.
            for (int bits : bitsPerSample) {
                if ((bits & 0xFFFF) == mask) continue;
                allShorts = false;
                break;
            }
            int outIndex = 0;
            if (allShorts) {
                // 16-bit samples are interleaved two bytes at a time
                for (int index = 0; index < targetBytes[0]; index += 2) {
                    for (int planeIndex = 0; planeIndex < colorPlaneCount; ++planeIndex) {
                        planeBuffer[outIndex++] = planeBuffers[planeIndex][index];
                        planeBuffer[outIndex++] = planeBuffers[planeIndex][index + 1];
                    }
                }
            } else {
                // Byte interleave, for example with 3 planes, index 2 writes positions 6, 7 and 8.
                for (int index = 0; index < targetBytes[0]; ++index) {
                    for (int planeIndex = 0; planeIndex < colorPlaneCount; ++planeIndex) {
                        planeBuffer[outIndex++] = planeBuffers[planeIndex][index];
                    }
                }
            }
            // From here on the count covers all planes, which is the length given to the filter
            // and copied to the output.
            bytesToRead = colorPlaneCount * bytesToRead;
            lengthPosition[0] = pixelIndex;
            if (this.decompressor != null) {
                this.decompressor.loadBytes(planeBuffer, bytesToRead, expectedPixels, lengthPosition);
            }
            pixelIndex = lengthPosition[0];
            // The interleaved bytes are also appended to the output buffer at the running
            // position, separately from the filter's pixel index.
            BufferUtils.copyBufferRange(new ByteArray(planeBuffer), 0L, new ByteArray(pixels), pixelPosition, bytesToRead);
            pixelPosition += bytesToRead;
            if (bytesMatch) continue;
            // The failing plane is the first whose count equals the interleave length chosen
            // above.
            int errorPlane = ArrayHelper2.indexOfMatch(actualPlaneBytes, new ArrayHelper2.IntPredicate() {
                @Override
                public boolean test(int value) {
                    return value == targetBytes[0];
                }
            });
            // Any non-zero recovery mode resumes at the row nextCode returns for that plane's
            // reader instead of failing, with a reset to open that strip.
            if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                this.skipBelowRow = this.stripReaders[errorPlane].nextCode(row);
                this.needsReset = true;
                continue;
            }
            throw new DecodeException(StringHelper.format("The strip {0} in {1} colour plane has corrupted data and cannot be decoded. Error: {2}", new Object[]{Integer.valueOf(this.stripReaders[errorPlane].getStripIndex()), Integer.valueOf(errorPlane), errorSources[errorPlane].getLabel()}));
        }
        return pixels;
    }

    private byte[] decodeInterleavedStrips(Rectangle2 region) {
        int expectedPixels = region.getWidth() * region.getHeight();
        int colorPlaneCount = this.getFormatInfo().samplesPerPixel & 0xFFFF;
        int pixelIndex = 0;
        // Same buffer sizing as decodeRegion: one strip of interleaved bytes, split evenly into
        // per-plane buffers.
        long bufferLength = (long)this.rowBytes * (long)MathHelper.Min(this.samplesPerPixel, this.image.getHeight());
        Allocator allocator = AllocatorFactory.getSharedAllocator(0);
        byte[] planeBuffer = (byte[])allocator.allocateArray(Byte.TYPE, bufferLength);
        byte[][] planeBuffers = new byte[colorPlaneCount][];
        for (int i = 0; i < colorPlaneCount; ++i) {
            planeBuffers[i] = (byte[])allocator.allocateArray(Byte.TYPE, bufferLength / (long)colorPlaneCount);
        }
        byte[] pixels = this.createOutputBuffer(region.copy());
        int pixelPosition = 0;
        CancellationToken cancellationToken = CancellationTokens.current();
        int[] lengthPosition = new int[]{0};
        while (pixelIndex < expectedPixels) {
            if (cancellationToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int consumedBytes = 0;
            int row = pixelIndex / region.getWidth() + region.getTop();
            if (row < this.skipBelowRow) {
                if (this.decompressor != null) {
                    lengthPosition[0] = pixelIndex;
                    this.decompressor.skipPixels(expectedPixels, lengthPosition);
                    if ((pixelIndex = lengthPosition[0]) == expectedPixels) continue;
                }
                this.needsReset = true;
                continue;
            }
            boolean finished = false;
            if (this.decompressor != null) {
                consumedBytes = this.decompressor.getConsumedBytes();
                finished = this.decompressor.isFinished();
            }
            boolean stripChanged = false;
            // As in decodeRegion, the null filter on the first pass makes both counts zero, so the
            // first strip is always opened and the filter is never null when loadBytes runs below.
            if (this.needsReset || consumedBytes == this.bufferedBytes * colorPlaneCount && !finished) {
                stripChanged = true;
                int stripStartRow = this.stripReaders[0].selectStripByCode(row);
                this.decompressor = this.image.createScanlineFilter(this.customRawDataSettings, this.getFormatInfo(), this.region.copy());
                int remainingRows = this.image.getHeight() - stripStartRow;
                int i = MathHelper.Min(remainingRows, this.samplesPerPixel);
                this.bufferedBytes = i * this.rowBytes / colorPlaneCount;
                this.decompressor.start(stripStartRow);
                this.needsReset = false;
                // Built with the image width and this strip's row count, so its block count and
                // upsampling match the strip just opened.
                this.planarConverter = new SubsamplingConverter(this.image.getOptions(), this.image.getWidth(), i);
            }
            lengthPosition[0] = pixelIndex;
            if (this.decompressor != null) {
                this.decompressor.skipPixels(expectedPixels, lengthPosition);
            }
            if ((pixelIndex = lengthPosition[0]) >= expectedPixels) continue;
            int[] actualPlaneBytes = new int[colorPlaneCount];
            int[] expectedPlaneBytes = new int[colorPlaneCount];
            CacheKey[] errorSources = new CacheKey[colorPlaneCount];
            int bytesToRead = MathHelper.Min(this.decompressor.getConsumedBytes() / colorPlaneCount + planeBuffers[0].length, this.bufferedBytes) - this.decompressor.getConsumedBytes() / colorPlaneCount;
            for (int index = 0; index < colorPlaneCount; ++index) {
                if (stripChanged) {
                    this.stripReaders[index].selectStripByCode(row);
                }
                this.image.setSource(this.stripReaders[index]);
                // Planes 1 and 2 are stored subsampled
                expectedPlaneBytes[index] = index == 1 || index == 2 ? this.planarConverter.getBlockCount() : bytesToRead;
                errorSources[index] = this.image.decodeBytes(planeBuffers[index], expectedPlaneBytes[index]);
                actualPlaneBytes[index] = errorSources[index].getBytesRead();
            }
            boolean bytesMatch = true;
            int errorPlane = 0;
            // The first plane whose count differs from its expectation is taken as the failing
            // one, and its actual count limits the interleave below.
            for (int i = 0; i < colorPlaneCount; ++i) {
                if (actualPlaneBytes[i] == expectedPlaneBytes[i]) continue;
                errorPlane = i;
                bytesMatch = false;
                break;
            }
            int targetBytes = bytesMatch ? bytesToRead : actualPlaneBytes[errorPlane];
            byte[][] resampledPlaneBuffers = new byte[colorPlaneCount][];
            for (int i = 0; i < colorPlaneCount; ++i) {
                // Planes 1 and 2 are upsampled before interleaving so every plane has one byte per
                // pixel.
                resampledPlaneBuffers[i] = i == 1 || i == 2 ? this.planarConverter.upsample(planeBuffers[i]) : planeBuffers[i];
            }
            for (int index2 = 0; index2 < targetBytes; ++index2) {
                for (int i = 0; i < colorPlaneCount; ++i) {
                    // Always byte by byte here, for example with 3 planes, index 4 of plane 1 goes
                    // to position 13.
                    planeBuffer[index2 * colorPlaneCount + i] = resampledPlaneBuffers[i][index2];
                }
            }
            bytesToRead = colorPlaneCount * bytesToRead;
            lengthPosition[0] = pixelIndex;
            this.decompressor.loadBytes(planeBuffer, bytesToRead, expectedPixels, lengthPosition);
            pixelIndex = lengthPosition[0];
            BufferUtils.copyBufferRange(new ByteArray(planeBuffer), 0L, new ByteArray(pixels), pixelPosition, bytesToRead);
            pixelPosition += bytesToRead;
            if (bytesMatch) continue;
            // Any non-zero recovery mode resumes at the row nextCode returns for the failing plane
            // instead of throwing.
            if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                this.skipBelowRow = this.stripReaders[errorPlane].nextCode(row);
                this.needsReset = true;
                continue;
            }
            throw new DecodeException(StringHelper.format("The strip {0} in {1} colour plane has corrupted data and cannot be decoded. Error: {2}", new Object[]{Integer.valueOf(this.stripReaders[errorPlane].getStripIndex()), Integer.valueOf(errorPlane), errorSources[errorPlane].getLabel()}));
        }
        return pixels;
    }

}
