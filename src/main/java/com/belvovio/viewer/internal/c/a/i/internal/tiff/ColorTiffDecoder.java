/*
 * Decodes one strip or block of a colour TIFF frame into 32-bit int pixels for a requested region.
 * The constructor builds a strip reader over the stream, lookup tables from the format info, an
 * optional codec for one photometric/compression case and an optional colour converter. renderTo
 * passes this object to an RgbRenderer as its RegionReader, and readRegion chooses the
 * single-strip path or the per-plane path by planarConfiguration. Both paths check memory first,
 * read raw bytes through the frame with the strip reader as its source, and convert them with a
 * data source built from the shared lookup tables.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.components.graphics.imaging.errors.decoding.DecodeException;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.decoders.DecoderBaseSingle;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.drawing3.internal.streams.DataSource;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.rendering.RegionReader;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.rendering.RgbRenderer;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.strips.StripDecoder;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.frames.TiffImageFrame;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.PixelDecoder;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.subsampling.SubsamplingConverter;
import com.belvovio.viewer.internal.tiff3.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.bitmap.ColorConverter2;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.sizing.BufferSizer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;

public class ColorTiffDecoder extends DecoderBaseSingle implements RegionReader {

    private final TiffImageFrame image;
    /**
     * Built once in the constructor from the format info and shared by every data source that the
     * read paths create.
     */
    private final int[][] lookupTables;
    private final PixelProcessor pixelSource;
    private final boolean usesPredictor;
    private final StripDecoder reader;
    private final LoadOptions2 iccProfile;
    private final PixelDecoder predictorDecoder;
    private final ColorConverter2 colorTransform;
    /**
     * Replaced on every read, so it only ever holds the data source of the most recent region.
     */
    private DataSource stripDecoder;

    public ColorTiffDecoder(TiffImageFrame image, DataReader stream, PixelProcessor pixelSource, Rectangle2 region, MemoryManager memoryMonitor) {
        super(image.getOptions(), memoryMonitor);
        this.pixelSource = pixelSource;
        this.image = image;
        // The strip reader's last argument is the frame's rows-per-strip value, whatever the local
        // is called.
        int samplesPerPixel = image.getRowsPerStrip();
        this.reader = new StripDecoder(stream, image.getOptions(), image.getHeight(), image.getStripOffsets(), image.getStripByteCounts(), samplesPerPixel);
        this.lookupTables = TiffColorConverter.createLookupTables(this.getFormatInfo());
        this.iccProfile = image.getLoadOptions();
        // True only when photometric is 6 and compression is neither 7 nor 6; it decides whether a
        // codec is built below and, in readPlanarPixels, whether planes 1 and 2 are read at
        // block-count size and upsampled.
        this.usesPredictor = this.getFormatInfo().photometric == 6 && image.getCompression() != 7 && image.getCompression() != 6;
        this.predictorDecoder = this.usesPredictor ? SubsamplingConverter.createCodec(image.getOptions(), image.getBlockWidth(), image.getBlockHeight(), this.getBufferOptions()) : null;
        // The converter exists when there are no load options or when they ask for ICC conversion;
        // otherwise it stays null and readRgbPixels skips that step.
        this.colorTransform = this.iccProfile == null || this.iccProfile.getUseIccProfileConversion() ? createIccConverter(this.getFormatInfo(), region.copy(), this.iccProfile) : null;
    }

    @Override
    public void renderTo(Rectangle2 region) {
        // The renderer gets the image width and block size and is given this object as the reader
        // it pulls regions from.
        RgbRenderer renderer = new RgbRenderer(this.image.getWidth(), this.image.getBlockWidth(), this.image.getBlockHeight(), this.pixelSource);
        renderer.render(region.copy(), this);
    }

    @Override
    public long getPixelStride() {
        // Matches the four bytes per pixel that both read paths use when they check memory.
        return 4L;
    }

    @Override
    public final int[] readRegion(int row, int col, int byteCount, Rectangle2 region) {
        // planarConfiguration 1 means all samples come from one strip, selected by row; any other
        // value reads one strip per colour plane.
        return this.getFormatInfo().planarConfiguration == 1 ? this.readRgbPixels(row, region) : this.readPlanarPixels(row, region);
    }

    @Override
    protected void releaseManagedResources() {
        // The converter is null when ICC conversion was not requested, so it is disposed only if
        // it was created, before the base class frees its own resources.
        if (this.colorTransform != null) {
            this.colorTransform.dispose();
        }
        super.releaseManagedResources();
    }

    private int[] readRgbPixels(int row, Rectangle2 region) {
        int expectedPixels = region.getWidth() * region.getHeight();
        // The memory budget is four bytes per output pixel, for example a 64 by 32 region gives
        // 2048 pixels and 8192 bytes, plus whatever extra the pixel source reports when it is a
        // BufferSizer.
        long dataLength = expectedPixels * 4L;
        BufferSizer sizer = TypeHelper.tryCast(this.pixelSource, BufferSizer.class);
        if (sizer != null) {
            dataLength += sizer.getExtraSize(dataLength);
        }
        this.image.checkMemory(dataLength);
        int[] pixels = new int[expectedPixels];
        // Sized for a whole block, not for the requested region, because a full block is decoded
        // and the data source then picks out the region.
        long bufferLength = (long)this.image.getBlockHeight() * this.image.getBlockWidth() * this.image.getBytesPerPixel();
        byte[] planeBuffer = (byte[])AllocatorFactory.getSharedAllocator(0).allocateArray((Class)Byte.TYPE, (long)bufferLength);
        // The strip must be selected before the reader becomes the frame's source, since
        // decodeBytes reads from whatever source is set.
        this.reader.selectStrip(row);
        this.image.setSource(this.reader);
        // With the codec only its encoded size is read from the strip; without it the read fills
        // the whole block buffer.
        int bytesToRead = this.usesPredictor ? (int)this.predictorDecoder.getEncodedSize() : planeBuffer.length;
        CacheKey errorSource = this.image.decodeBytes(planeBuffer, bytesToRead);
        // A failed read stops the whole region with a DecodeException carrying the read's label.
        if (!errorSource.isEnabled()) {
            throw new DecodeException(errorSource.getLabel());
        }
        // The codec's output, not the raw bytes, goes to the data source when the flag is set.
        ByteBuffer2 buffer = this.usesPredictor ? this.predictorDecoder.decode(planeBuffer) : new ByteArray(planeBuffer);
        this.stripDecoder = this.image.createDataSource(this.getFormatInfo(), this.lookupTables, region.copy(), false);
        this.stripDecoder.skip(0);
        // One-element array the callee can update in place; its value is not read again here.
        int[] lengthPosition = new int[]{0};
        this.stripDecoder.readInto(buffer, buffer.getLength(), pixels, expectedPixels, lengthPosition);
        // Colour conversion runs only when the converter exists and reports itself active, and
        // pixel correction runs after it on the whole pixel array.
        if (this.colorTransform != null && this.colorTransform.isActive()) {
            this.colorTransform.convert(pixels, region);
        }
        if (this.image.hasPixelCorrection()) {
            this.image.applyPixelCorrection(pixels, 0, pixels.length);
        }
        return pixels;
    }

    private int[] readPlanarPixels(int row, Rectangle2 region) {
        int expectedPixels = region.getWidth() * region.getHeight();
        long dataLength = (long)expectedPixels * 4L;
        BufferSizer sizer = TypeHelper.tryCast(this.pixelSource, BufferSizer.class);
        if (sizer != null) {
            dataLength += sizer.getExtraSize(dataLength);
        }
        this.image.checkMemory(dataLength);
        int[] pixels = new int[expectedPixels];
        int imagePixelCount = this.image.getBlockHeight() * this.image.getBlockWidth();
        // The sample count is masked as an unsigned 16-bit value; zero is rejected because it
        // divides the strip count below.
        int colorPlaneCount = this.getFormatInfo().samplesPerPixel & 0xFFFF;
        if (colorPlaneCount == 0) {
            throw new DecodeException("Invalid samples count 0");
        }
        byte[][] planeBuffers = new byte[colorPlaneCount][];
        SubsamplingConverter converter = null;
        if (this.usesPredictor) {
            converter = new SubsamplingConverter(this.image.getOptions(), this.image.getBlockWidth(), this.image.getBlockHeight());
        }
        // Strips are grouped plane by plane, for example 12 offsets and 3 planes give 4 strips per
        // plane, so plane 2 of row 1 reads strip 2 * 4 + 1 = 9.
        int stripsPerPlane = this.image.getStripOffsets().length / colorPlaneCount;
        int errorPlane = 0;
        while (errorPlane < colorPlaneCount) {
            this.reader.selectStrip(errorPlane * stripsPerPlane + row);
            this.image.setSource(this.reader);
            // Plane 0 always reads one byte per block pixel.
            int bytesToRead = imagePixelCount;
            // Planes 1 and 2 read only the converter's block count when the flag is set, and are
            // upsampled back to full size before interleaving.
            if (errorPlane == 1 || errorPlane == 2) {
                bytesToRead = this.usesPredictor ? converter.getBlockCount() : imagePixelCount;
            }
            byte[] planeBuffer = (byte[])AllocatorFactory.getSharedAllocator(0).allocateArray((Class)Byte.TYPE, (long)bytesToRead);
            CacheKey errorSource = this.image.decodeBytes(planeBuffer, bytesToRead);
            if (!errorSource.isEnabled()) {
                throw new DecodeException(errorSource.getLabel());
            }
            planeBuffers[errorPlane] = errorPlane == 1 || errorPlane == 2 ? (this.usesPredictor ? converter.upsample(planeBuffer) : planeBuffer) : planeBuffer;
            ++errorPlane;
        }
        byte[] planeBuffer = (byte[])AllocatorFactory.getSharedAllocator(0).allocateArray((Class)Byte.TYPE, (long)imagePixelCount * (long)colorPlaneCount);
        int i = 0;
        // Planes are interleaved sample by sample; with 3 planes, pixel 5 of plane 2 lands at
        // index 5 * 3 + 2 = 17.
        while ((long)i < (long)imagePixelCount) {
            for (long j = 0L; j < (long)colorPlaneCount; ++j) {
                planeBuffer[(int)((long)(i * colorPlaneCount) + j)] = planeBuffers[(int)j][i];
            }
            ++i;
        }
        // Unlike the single-strip path, the region is passed without copying and the result goes
        // straight back without colour conversion or pixel correction.
        this.stripDecoder = this.image.createDataSource(this.getFormatInfo(), this.lookupTables, region, false);
        this.stripDecoder.skip(0);
        int[] lengthPosition = new int[]{0};
        this.stripDecoder.readBytesInto(planeBuffer, planeBuffer.length, pixels, expectedPixels, lengthPosition);
        return pixels;
    }
}
