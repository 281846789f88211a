/*
 * Holds encoder settings as a mutable value object. The int constructor fills each field with
 * defaults and then tunes a few per preset, while the no-argument constructor leaves Java
 * defaults, which duplicate then overwrites through copyFrom; Clone and CloneTo go through the
 * same copy. validate checks fields in a fixed order and throws a DisposableIterator naming the
 * first out-of-range field. equals compares every field, and hashCode mixes five of them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.webpencoder;

import com.belvovio.viewer.internal.c.a.cd.base.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class WebPEncoderOptions extends TypedBase {
    public boolean getAlphaCompressed() {
        return alphaCompressed;
    }

    public void setAlphaCompressed(boolean value) {
        alphaCompressed = value;
    }

    private boolean alphaCompressed;
    public int getAlphaQuality() {
        return alphaQuality;
    }
    private int alphaQuality;
    public boolean getLossless() {
        return lossless;
    }
    private boolean lossless;
    public boolean getAutoFilter() {
        return autoFilter;
    }
    private boolean autoFilter;
    public int getFilterSharpness() {
        return filterSharpness;
    }
    private int filterSharpness;
    public int getFilterStrength() {
        return filterStrength;
    }
    private int filterStrength;
    public boolean getUseFilter() {
        return useFilter;
    }
    private boolean useFilter;
    public int getImageHint() {
        return imageHint;
    }
    private int imageHint;
    public boolean getStrongFilter() {
        return strongFilter;
    }

    public void setStrongFilter(boolean value) {
        strongFilter = value;
    }

    private boolean strongFilter;
    public boolean getSharpYuv() {
        return sharpYuv;
    }
    private boolean sharpYuv;
    /**
     * validate accepts 0..6.
     */
    public int getMethod() {
        return method;
    }

    public void setMethod(int value) {
        method = value;
    }

    private int method;
    public int getNearLossless() {
        return nearLossless;
    }
    private int nearLossless;
    public int getPartitionLimit() {
        return partitionLimit;
    }
    private int partitionLimit;
    public int getPartitions() {
        return partitions;
    }
    private int partitions;
    public int getPass() {
        return pass;
    }
    private int pass;
    /**
     * Bit flags, 0..7 in validate; bit 0 turns on segment-map smoothing in WebPSegmentAnalyzer,
     * and bit 1 is set or cleared by presets.
     */
    public int getPreprocessing() {
        return preprocessing;
    }
    private int preprocessing;
    public float getQuality() {
        return quality;
    }

    public void setQuality(float value) {
        quality = value;
    }

    private float quality;
    public int getSegments() {
        return segments;
    }
    private int segments;

    public boolean getExact() {
        return exact;
    }
    private boolean exact;
    public int getSnsStrength() {
        return snsStrength;
    }
    private int snsStrength;
    public float getTargetPsnr() {
        return targetPsnr;
    }

    private float targetPsnr;
    public int getTargetSize() {
        return targetSize;
    }
    private int targetSize;
    private boolean preserveColor;


    /**
     * Leaves every field at its Java default: numbers 0, flags false, segmentProbs null. Such an
     * instance fails validate, since pass must be at least 1.
     */
    public WebPEncoderOptions(){

    }

    /**
     * A four-element array from the preset constructor, null from the no-argument one.
     */
    private int[] segmentProbs;

    /**
     * Sets full defaults first (quality 80, method 4, four segments, filter strength 60, sns
     * strength 50, pass 1), then applies the preset.
     */
    public WebPEncoderOptions(int preset) {
        this.alphaCompressed = true;
        this.alphaFiltering = 1;
        this.alphaQuality = 100;
        this.lossless = false;
        this.autoFilter = false;
        this.filterSharpness = 0;
        this.filterStrength = 60;
        this.useFilter = true;
        this.imageHint = 0;
        this.strongFilter = false;
        this.sharpYuv = false;
        this.method = 4;
        this.nearLossless = 100;
        this.segmentProbs = new int[4];
        this.partitionLimit = 0;
        this.partitions = 0;
        this.pass = 1;
        this.preprocessing = 0;
        this.quality = 80.0F;
        this.segments = 4;
        this.exact = false;
        this.snsStrength = 50;
        this.targetPsnr = 0.0F;
        this.targetSize = 0;
        this.preserveColor = false;
        // Preset 0 and unknown values keep the defaults; presets 4 and 5 zero sns and filter
        // strength, and 5 also drops to two segments.
        switch(preset) {
            case 1:
                this.snsStrength = 80;
                this.filterSharpness = 4;
                this.filterStrength = 35;
                // -3 has every bit but bit 1 set, so this clears the value-2 flag; starting from 0
                // it stays 0.
                this.preprocessing &= -3;
                break;
            case 2:
                this.snsStrength = 80;
                this.filterSharpness = 3;
                this.filterStrength = 30;
                // Sets the value-2 flag, so this preset ends with preprocessing 2.
                this.preprocessing |= 2;
                break;
            case 3:
                this.snsStrength = 25;
                this.filterSharpness = 6;
                this.filterStrength = 10;
                break;
            case 4:
                this.snsStrength = 0;
                this.filterStrength = 0;
                this.preprocessing &= -3;
                break;
            case 5:
                this.snsStrength = 0;
                this.filterStrength = 0;
                this.preprocessing &= -3;
                // No break: control falls into case 0, which is empty, so the switch simply ends.
                this.segments = 2;
            case 0:
        }

    }

    /**
     * Throws on the first failure in this order: quality 0..100, targetSize and targetPsnr not
     * negative, method 0..6, segments 1..4, sns and filter strength 0..100, sharpness 0..7, pass
     * 1..10, preprocessing 0..7, partitions 0..3, partition limit 0..100, alphaFiltering not
     * negative, alpha quality and near-lossless 0..100, then image hint below 4. Returning
     * normally means every check passed.
     */
    public void validate(){

        // Float fields are widened to double for these comparisons; all bounds are inclusive.
        if (this.quality < 0.0D || this.quality > 100.0D) {
            throw new DisposableIterator(Strings.format("Quality error. The value must be within the [0..100]. Present value={0}", new Object[]{this.quality}));
        } else if (this.targetSize < 0) {
            throw new DisposableIterator(Strings.format("TargetSize error. The value must be within the >=0. Present value={0}", new Object[]{this.targetSize}));
        } else if (this.targetPsnr < 0.0D) {
            throw new DisposableIterator(Strings.format("TargetPsnr error. The value must be within the >=0. Present value={0}", new Object[]{this.targetPsnr}));
        } else if (this.method < 0 || this.method > 6) {
            throw new DisposableIterator(Strings.format("Method error. The value must be within the [0..6]. Present value={0}", new Object[]{this.method}));
        } else if (this.segments >= 1 && this.segments <= 4) {
            if (this.snsStrength >= 0 && this.snsStrength <= 100) {
                if (this.filterStrength >= 0 && this.filterStrength <= 100) {
                    if (this.filterSharpness >= 0 && this.filterSharpness <= 7) {
                        if (this.pass >= 1 && this.pass <= 10) {
                            if (this.preprocessing >= 0 && this.preprocessing <= 7) {
                                if (this.partitions >= 0 && this.partitions <= 3) {
                                    if (this.partitionLimit >= 0 && this.partitionLimit <= 100) {
                                        if (this.alphaFiltering < 0) {
                                            throw new DisposableIterator(Strings.format("AlphaFiltering error. The value must be within the >=0. Present value={0}", new Object[]{this.alphaFiltering}));
                                        } else if (this.alphaQuality >= 0 && this.alphaQuality <= 100) {
                                            if (this.nearLossless >= 0 && this.nearLossless <= 100) {
                                                // The image hint is the last check, reached only
                                                // when every other field is in range.
                                                if (this.imageHint >= 4) {
                                                    throw new DisposableIterator(Strings.format("ImageHint error. The value must be within the < WebPImageHint.Last. Present value={0}", new Object[]{this.imageHint}));
                                                }
                                            } else {
                                                throw new DisposableIterator(Strings.format("NearLossless error. The value must be within the [0..100]. Present value={0}", new Object[]{this.nearLossless}));
                                            }
                                        } else {
                                            throw new DisposableIterator(Strings.format("AlphaQuality error. The value must be within the [0..100]. Present value={0}", new Object[]{this.alphaQuality}));
                                        }
                                    } else {
                                        throw new DisposableIterator(Strings.format("PartitionLimit error. The value must be within the [0..100]. Present value={0}", new Object[]{this.partitionLimit}));
                                    }
                                } else {
                                    throw new DisposableIterator(Strings.format("Partitions error. The value must be within the [0..3]. Present value={0}", new Object[]{this.partitions}));
                                }
                            } else {
                                throw new DisposableIterator(Strings.format("Preprocessing error. The value must be within the [0..7]. Present value={0}", new Object[]{this.preprocessing}));
                            }
                        } else {
                            throw new DisposableIterator(Strings.format("Pass error. The value must be within the [0..10]. Present value={0}", new Object[]{this.pass}));
                        }
                    } else {
                        throw new DisposableIterator(Strings.format("FilterSharpness error. The value must be within the [0..7]. Present value={0}", new Object[]{this.filterSharpness}));
                    }
                } else {
                    throw new DisposableIterator(Strings.format("FilterStrength error. The value must be within the [0..100]. Present value={0}", new Object[]{this.filterStrength}));
                }
            } else {
                throw new DisposableIterator(Strings.format("SnsStrength error. The value must be within the [0..100]. Present value={0}", new Object[]{this.snsStrength}));
            }
        } else {
            throw new DisposableIterator(Strings.format("Segments error. The value must be within the [0..4]. Present value={0}", new Object[]{this.segments}));
        }
    }

    /**
     * Overwrites every field of to from this instance. segmentProbs is assigned by reference, so
     * both instances share one array and a change to its contents shows in both.
     */
    public void copyFrom(WebPEncoderOptions to) {
        to.alphaCompressed = this.alphaCompressed;
        to.alphaFiltering = this.alphaFiltering;
        to.alphaQuality = this.alphaQuality;
        to.lossless = this.lossless;
        to.autoFilter = this.autoFilter;
        to.filterSharpness = this.filterSharpness;
        to.filterStrength = this.filterStrength;
        to.useFilter = this.useFilter;
        to.imageHint = this.imageHint;
        to.strongFilter = this.strongFilter;
        to.sharpYuv = this.sharpYuv;
        to.method = this.method;
        to.nearLossless = this.nearLossless;
        to.segmentProbs = this.segmentProbs;
        to.partitionLimit = this.partitionLimit;
        to.partitions = this.partitions;
        to.pass = this.pass;
        to.preprocessing = this.preprocessing;
        to.quality = this.quality;
        to.segments = this.segments;
        to.exact = this.exact;
        to.snsStrength = this.snsStrength;
        to.targetPsnr = this.targetPsnr;
        to.targetSize = this.targetSize;
        to.preserveColor = this.preserveColor;
    }

    /**
     * Builds a default-valued instance, then overwrites it from this one; segmentProbs stays
     * shared with the copy.
     */
    public WebPEncoderOptions duplicate() {
        WebPEncoderOptions options = new WebPEncoderOptions();
        this.copyFrom(options);
        return options;
    }


    /**
     * Set to 1 by the preset constructor; validate only requires it not to be negative.
     */
    private int alphaFiltering;

    private boolean sameAs(WebPEncoderOptions options) {
        // segmentProbs is compared through DelegateUtils.areEqual and every other field with ==,
        // so float fields holding NaN never match.
        return options.alphaCompressed == this.alphaCompressed && options.alphaFiltering == this.alphaFiltering && options.alphaQuality == this.alphaQuality && options.lossless == this.lossless && options.autoFilter == this.autoFilter && options.filterSharpness == this.filterSharpness && options.filterStrength == this.filterStrength && options.useFilter == this.useFilter && options.imageHint == this.imageHint && options.strongFilter == this.strongFilter && options.sharpYuv == this.sharpYuv && options.method == this.method && options.nearLossless == this.nearLossless && DelegateUtils.areEqual(options.segmentProbs, this.segmentProbs) && options.partitionLimit == this.partitionLimit && options.partitions == this.partitions && options.pass == this.pass && options.preprocessing == this.preprocessing && options.quality == this.quality && options.segments == this.segments && options.exact == this.exact && options.snsStrength == this.snsStrength && options.targetPsnr == this.targetPsnr && options.targetSize == this.targetSize && options.preserveColor == this.preserveColor;
    }


    @Override
    public boolean equals(Object options) {
        // Identity shortcut; null falls through to the instanceof test and returns false.
        if (null != options && options == this) {
            return true;
        }

        if(!(options instanceof WebPEncoderOptions)) return false;

        return this.sameAs((WebPEncoderOptions) options);
    }

    @Override
    public int hashCode() {
        // & binds tighter than ^, so this is (alphaFiltering & alphaQuality) ^ filterSharpness ^
        // (filterStrength & partitionLimit); sameAs compares all five, so equal options hash
        // alike. Preset defaults give 1 & 100 = 0, sharpness 0 and 60 & 0 = 0, hence 0.
        return this.alphaFiltering & this.alphaQuality ^ this.filterSharpness ^ this.filterStrength & this.partitionLimit;
    }


    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object to) {
         // Throws ClassCastException unless to is a WebPEncoderOptions.
         this.copyFrom((WebPEncoderOptions)to);
    }
}
