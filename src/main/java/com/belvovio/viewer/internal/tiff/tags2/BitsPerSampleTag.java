/*
 * Builds on TiffTagSet but replaces only the bits-per-sample step, with a one-sample 8-bit default
 * in place of the base 1-bit one. It copies the source's array when tag 258 is present and writes
 * it into the shared entry options. Then it reads the entry's tags back and appends the tag 258
 * value to the output list.
 */
package com.belvovio.viewer.internal.tiff.tags2;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.CollectionUtils;
import com.belvovio.viewer.internal.imaging.color.Filter;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class BitsPerSampleTag extends TiffTagSet
{
    public BitsPerSampleTag(RasterImage2 image, TiffOptions2 options, Rectangle2 location)
    {
        super(image, options, location.copy());
    }

    @Override
    public void setBitsPerSample()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Used when the source has no tag 258, giving a single sample of 8 bits.
        int[] bitsPerSample = new int[] { 8 };
        if (preparedOptions.containsTag(258))
        {
            bitsPerSample = preparedOptions.getBitsPerSample();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setBitsPerSample(bitsPerSample);

        TiffTagValue[] newTags = entryOptions.getTags();
        // Unlike the base step, only tag 258 is picked, so no samples-per-pixel tag (277) is added
        // here.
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
        // Index 0 relies on the entry having a tag 258 after the setter, and an empty filter
        // result would fail here.
        getOutputTags().add(values[0]);
    }
}
