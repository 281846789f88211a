/*
 * Handles RGB output over BitsPerSampleTag. It swaps in entry options built with 14 in place of
 * the base 13, and defaults to three 8-bit samples and photometric value 2, RGB in the TIFF
 * standard. setBitsPerSample and setSamplesPerPixel both run prepareTags, which writes bits per
 * sample into the entry. Then each appends one tag read from the entry, 258 or 277. Splitting
 * these steps replaces the base step that added both tags at once.
 */
package com.belvovio.viewer.internal.tiff.tags2;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.CollectionUtils;
import com.belvovio.viewer.internal.imaging.color.Filter;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class RgbTag extends BitsPerSampleTag
{
    /**
     * Three 8-bit samples. Being static, the same array object is handed to setBitsPerSample by
     * every instance that has no source tag 258.
     */
    private static int[] DEFAULT_BITS_PER_SAMPLE = new int[] { 8, 8, 8 };

    public RgbTag(RasterImage2 image, TiffOptions2 options, Rectangle2 location)
    {
        super(image, options, location.copy());

        // Replaces the entry TiffTagSet created, and setEntry rejects null.
        this.setEntry(new TiffOptions2(14));
    }

    @Override
    public void setBitsPerSample()
    {
        // prepareTags returns the entry itself after setting bits per sample, so the filter reads
        // the updated entry.
        final TiffOptions2 preparedOptions = prepareTags(getSourceOptions());

        TiffTagValue[] newTags = preparedOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 258;
            }
        });
        // Only tag 258 goes out here, and tag 277 is added by setSamplesPerPixel.
        getOutputTags().add(values[0]);
    }

    @Override
    public void setPhotometricInterpretation()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Used only when the source has no tag 262.
        int photometricInterpretation = 2;
        if (preparedOptions.containsTag(262))
        {
            photometricInterpretation = preparedOptions.getPhotometricInterpretation();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setPhotometricInterpretation(photometricInterpretation);

        final TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 262;
            }
        });
        getOutputTags().add(values[0]);
    }

    @Override
    public void setSamplesPerPixel()
    {
        // prepareTags runs again, so the entry holds bits per sample whether or not
        // setBitsPerSample ran first. Running both writes the same array twice.
        final TiffOptions2 preparedOptions = prepareTags(getSourceOptions());

        TiffTagValue[] newTags = preparedOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 277;
            }
        });
        getOutputTags().add(values[0]);
    }

    private TiffOptions2 prepareTags(final TiffOptions2 preparedOptions)
    {
        // The default stays unless the source has tag 258. For example, a source holding {16, 16,
        // 16} replaces the three 8s.
        int[] bitsPerSample = DEFAULT_BITS_PER_SAMPLE;
        if (preparedOptions.containsTag(258))
        {
            bitsPerSample = preparedOptions.getBitsPerSample();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setBitsPerSample(bitsPerSample);
        return entryOptions;
    }
}
