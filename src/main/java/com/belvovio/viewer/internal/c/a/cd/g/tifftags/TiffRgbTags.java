/*
 * Writes tags for an uncompressed RGB image on top of the grayscale writers. The constructor swaps
 * formatOptions for an RGB expected format, and the photometric default is 2. BitsPerSample and
 * SamplesPerPixel are written as separate steps, and each sets bits per sample through
 * applyBitsPerSample.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tifftags;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.components.imaging.core.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ItemFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

public class TiffRgbTags extends TiffGrayscaleTags {
    /**
     * Default of three 8-bit samples; this single static array is passed to setBitsPerSample by
     * every instance whose caller gives no tag 258.
     */
    private static final int[] rgbBitsPerSample = new int[]{8, 8, 8};

    /**
     * Initializes a new instance of the {@link TiffRgbTags} class.
     *
     * @param imageToLoadPixelsFrom The image to take pixels from.
     * @param options               Options for the tags.
     * @param iimageInfo            Image info.
     */
    public TiffRgbTags(final RasterImageBase imageToLoadPixelsFrom, final TiffOptions2 options,
                       final Rectangle2 iimageInfo) {
        super(imageToLoadPixelsFrom, options, (iimageInfo.copy()));
        // Replaces the black-and-white options created by the inherited field initializer, so
        // every later write on this object fills the RGB options instead.
        setFormatOptions(new TiffOptions2(TiffExpectedFormat.TiffNoCompressionRgb));
    }

    /**
     * Writes the BitsPerSample tag.
     */
    @Override
    public void writeBitsPerSample() {
        final TiffOptions2 o = getOptions();

        final TiffOptions2 f = applyBitsPerSample(o);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 258);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }

    /**
     * Writes the PhotometricInterpretation tag.
     */
    @Override
    public void writePhotometricInterpretation() {
        final TiffOptions2 o = getOptions();

        // TIFF photometric value 2 is RGB.
        int photometricValue = 2;
        if (o.hasTag(262)) {
            photometricValue = o.getPhotometric();
        }

        final TiffOptions2 f = getFormatOptions();
        f.setPhotometric(photometricValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 262);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }

    /**
     * Writes the SamplesPerPixel tag.
     */
    @Override
    public void writeSamplesPerPixel() {
        final TiffOptions2 o = getOptions();

        // Bits per sample are set again here, so this step gives the same value whether or not
        // writeBitsPerSample ran first; the tag 277 lookup relies on formatOptions holding a
        // SamplesPerPixel entry once bits per sample are set.
        final TiffOptions2 f = applyBitsPerSample(o);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 277);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }

    /**
     * Picks the caller's tag 258 value if present, or else rgbBitsPerSample, stores it in
     * formatOptions and returns that same object for the tag lookup.
     */
    private TiffOptions2 applyBitsPerSample(TiffOptions2 o) {
        int[] bitsPerSampleValue = TiffRgbTags.rgbBitsPerSample;
        if (o.hasTag(258)) {
            bitsPerSampleValue = o.getBitsPerSample();
        }

        final TiffOptions2 f = getFormatOptions();
        f.setBitsPerSample(bitsPerSampleValue);
        return f;
    }
}
