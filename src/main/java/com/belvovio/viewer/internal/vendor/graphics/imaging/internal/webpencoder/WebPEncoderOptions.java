/*
 * Holds the WebP encoder settings as plain fields, most of them read-only through getters. A
 * caller builds an instance with the preset constructor, which fills in defaults and adjusts them
 * for an ImageContentKind, and may then override lossless, exact, method and quality through
 * setters. validate checks the bounded fields and throws OptionValidationException on the first
 * value out of range. copy, Clone and CloneTo all go through copyTo, which copies every field but
 * shares the segmentBuckets array. equals compares every field, while hashCode mixes only five
 * integers.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpencoder;

import com.belvovio.viewer.internal.vendor.graphics.imaging.exceptions.OptionValidationException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.helpers.ArrayHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpconstants.ImageContentKind;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.webpconstants.ImageHint;

/**
 * Options for the WebP encoder.
 */
public class WebPEncoderOptions extends DeepCloneable {
    /**
     * Defaults to true in the preset constructor; along with exact, method and quality, it is one
     * of the four fields that have a setter.
     */
    private boolean useLossless;
    private int alphaFiltering;
    private int alphaQuality;
    private boolean autoFilter;
    private boolean useSharpYuv;
    private int filterSharpness;
    private int filterStrength;
    private boolean filterEnabled;
    /**
     * Holds an ImageHint value; validate bounds it only from above, by ImageHint.LAST.
     */
    private int imageHint;
    private boolean useExact;
    private boolean lowMemory;
    /**
     * Backs getMethod and setMethod; the preset constructor sets it to 4 and validate accepts 0 to
     * 6.
     */
    private int entropyTestCount;
    private int nearLossless;
    /**
     * Has no getter. The preset constructor gives each instance its own four-element array, but
     * copyTo shares the reference, and equality compares the contents through
     * ArrayHelper.areEqual.
     */
    private int[] segmentBuckets;
    private int partitionLimit;
    private int partitions;
    /**
     * Backs getPass; validate accepts 1 to 10, and the constructor default of 1 is the minimum.
     */
    private int entropyPassCount;
    /**
     * Used as bit flags: presets set or clear the bit with value 2, and validate keeps the whole
     * value within 0 to 7.
     */
    private int preprocessing;
    private float quality;
    private int segments;
    private boolean autoSegmentation;
    private int snsStrength;
    private float targetPsnr;
    private int targetSize;
    /**
     * Has no accessor, but the preset constructor, copyTo and equality all include it.
     */
    private boolean writeStats;

    /**
     * Creates an instance with all fields unset.
     */
    public WebPEncoderOptions() {
    }

    /**
     * Gets a value indicating whether to use lossless compression.
     */
    public boolean getLossless() {
        return useLossless;
    }

    /**
     * Sets a value indicating whether to use lossless compression.
     */
    public void setLossless(boolean value) {
        useLossless = value;
    }

    /**
     * Gets the type of alpha filtering algorithm.
     * Must be >= 0.
     */
    public int getAlphaFiltering() {
        return alphaFiltering;
    }

    /**
     * Gets the alpha compression quality.
     * From 0 to 100.
     */
    public int getAlphaQuality() {
        return alphaQuality;
    }

    /**
     * Gets a value indicating whether the filter strength is adjusted automatically.
     */
    public boolean isAutoFilter() {
        return autoFilter;
    }

    /**
     * Gets a value indicating whether the sharp YUV conversion is used.
     */
    public boolean isSharpYuv() {
        return useSharpYuv;
    }

    /**
     * Gets the filter sharpness.
     * Range: [0..7].
     */
    public int getFilterSharpness() {
        return filterSharpness;
    }

    /**
     * Gets the filter strength.
     * Range: [0..100].
     */
    public int getFilterStrength() {
        return filterStrength;
    }

    /**
     * Gets a value indicating whether the filter is enabled.
     */
    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * Gets the type of image to be compressed.
     * Must be less than {@link ImageHint#LAST}.
     */
    public int getImageHint() {
        return imageHint;
    }

    /**
     * Gets a value indicating whether exact mode is used.
     */
    public boolean isExact() {
        return useExact;
    }

    /**
     * Sets a value indicating whether exact mode is used.
     */
    public void setExact(boolean value) {
        useExact = value;
    }

    /**
     * Gets a value indicating whether to use minimal memory.
     */
    public boolean isLowMemory() {
        return lowMemory;
    }

    /**
     * Gets the compression method, in the range [0..6].
     */
    public int getMethod() {
        return entropyTestCount;
    }

    /**
     * Sets the compression method, in the range [0..6].
     */
    public void setMethod(int value) {
        entropyTestCount = value;
    }

    /**
     * Gets the near-lossless image preprocessing.
     * Range: [0..100].
     */
    public int getNearLossless() {
        return nearLossless;
    }

    /**
     * Gets the partition limit, in the range [0..100].
     */
    public int getPartitionLimit() {
        return partitionLimit;
    }

    /**
     * Gets the partitions value, in the range [0..3].
     */
    public int getPartitions() {
        return partitions;
    }

    /**
     * Gets the number of passes, in the range [1..10].
     */
    public int getPass() {
        return entropyPassCount;
    }

    /**
     * Gets the preprocessing flags, in the range [0..7].
     */
    public int getPreprocessing() {
        return preprocessing;
    }

    /**
     * Gets the quality, in the range [0..100].
     */
    public float getQuality() {
        return quality;
    }

    /**
     * Sets the quality, in the range [0..100].
     */
    public void setQuality(float value) {
        quality = value;
    }

    /**
     * Gets the number of segments to use (1..4).
     */
    public int getSegments() {
        return segments;
    }

    /**
     * Gets a value indicating whether automatic segmentation is used.
     */
    public boolean isAutoSegmentation() {
        return autoSegmentation;
    }

    /**
     * Gets the SNS strength, in the range [0..100].
     */
    public int getSnsStrength() {
        return snsStrength;
    }

    /**
     * Gets the target PSNR; must be >= 0.
     */
    public float getTargetPsnr() {
        return targetPsnr;
    }

    /**
     * Gets the target size; must be >= 0.
     */
    public int getTargetSize() {
        return targetSize;
    }

    /**
     * Delegates to copy, so the result shares this instance's segmentBuckets array.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Initializes the default values, then adjusts them for the given {@link ImageContentKind} preset.
     */
    public WebPEncoderOptions(int preset) {
        // These base values apply for every preset before the switch. Preset 0 (DEFAULT), or any
        // number without a case, keeps exactly these values, for example quality 80, method 4 and
        // 4 segments.
        useLossless = true;
        alphaFiltering = 1;
        alphaQuality = 100;
        autoFilter = false;
        useSharpYuv = false;
        filterSharpness = 0;
        filterStrength = 60;
        filterEnabled = true;
        imageHint = 0;
        useExact = false;
        lowMemory = false;
        entropyTestCount = 4;
        nearLossless = 100;
        segmentBuckets = new int[4];
        partitionLimit = 0;
        partitions = 0;
        entropyPassCount = 1;
        preprocessing = 0;
        quality = 80;
        segments = 4;
        autoSegmentation = false;
        snsStrength = 50;
        targetPsnr = 0;
        targetSize = 0;
        writeStats = false;
        // Each case ends in break, so only one preset's adjustments are applied on top of the base
        // values.
        switch (preset) {
            case ImageContentKind.PICTURE:
                this.snsStrength = 80;
                this.filterSharpness = 4;
                this.filterStrength = 35;
                // The base preprocessing is 0, so clearing the bit with value 2 leaves it at 0
                // here, while PHOTO's OR makes it 2.
                this.preprocessing &= ~2;
                break;

            case ImageContentKind.PHOTO:
                this.snsStrength = 80;
                this.filterSharpness = 3;
                this.filterStrength = 30;
                this.preprocessing |= 2;
                break;

            // DRAWING leaves preprocessing untouched, unlike the other named presets.
            case ImageContentKind.DRAWING:
                this.snsStrength = 25;
                this.filterSharpness = 6;
                this.filterStrength = 10;
                break;

            case ImageContentKind.ICON:
                this.snsStrength = 0;
                this.filterStrength = 0;
                this.preprocessing &= ~2;
                break;
            // TEXT matches ICON except for segments 2, which still lies within validate's range of
            // 1 to 4.
            case ImageContentKind.TEXT:
                this.snsStrength = 0;
                this.filterStrength = 0;
                this.preprocessing &= ~2;
                this.segments = 2;
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and throws on the first failure, so an instance with
     * several bad fields reports only the earliest one. Nothing is clamped or changed.
     */
    public void validate() {
        // Quality is a float, so fractional values such as 99.5 pass, while 100.5 or -1 throw.
        if (this.quality < 0 || this.quality > 100) {
            throw new OptionValidationException(
                    StringHelper.format("Quality error. The value must be within the [0..100]. Present value={0}", new Object[]{this.quality}));
        }


        // Only a lower bound applies; 0, the constructor default, passes.
        if (this.targetSize < 0) {
            throw new OptionValidationException(
                    StringHelper.format("TargetSize error. The value must be within the >=0. Present value={0}", new Object[]{this.targetSize}));
        }

        // The same rule as the target size, applied to the float PSNR.
        if (this.targetPsnr < 0) {
            throw new OptionValidationException(StringHelper.format("TargetPsnr error. The value must be within the >=0. Present value={0}", new Object[]{this.targetPsnr}));

        }

        if (this.entropyTestCount < 0 || this.entropyTestCount > 6) {
            throw new OptionValidationException(
                    StringHelper.format("Method error. The value must be within the [0..6]. Present value={0}", new Object[]{this.entropyTestCount}));

        }


        // Accepts only 1 to 4; the 0 left by the no-argument constructor fails here.
        if (this.segments < 1 || this.segments > 4) {
            throw new OptionValidationException(
                    StringHelper.format("Segments error. The value must be within the [0..4]. Present value={0}", new Object[]{this.segments}));

        }

        if (this.snsStrength < 0 || this.snsStrength > 100) {
            throw new OptionValidationException(
                    StringHelper.format("SnsStrength error. The value must be within the [0..100]. Present value={0}", new Object[]{this.snsStrength}));

        }

        if (this.filterStrength < 0 || this.filterStrength > 100) {
            throw new OptionValidationException(
                    StringHelper.format("FilterStrength error. The value must be within the [0..100]. Present value={0}", new Object[]{this.filterStrength}));

        }

        if (this.filterSharpness < 0 || this.filterSharpness > 7) {
            throw new OptionValidationException(
                    StringHelper.format("FilterSharpness error. The value must be within the [0..7]. Present value={0}", new Object[]{this.filterSharpness}));

        }


        // Accepts 1 to 10, so a pass count of 0 throws.
        if (this.entropyPassCount < 1 || this.entropyPassCount > 10) {
            throw new OptionValidationException(
                    StringHelper.format("Pass error. The value must be within the [0..10]. Present value={0}", new Object[]{this.entropyPassCount}));

        }


        if (this.preprocessing < 0 || this.preprocessing > 7) {
            throw new OptionValidationException(
                    StringHelper.format("Preprocessing error. The value must be within the [0..7]. Present value={0}", new Object[]{this.preprocessing}));

        }

        if (this.partitions < 0 || this.partitions > 3) {
            throw new OptionValidationException(
                    StringHelper.format("Partitions error. The value must be within the [0..3]. Present value={0}", new Object[]{this.partitions}));

        }

        if (this.partitionLimit < 0 || this.partitionLimit > 100) {
            throw new OptionValidationException(
                    StringHelper.format("PartitionLimit error. The value must be within the [0..100]. Present value={0}", new Object[]{this.partitionLimit}));

        }


        // Only negative values are rejected; there is no upper bound.
        if (this.alphaFiltering < 0) {
            throw new OptionValidationException(
                    StringHelper.format("AlphaFiltering error. The value must be within the >=0. Present value={0}", new Object[]{this.alphaFiltering}));

        }


        if (this.alphaQuality < 0 || this.alphaQuality > 100) {
            throw new OptionValidationException(
                    StringHelper.format("AlphaQuality error. The value must be within the [0..100]. Present value={0}", new Object[]{this.alphaQuality}));

        }

        if (this.nearLossless < 0 || this.nearLossless > 100) {
            throw new OptionValidationException(
                    StringHelper.format("NearLossless error. The value must be within the [0..100]. Present value={0}", new Object[]{this.nearLossless}));

        }

        // Values 0 to 3 pass, and LAST (4) or higher throws; no lower bound is checked.
        if (this.imageHint >= ImageHint.LAST) {
            throw new OptionValidationException(
                    StringHelper.format("ImageHint error. The value must be within the < WebPImageHint.Last. Present value={0}", new Object[]{this.imageHint}));

        }
    }

    /**
     * Overwrites every field of the target with this instance's values; a null target throws
     * NullPointerException on the first assignment.
     */
    public void copyTo(WebPEncoderOptions memberwiseClone) {
        memberwiseClone.useLossless = this.useLossless;
        memberwiseClone.alphaFiltering = this.alphaFiltering;
        memberwiseClone.alphaQuality = this.alphaQuality;
        memberwiseClone.autoFilter = this.autoFilter;
        memberwiseClone.useSharpYuv = this.useSharpYuv;
        memberwiseClone.filterSharpness = this.filterSharpness;
        memberwiseClone.filterStrength = this.filterStrength;
        memberwiseClone.filterEnabled = this.filterEnabled;
        memberwiseClone.imageHint = this.imageHint;
        memberwiseClone.useExact = this.useExact;
        memberwiseClone.lowMemory = this.lowMemory;
        memberwiseClone.entropyTestCount = this.entropyTestCount;
        memberwiseClone.nearLossless = this.nearLossless;
        // Assigns the array by reference, so writes to its elements through either instance show
        // up in both.
        memberwiseClone.segmentBuckets = this.segmentBuckets;
        memberwiseClone.partitionLimit = this.partitionLimit;
        memberwiseClone.partitions = this.partitions;
        memberwiseClone.entropyPassCount = this.entropyPassCount;
        memberwiseClone.preprocessing = this.preprocessing;
        memberwiseClone.quality = this.quality;
        memberwiseClone.segments = this.segments;
        memberwiseClone.autoSegmentation = this.autoSegmentation;
        memberwiseClone.snsStrength = this.snsStrength;
        memberwiseClone.targetPsnr = this.targetPsnr;
        memberwiseClone.targetSize = this.targetSize;
        memberwiseClone.writeStats = this.writeStats;
    }

    /**
     * Builds a blank instance with the no-argument constructor, which skips the preset defaults,
     * then fills in every field from this one through copyTo.
     */
    public WebPEncoderOptions copy() {
        WebPEncoderOptions memberwiseClone = new WebPEncoderOptions();
        this.copyTo(memberwiseClone);
        return memberwiseClone;
    }

    /**
     * Compares every field, with floats using ==. As a result 0.0f equals -0.0f, while an instance
     * holding a NaN quality or PSNR never equals a copy of itself.
     */
    private boolean isEqualTo(WebPEncoderOptions target) {
        return target.useLossless == this.useLossless
                && target.alphaFiltering == this.alphaFiltering
                && target.alphaQuality == this.alphaQuality
                && target.autoFilter == this.autoFilter
                && target.useSharpYuv == this.useSharpYuv
                && target.filterSharpness == this.filterSharpness
                && target.filterStrength == this.filterStrength
                && target.filterEnabled == this.filterEnabled
                && target.imageHint == this.imageHint
                && target.useExact == this.useExact
                && target.lowMemory == this.lowMemory
                && target.entropyTestCount == this.entropyTestCount
                && target.nearLossless == this.nearLossless
                && ArrayHelper.areEqual(target.segmentBuckets, this.segmentBuckets)
                && target.partitionLimit == this.partitionLimit
                && target.partitions == this.partitions
                && target.entropyPassCount == this.entropyPassCount
                && target.preprocessing == this.preprocessing
                && target.quality == this.quality
                && target.segments == this.segments
                && target.autoSegmentation == this.autoSegmentation
                && target.snsStrength == this.snsStrength
                && target.targetPsnr == this.targetPsnr
                && target.targetSize == this.targetSize
                && target.writeStats == this.writeStats;
    }

    /**
     * The identity check comes first, then instanceof, which also returns false for null, before
     * the field comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof WebPEncoderOptions)) {
            return false;
        }

        return isEqualTo((WebPEncoderOptions) obj);
    }

    /**
     * Java applies & before ^, so this computes (alphaFiltering & alphaQuality) ^ filterSharpness
     * ^ (filterStrength & partitionLimit). With the preset 0 defaults, 1 & 100 = 0, 0 ^ 0 = 0 and
     * 60 & 0 = 0, which gives 0; PICTURE gives 4.
     */
    @Override
    public int hashCode() {
        return this.alphaFiltering & this.alphaQuality ^ this.filterSharpness ^ this.filterStrength & this.partitionLimit;
    }

    /**
     * Casts the target to WebPEncoderOptions, so any other type throws ClassCastException, and
     * then delegates to copyTo.
     */
    @Override
    public void CloneTo(Object target) {
        copyTo((WebPEncoderOptions) target);
    }
}
