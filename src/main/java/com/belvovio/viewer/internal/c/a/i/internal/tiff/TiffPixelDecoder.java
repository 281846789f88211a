/*
 * Reads one strip or block of a TIFF frame as bytes and passes itself to a YCbCrRenderer as the
 * reader that supplies them; whole-region decoding through decodeRegion is not supported. A single
 * StripDecoder built in the constructor serves both read paths, and each read replaces the decoder
 * field with a new scanline filter for the region. When photometric is 6 and compression is
 * neither 7 nor 6, the flag turns on a codec for single-strip reads and block-count reads with
 * upsampling of planes 1 and 2 for per-plane reads. Every result goes through convertOutput before
 * it is returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.components.graphics.imaging.errors.decoding.DecodeException;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.decoders.ByteDecoderBase;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.strips.StripDecoder;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.frames.TiffImageFrame;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.subsampling.SubsamplingConverter;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.PixelDecoder;
import com.belvovio.viewer.internal.drawing3.internal.streams.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.rendering.ByteRegionReader;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.rendering.ColorConversionUtil;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.rendering.YCbCrRenderer;

public class TiffPixelDecoder extends ByteDecoderBase implements ByteRegionReader {
    private final TiffImageFrame image;
    private final boolean usesJpeg;
    private final StripDecoder tileReader;
    private final PixelDecoder predictor;
    private ScanlineFilter decoder;

    public TiffPixelDecoder(TiffImageFrame image, DataReader stream, RawDataSettings2 settings, RawDataProcessor processor) {
        super(stream, settings, processor, image);
        this.image = image;
        // The strip reader's last argument is the frame's rows-per-strip value, whatever the local
        // is called.
        int samplesPerPixel = image.getRowsPerStrip();
        this.tileReader = new StripDecoder(stream, image.getOptions(), image.getHeight(), image.getStripOffsets(), image.getStripByteCounts(), samplesPerPixel);
        // When the flag is false no codec is built, and both read paths take the raw bytes as they
        // are.
        this.usesJpeg = this.getFormatInfo().photometric == 6 && image.getCompression() != 7 && image.getCompression() != 6;
        if (this.usesJpeg) {
            this.predictor = SubsamplingConverter.createCodec(image.getOptions(), image.getBlockWidth(), image.getBlockHeight(), this.getBufferOptions());
        } else {
            this.predictor = null;
        }
    }

    @Override
    public void renderTo(Rectangle2 region) {
        // Custom raw-data settings take precedence over the default settings when present.
        YCbCrRenderer renderer = new YCbCrRenderer(this.image.getWidth(), this.image.getBlockWidth(), this.image.getBlockHeight(), this.rawDataProcessor, this.customRawDataSettings != null ? this.customRawDataSettings : this.rawDataSettings, this.loadOptions);
        renderer.render(region.copy(), this);
    }

    @Override
    public final byte[] readRegion(int row, int col, int byteCount, Rectangle2 region) {
        // planarConfiguration 1 reads the block from a single strip; any other value reads one
        // strip per plane and interleaves them.
        byte[] array = this.getFormatInfo().planarConfiguration == 1 ? this.readPlanarBytes(row, col, byteCount, region) : this.readChunkyBytes(row, col, byteCount, region);
        return this.convertOutput(array, region);
    }

    @Override
    protected byte[] decodeRegion(Rectangle2 region) {
        // Only block reads through renderTo are available; a whole-region decode always throws.
        throw new NotSupportedException();
    }

    private byte[] readPlanarBytes(int row, int col, int byteCount, Rectangle2 region) {
        int expectedPixels = region.getWidth() * region.getHeight();
        int pixelIndex = 0;
        long imagePixelCount = (long)this.image.getBlockHeight() * this.image.getBlockWidth();
        // Bytes per block pixel come from the custom format's bits per pixel when set, otherwise
        // from the frame, for example a 16 by 16 block at 24 bits gives 256 * 3 = 768.
        long bufferLength = imagePixelCount * (this.customRawDataSettings != null ? (long)this.customRawDataSettings.getPixelDataFormat().getBitsPerPixel() / 8L : (long)this.image.getBytesPerPixel());
        byte[] planeBuffer = (byte[])AllocatorFactory.getSharedAllocator(2).allocateArray(Byte.TYPE, bufferLength);
        // The strip is selected before the reader becomes the frame's source, since decodeBytes
        // reads from that source.
        this.tileReader.selectStrip(row);
        this.image.setSource(this.tileReader);
        // With the codec only its encoded size is read; otherwise the whole block buffer is
        // filled.
        int bytesToRead = this.usesJpeg ? (int)this.predictor.getEncodedSize() : planeBuffer.length;
        CacheKey errorSource = this.image.decodeBytes(planeBuffer, bytesToRead);
        if (!errorSource.isEnabled()) {
            throw new DecodeException(errorSource.getLabel());
        }
        ByteBuffer2 buffer = this.usesJpeg ? this.predictor.decode(planeBuffer) : new ByteArray(planeBuffer);
        this.decoder = this.image.createScanlineFilter(this.customRawDataSettings, this.getFormatInfo(), region);
        this.decoder.start(0);
        int[] lengthPosition = new int[]{0};
        this.decoder.loadBuffer(buffer, buffer.getLength(), expectedPixels, lengthPosition);
        // The returned bytes come from converting the decoded buffer itself, after it has been
        // loaded into the filter.
        return ColorConversionUtil.convertBuffer(buffer, region, this.rawDataSettings, this.image);
    }

    private byte[] readChunkyBytes(int row, int col, int byteCount, Rectangle2 region) {
        int expectedPixels = region.getWidth() * region.getHeight();
        int dataIndex = 0;
        int pixelsInImage = this.image.getBlockHeight() * this.image.getBlockWidth();
        // Masked as an unsigned 16-bit count and rejected when zero, since it divides the strip
        // count below.
        int colorPlaneCount = this.getFormatInfo().samplesPerPixel & 0xFFFF;
        if (colorPlaneCount == 0) {
            throw new DecodeException("Invalid samples count 0");
        }
        byte[][] planeBuffers = new byte[colorPlaneCount][];
        SubsamplingConverter converter = null;
        if (this.usesJpeg) {
            converter = new SubsamplingConverter(this.image.getOptions(), this.image.getBlockWidth(), this.image.getBlockHeight());
        }
        int stripsPerPlane = this.image.getStripOffsets().length / colorPlaneCount;
        for (int i = 0; i < colorPlaneCount; ++i) {
            // Strips are grouped by plane, for example 12 offsets and 3 planes put plane 2 of row
            // 1 at strip 9.
            this.tileReader.selectStrip(i * stripsPerPlane + row);
            this.image.setSource(this.tileReader);
            int bytesToRead = pixelsInImage;
            if (i == 1 || i == 2) {
                // Planes 1 and 2 read only the converter's block count when the flag is set, then
                // get upsampled to one byte per pixel.
                bytesToRead = this.usesJpeg ? converter.getBlockCount() : pixelsInImage;
            }
            byte[] planeBuffer = (byte[])AllocatorFactory.getSharedAllocator(0).allocateArray(Byte.TYPE, bytesToRead);
            CacheKey errorSource = this.image.decodeBytes(planeBuffer, bytesToRead);
            if (!errorSource.isEnabled()) {
                throw new DecodeException(errorSource.getLabel());
            }
            planeBuffers[i] = i == 1 || i == 2 ? (this.usesJpeg ? converter.upsample(planeBuffer) : planeBuffer) : planeBuffer;
        }
        byte[] buffer = (byte[])AllocatorFactory.getSharedAllocator(2).allocateArray(Byte.TYPE, (long)pixelsInImage * (long)colorPlaneCount);
        int i = 0;
        while (i < pixelsInImage) {
            for (int j = 0; j < colorPlaneCount; ++j) {
                // Interleaves sample by sample, for example with 3 planes pixel 5 of plane 2 goes
                // to index 17.
                buffer[i * colorPlaneCount + j] = planeBuffers[j][i];
            }
            ++i;
        }
        this.decoder = this.image.createScanlineFilter(this.customRawDataSettings, this.getFormatInfo(), region);
        this.decoder.start(0);
        int[] lengthPosition = new int[]{0};
        this.decoder.loadBytes(buffer, buffer.length, expectedPixels, lengthPosition);
        return ColorConversionUtil.convertBytes(buffer, region, this.rawDataSettings, this.image);
    }

}
