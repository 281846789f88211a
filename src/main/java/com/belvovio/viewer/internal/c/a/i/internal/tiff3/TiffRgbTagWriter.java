/*
 * RGB variant of the grayscale writer. It swaps in its own scratch TiffImageOptions in the
 * constructor, and defaults to three 8-bit samples and to photometric 2, which TIFF defines as
 * RGB. Bits per sample (258) and samples per pixel (277) are both written through one helper that
 * sets the bit depths before the tag lookup, so these two hooks give the same result in either
 * order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AsyncPredicate;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Enumerables;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class TiffRgbTagWriter extends TiffGrayscaleTagWriter {
    /**
     * Shared static array passed to setBitsPerSample whenever the caller's options lack tag 258.
     */
    private static final int[] defaultBitsPerSample = new int[] { 8,
															   8,
															   8
    };

    public TiffRgbTagWriter(RasterImage3 imageToLoadPixelsFrom, TiffImageOptions options, Rectangle2 imageSize) {
        super(imageToLoadPixelsFrom, options, imageSize.copy());
        // Runs after the superclass constructors and replaces the scratch instance made by the
        // baseline field initializer; every later hook reaches it through getImageOptions().
        setImageOptions(new TiffImageOptions(17));
    }

    @Override
    public void addBitsPerSampleTag() {
        getTags().addItem(
            Enumerables.where(
                prepareBitsPerSampleOptions(getOptions()).getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 258;
                    }
                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addPhotometricTag() {
        TiffImageOptions options = getOptions();
        int photometric = 2;
        if (options.isTagPresent(262)) {
            photometric = options.getPhotometric();
        }
        TiffImageOptions imageOptions = getImageOptions();
        imageOptions.setPhotometric(photometric);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 262;
                    }
                }, TiffDataType2.class)[0]);
    }

    @Override
    public void addSamplesPerPixelTag() {
        // The 277 tag is looked up right after setBitsPerSample, so it relies on that setter
        // having produced a samples-per-pixel tag in the scratch options.
        getTags().addItem(
            Enumerables.where(
                prepareBitsPerSampleOptions(getOptions()).getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 277;
                    }
                }, TiffDataType2.class)[0]);
    }

    /**
     * Sets the bit depths on the scratch options and returns that same instance. Each hook calls
     * it again, so each lookup sees depths taken from the current caller options.
     */
    private TiffImageOptions prepareBitsPerSampleOptions(TiffImageOptions options) {
        int[] bitsPerSample = defaultBitsPerSample;
        if (options.isTagPresent(258)) {
            bitsPerSample = options.getBitsPerSample();
        }
        TiffImageOptions imageOptions = getImageOptions();
        imageOptions.setBitsPerSample(bitsPerSample);
        return imageOptions;
    }
}
