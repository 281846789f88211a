/*
 * Holds the subsampling geometry of a TIFF image read from TiffOptions2 and converts between
 * full-resolution and block-resolution byte planes. The constructor validates the photometric
 * interpretation, the subsampling factors, and that width and height are multiples of those
 * factors. It then derives the block grid and the extra sample count that every subclass relies
 * on. upsample replicates one byte per block over that block's pixel area, and downsample averages
 * each area back to one byte. The two static factories pick a converter from the photometric
 * value, the compression and the extra-sample count.
 */
package com.belvovio.viewer.internal.c.a.s.c.subsampling;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff.values.UShortArrayValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;

public class SubsamplingLayout {

    /**
     * Factors come from the YCbCrSubsampling values, read as unsigned 16-bit numbers.
     */
    protected final int horizontalSubsampling;
    protected final int verticalSubsampling;

    protected final int width;
    protected final int height;

    /**
     * Block grid size; e.g. width 10 with horizontal factor 2 gives 5 columns.
     */
    protected final int blockColumns;
    protected final int blockRows;

    /**
     * Number of ExtraSamples tag entries, 0 when the tag is absent.
     */
    protected final int extraSamples;

    public SubsamplingLayout(TiffOptions2 options) {
        // Image width and length are narrowed from the option getters to int.
        this(options, (int) options.getImageWidth(), (int) options.getImageLength());
    }

    public SubsamplingLayout(TiffOptions2 options, int width, int height) {

        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        // 6 = YCbCr, 8 = CIE L*a*b*
        if (options.getPhotometricInterpretation() != 6 &&
                options.getPhotometricInterpretation() != 8) {
            throw new JpegMarkerException("Invalid photometric. The subsampling are supported " +
                    "only for YCbCr and CEI L*a*b color spaces.");
        }

        this.width = width;
        this.height = height;

        // Masking with 0xFFFF reads the values as unsigned, so a factor can only fail the positive
        // check below when it is 0.
        this.horizontalSubsampling = options.getYCbCrSubsampling()[0] & 0xFFFF;
        this.verticalSubsampling = options.getYCbCrSubsampling()[1] & 0xFFFF;

        if (this.horizontalSubsampling <= 0 || this.verticalSubsampling <= 0) {
            throw new JpegMarkerException(StringUtil.format(
                    "Invalid subsampling factors YCbCrSubsampleHoriz={0}, YCbCrSubsampleVert={1}. " +
                            "The factors must be positive.",
                    this.horizontalSubsampling, this.verticalSubsampling));
        }

        // Divisibility is what lets the converters read whole blocks without edge checks.
        if ((width % this.horizontalSubsampling) != 0) {
            throw new JpegMarkerException(StringUtil.format(
                    "Invalid image width={0}. The image width must be integer " +
                            "multiples of YCbCrSubsampleHoriz={1} factor.",
                    width, this.horizontalSubsampling));
        }

        if ((height % this.verticalSubsampling) != 0) {
            throw new JpegMarkerException(StringUtil.format(
                    "Invalid image height={0}. The image height must be integer " +
                            "multiples of YCbCrSubsampleVert={1} factor.",
                    height, this.verticalSubsampling));
        }

        this.extraSamples = getExtraSampleCount(options);

        // Rounds up, though the divisibility checks above make this an exact division.
        this.blockColumns = (width + this.horizontalSubsampling - 1) / this.horizontalSubsampling;
        this.blockRows = (height + this.verticalSubsampling - 1) / this.verticalSubsampling;
    }

    public final byte[] upsample(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException3("data");
        }

        long blockCount = (long) this.blockColumns * this.blockRows;
        // The input needs one byte per block, read in block row order.
        if (data.length < blockCount) {
            throw new JpegMarkerException(StringUtil.format(
                    "Invalid data buffer lenght {0}. Must be at least {1}", data.length, blockCount));
        }

        int index = 0;
        byte[] result = new byte[this.width * this.height];
        for (int row = 0; row < this.blockRows; row++) {
            for (int col = 0; col < this.blockColumns; col++) {

                byte value = data[index];

                for (int y = 0; y < this.verticalSubsampling; y++) {
                    for (int x = 0; x < this.horizontalSubsampling; x++) {
                        int px = this.horizontalSubsampling * col + x;
                        int py = this.verticalSubsampling * row + y;
                        // E.g. factors 2×2 on a 4×2 image: data[0] fills pixels 0, 1, 4 and 5, and
                        // data[1] fills pixels 2, 3, 6 and 7.
                        result[px + this.width * py] = value;
                    }
                }

                index++;
            }
        }

        return result;
    }

    public final byte[] downsample(byte[] data) {

        int size = this.width * this.height;

        if (data == null) {
            throw new ArgumentNullException3("data");
        }

        if (data.length < size) {
            throw new JpegMarkerException(StringUtil.format(
                    "Invalid data buffer lenght {0}. Must be at least {1}", data.length, size));
        }

        int index = 0;
        // One byte per block, the same layout upsample takes as input.
        byte[] result = new byte[this.blockColumns * this.blockRows];
        for (int row = 0; row < this.blockRows; row++) {
            for (int col = 0; col < this.blockColumns; col++) {

                short sum = 0;
                short count = 0;

                for (int y = 0; y < this.verticalSubsampling; y++) {
                    for (int x = 0; x < this.horizontalSubsampling; x++) {
                        int px = this.horizontalSubsampling * col + x;
                        int py = this.verticalSubsampling * row + y;

                        sum += data[px + this.width * py] & 0xFF;
                        count++;
                    }
                }

                // Truncating average of the block's pixels, e.g. 10, 11, 12 and 13 give 11.
                result[index++] = (byte) (sum / count);
            }
        }

        return result;
    }

    public final int getBlockCount() {
        return this.blockColumns * this.blockRows;
    }

    /**
     * Non-YCbCr or JPEG-compressed data gets the identity converter; otherwise the presence of
     * extra samples decides between the averaging and plain averaging packers.
     */
    public static Converter createConverter(TiffOptions2 options, int width, int height) {

        // Photometric 6 = YCbCr; compression 7 = JPEG, 6 = old-style JPEG
        if (options.getPhotometricInterpretation() != 6 ||
                options.getCompression() == 7 ||
                options.getCompression() == 6) {
            return new IdentityConverter(options);
        }

        if (getExtraSampleCount(options) > 0) {
            return new AveragingConverter(options, width, height);
        }

        return new AverageConverter(options, width, height);
    }

    /**
     * Makes the same choice as createConverter but returns the expanding converters, which unpack
     * blocks back into pixels.
     */
    public static SizedConverter createSizedConverter(TiffOptions2 options, int width, int height) {

        // Photometric 6 = YCbCr; compression 7 = JPEG, 6 = old-style JPEG
        if (options.getPhotometricInterpretation() != 6 ||
                options.getCompression() == 7 ||
                options.getCompression() == 6) {
            return new PassThroughConverter(options);
        }

        if (getExtraSampleCount(options) > 0) {
            return new ExpandWithExtraConverter(options, width, height);
        }

        return new ExpandConverter(options, width, height);
    }

    public static int getExtraSampleCount(TiffOptions2 options) {
        // Tag 338 = ExtraSamples
        UShortArrayValue extraSamplesValue = TypeUtil.cast(
                options.getTag(338),
                UShortArrayValue.class);

        // A null cast result, a null value array or an empty one all count as 0.
        if (extraSamplesValue != null &&
                extraSamplesValue.getValues() != null &&
                extraSamplesValue.getValues().length > 0) {
            return extraSamplesValue.getValues().length;
        }

        return 0;
    }
}
