/*
 * Reads one strip of an image as bytes and turns it into a colour-converted region for a YCbCr
 * renderer. decodeRegion builds the renderer with this decoder as its source. readRegion picks a
 * combined-buffer or per-plane path by planar configuration and passes the result to the inherited
 * convertRegion. Both paths locate data through the header's per-strip offsets and byte counts and
 * read it through the inherited stream. They then run a scanline filter over it and call
 * ColorConversionUtil. For photometric 6 with compression other than 6 or 7, colour planes first
 * go through a codec or upsampler.
 */
package com.belvovio.viewer.internal.imaging.stripdecode;

import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.render.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.decoders.ByteDecoderBase;
import com.belvovio.viewer.internal.core.shared.imaging.internal.rendering.ByteRegionReader;
import com.belvovio.viewer.internal.core.shared.imaging.internal.rendering.ColorConversionUtil;
import com.belvovio.viewer.internal.core.shared.imaging.internal.rendering.YCbCrRenderer;
import com.belvovio.viewer.internal.drawing3.internal.streams.ScanlineFilter;
import com.belvovio.viewer.internal.core.shared.imaging.internal.memory2.AllocatorFactory;

/**
 * Whole-rectangle decoding is not supported; data is produced strip by strip through readRegion.
 */
public class SeparatePlaneDecoder extends ByteDecoderBase implements ByteRegionReader {
    private final ImageHeader source;
    private final boolean useTransform;
    private final PixelDecoder transformer;
    private final int planeCount;

    /**
     * Initializes a new instance of the {@link SeparatePlaneDecoder} class.
     *
     * @param imageHeader The TIFF image info.
     * @param dataReader  Data reader instance.
     * @param settings    TIFF settings.
     * @param processor   The image options.
     */
    public SeparatePlaneDecoder(
        ImageHeader imageHeader,
        DataReader dataReader,
        RawDataSettings2 settings,
        RawDataProcessor processor) {
        super(dataReader, settings, processor, imageHeader);
        this.source = imageHeader;

        // Only the low 16 bits of the sample count are kept, as a non-negative value; readPlanar
        // reads this many strips per call.
        this.planeCount = getSettings().samplesPerPixel & 0xFFFF;

        // Photometric 6 with a compression other than 6 or 7 turns on the codec in readSinglePlane
        // and the upsampler for planes 1 and 2 in readPlanar.
        useTransform = getSettings().photometric == 6
            && source.getCompression() != 7
            && source.getCompression() != 6;

        if (useTransform) {
            // Without the transform the codec stays null; its only use is guarded by useTransform.
            this.transformer = SubsamplingBase.createCodec(source.getDirectory(), source.getBlockWidth(), source.getBlockHeight(), getProcessorContext());
        } else {
            this.transformer = null;
        }
    }

    /**
     * decode the specified rectangle.
     *
     * @param rect The rectangle.
     */
    @Override
    public void decodeRegion(final Rectangle2 rect) {
        // The renderer gets the inherited colour tables and decode options, plus the caller's
        // options if set, else the default processor.
        final YCbCrRenderer decoder = new YCbCrRenderer(
            source.getWidth(),
            source.getBlockWidth(),
            source.getBlockHeight(),
            this.tables,
            this.options != null ? this.options : this.defaultProcessor,
            this.decodeOptions);

        decoder.render(rect, this);
    }

    @Override
    public final byte[] readRegion(int strip, final int left, final int top, final Rectangle2 r) {
        // planarConfiguration 1 reads one combined strip; any other value reads one strip per
        // plane.
        byte[] imageBuffer = getSettings().planarConfiguration == 1
            ? readSinglePlane(strip, left, top, r)
            : readPlanar(strip, left, top, r);

        return convertRegion(imageBuffer, r);
    }

    @Override
    protected byte[] decodeRectangle(Rectangle2 rect) {
        // Always throws, so callers must go through readRegion.
        throw new NotSupportedException();
    }

    private byte[] readSinglePlane(int strip, final int left, final int top, final Rectangle2 r) {
        // Parallel header arrays give the strip's byte count and offset; the count is narrowed to
        // int to size the buffer.
        long count = source.getByteCounts()[strip];
        long offset = source.getOffsets()[strip];

        byte[] bytes = new byte[(int) count];
        this.stream.readBytes(bytes, 0, offset, count);

        ByteBuffer2 buffer = useTransform
            ? this.transformer.decode(bytes)
            : new ByteArray(bytes);

        // The filter is set up for the rectangle and asked for width times height samples, e.g. 50
        // for a 10x5 rectangle; the buffer is colour-converted afterwards.
        ScanlineFilter decompressor = source.createFilter(this.options, this.getSettings(), r.copy());
        int[] decompressedCount = {0};
        decompressor.decode(buffer, buffer.getLength(), r.getWidth() * r.getHeight(), decompressedCount);

        return ColorConversionUtil.convert(buffer, r.copy(), this.defaultProcessor, source);
    }

    private byte[] readPlanar(int strip, final int left, final int top, final Rectangle2 r) {
        byte[][] planes = new byte[this.planeCount][];
        SubsamplingBase upsampler = null;

        if (useTransform) {
            upsampler = new SubsamplingBase(source.getDirectory(), source.getBlockWidth(), source.getBlockHeight());
        }

        // Offsets list every strip of plane 0 first, then plane 1, and so on, so strip i of plane
        // p is entry p * stripCount + i; 3 planes with 6 offsets put strip 1 of plane 2 at entry
        // 5.
        int stripCount = source.getOffsets().length / this.planeCount;

        // Read each plane separately and upsample the colour planes if necessary
        for (int planeIndex = 0; planeIndex < this.planeCount; planeIndex++) {
            int s = planeIndex * stripCount + strip;
            long count = source.getByteCounts()[s];
            long offset = source.getOffsets()[s];

            byte[] bytes = new byte[(int) count];
            this.stream.readBytes(bytes, 0, offset, count);

            // Only planes 1 and 2 are upsampled, and only when the transform is on.
            if (planeIndex == 1 || planeIndex == 2) {
                planes[planeIndex] = useTransform ? upsampler.upsample(bytes) : bytes;
            } else {
                planes[planeIndex] = bytes;
            }
        }

        // Interleave the planes into chunky format
        byte[] interleaved = (byte[]) AllocatorFactory.getSharedAllocator(0)
            .allocate(byte.class, (long) source.getBlockWidth() * source.getBlockHeight() * this.planeCount);

        // Covers the full block pixel by pixel in plane order; a plane that runs out supplies 0,
        // so planes of lengths 4, 2 and 2 make pixel 3 plane0[3], 0, 0.
        for (long pixelIndex = 0; pixelIndex < (long) source.getBlockWidth() * source.getBlockHeight(); pixelIndex++) {
            for (long p = 0; p < this.planeCount; p++) {
                interleaved[(int) (pixelIndex * this.planeCount + p)] = pixelIndex < planes[(int) p].length ? planes[(int) p][(int) pixelIndex] : 0;
            }
        }

        final int length = r.getWidth() * r.getHeight();

        final ScanlineFilter decompressor = this.source.createFilter(this.options, this.getSettings(), r);
        final int[] decompressedCount = {0};
        // The filter works on the interleaved buffer with the rectangle's pixel count as its
        // target, and that same buffer is then colour-converted.
        decompressor.decode(interleaved, interleaved.length, length, decompressedCount);

        return ColorConversionUtil.convert(interleaved, r.copy(), this.defaultProcessor, source);
    }
}
