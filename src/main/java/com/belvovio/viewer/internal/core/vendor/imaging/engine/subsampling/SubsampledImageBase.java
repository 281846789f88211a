/*
 * Validates the YCbCr subsampling settings and the image size, then supplies the block geometry
 * shared by the packers, unpackers and passthrough transforms that extend it. The static
 * createTransform and createUnpacker both choose from the same photometric, compression and
 * extra-sample test, so data packed by one can be unpacked by the other. It also moves a single
 * chroma plane between full resolution and one byte per block.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling;

import com.belvovio.viewer.internal.core.vendor.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.arrays.Strings;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.tiff.values2.ShortArrayTagValue;

public class SubsampledImageBase {

    /**
     * Horizontal and vertical subsampling factors; each is at least 1 once construction succeeds.
     */
    protected final int subsampleH;
    protected final int subsampleV;
    protected final int width;
    protected final int height;
    /**
     * Size of the block grid; for example, width 640 with subsampleH 2 gives 320 blocks across.
     */
    protected final int blocksAcross;
    protected final int blocksDown;
    /**
     * Number of extra samples per pixel, read from tag 338; it is 0 when the tag is absent.
     */
    protected final int extraChannels;

    /**
     * Takes the image size from the options; getImageWidth and getImageLength are cast to int
     * before the checks run.
     */
    public SubsampledImageBase(TiffOptions2 options) {
        this(options, (int) options.getImageWidth(), (int) options.getImageLength());

    }

    /**
     * The checks run in this order: null options, a photometric other than 6 or 8, zero factors, a
     * negative size, a size that is not a multiple of the factors, and an interleaved buffer that
     * is too large. Each failure throws before the remaining fields are set.
     */
    public SubsampledImageBase(TiffOptions2 options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException3("options");
        } else if (options.getPhotometric() != 6 && options.getPhotometric() != 8) {
            throw new DecodingException("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");
        } else {
            this.width = width;
            this.height = height;
            // Masking with 0xFFFF keeps each factor between 0 and 65535, so it is never negative.
            subsampleH = options.getYCbCrSubsampling()[0] & '\uffff';
            subsampleV = options.getYCbCrSubsampling()[1] & '\uffff';
            if (subsampleH == 0 || subsampleV == 0) {
                throw new DecodingException(Strings.format("Invalid YCbCr subsampling factors YCbCrSubsampleHoriz={0}, YCbCrSubsampleVert={1}.", new Object[]{subsampleH, subsampleV}));
            } else if (this.width < 0 || this.height < 0) {
                throw new DecodingException(Strings.format("Invalid image size width={0}, height={1}.", new Object[]{width, height}));
            } else if (this.width % subsampleH != 0) {
                throw new DecodingException(Strings.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.", new Object[]{width, subsampleH}));
            } else if (this.height % subsampleV != 0) {
                throw new DecodingException(Strings.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.", new Object[]{height, subsampleV}));
            } else {
                extraChannels = getExtraChannelCount(options);
                // The product is taken in long so the test itself cannot overflow. It keeps
                // width*height*(3+extraChannels), the interleaved buffer length, within int range.
                if ((long) this.width * this.height * (3 + extraChannels) > Integer.MAX_VALUE) {
                    throw new DecodingException(Strings.format("Invalid image size width={0}, height={1}. The image is too large.", new Object[]{width, height}));
                }
                // This division rounds up, but given the multiple checks above it equals width /
                // subsampleH exactly.
                blocksAcross = (this.width + subsampleH - 1) / subsampleH;
                blocksDown = (this.height + subsampleV - 1) / subsampleV;
            }
        }
    }

    public final int getBlockCount() {
        return blocksAcross * blocksDown;
    }

    // Subsampling applies only to YCbCr data whose compression is not 6 or 7.
    public static ByteTransform createTransform(TiffOptions2 options, int width, int height) {
        // When there are extra samples, the alpha variant is used. For example, photometric 6 with
        // compression 1 and one extra sample gives a SubsampledAlphaPacker.
        if (options.getPhotometric() == 6 && options.getCompression() != 7 && options.getCompression() != 6) {
            return (ByteTransform) (getExtraChannelCount(options) > 0 ? new SubsampledAlphaPacker(options, width, height) : new SubsampledPacker(options, width, height));
        } else {
            return new PassthroughTransform(options);
        }
    }

    public static SizedByteTransform createUnpacker(TiffOptions2 options, int width, int height) {
        // Uses the same test as createTransform, so the same options pick the matching unpacker.
        // Changing one condition without the other breaks the round trip.
        if (options.getPhotometric() == 6 && options.getCompression() != 7 && options.getCompression() != 6) {
            return (SizedByteTransform) (getExtraChannelCount(options) > 0 ? new SubsampledAlphaUnpacker(options, width, height) : new SubsampledUnpacker(options, width, height));
        } else {
            return new SizedPassthroughTransform(options);
        }
    }

    // Tag 338 lists the extra samples per pixel.
    public static int getExtraChannelCount(TiffOptions2 options) {
        // Only the number of entries counts, not their values; a null tag, a tag with null values
        // or an empty tag gives 0.
        ShortArrayTagValue extraSamples = (ShortArrayTagValue) TypeHelper.coerce(options.getTag(338), ShortArrayTagValue.class);
        return extraSamples == null || extraSamples.getValues() == null || extraSamples.getValues().length <= 0 ? 0 : extraSamples.getValues().length;
    }

    /**
     * Spreads one byte per block over that block's subsampleH by subsampleV pixels in a
     * width*height plane. With 2x2 factors and width 4, data[0] fills pixels (0,0), (1,0), (0,1)
     * and (1,1). data must hold at least getBlockCount bytes.
     */
    public final byte[] upsampleChroma(byte[] data) {
        int offset = 0;
        byte[] buffer = new byte[width * height];

        for (int by = 0; by < blocksDown; by++) {
            for (int bx = 0; bx < blocksAcross; bx++) {

                byte cc = data[offset];

                for (int y = 0; y < subsampleV; y++) {
                    for (int xx = 0; xx < subsampleH; xx++) {
                        int cx = subsampleH * bx + xx;
                        int cy = subsampleV * by + y;
                        int position = cx + width * cy;
                        buffer[position] = cc;
                    }
                }

                ++offset;
            }
        }

        return buffer;
    }

    /**
     * Averages each block's samples from a width*height plane into one byte, in block order. The
     * short sum stays exact only up to 128 samples per block. For example, samples 10, 11, 12 and
     * 14 give 47/4 = 11.
     */
    public final byte[] subsampleChroma(byte[] data) {
        int length = width * height;
        if (data == null) {
            throw new ArgumentNullException3("data");
        } else if (data.length < length) {
            throw new DecodingException(Strings.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{data.length, length}));
        } else {
            int offset = 0;

            byte[] buffer = new byte[blocksAcross * blocksDown];

            for (int by = 0; by < blocksDown; by++) {
                for (int bx = 0; bx < blocksAcross; bx++) {
                    short sum = 0;
                    short count = 0;
                    for (int y = 0; y < subsampleV; y++) {
                        for (int x = 0; x < subsampleH; x++) {
                            int cx = subsampleH * bx + x;
                            int cy = subsampleV * by + y;

                            int position = cx + width * cy;
                            sum += data[position] & 255;
                            count++;
                        }
                    }
                    buffer[offset++] = (byte) (sum / count);
                }
            }

            return buffer;
        }
    }
}
