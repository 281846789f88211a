/*
 * Extends BitsPerSampleTag, so bits per sample still default to 8, and replaces the photometric
 * and color-map steps. setPhotometricInterpretation defaults to 3, which the TIFF standard calls
 * palette color, where the base uses 0. setColorMap picks a grayscale or RGB color transform from
 * the source's first bits-per-sample value, then takes the ColorMap (tag 320). Each step writes
 * into the shared entry options and appends that tag's value, read back from the entry, to the
 * output tags.
 */
package com.belvovio.viewer.internal.tiff.tags2;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.CollectionUtils;
import com.belvovio.viewer.internal.imaging.color.ColorTransform;
import com.belvovio.viewer.internal.imaging.color.Filter;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class PhotometricTag extends BitsPerSampleTag
{
    public PhotometricTag(RasterImage2 image, TiffOptions2 options, Rectangle2 location)
    {
        super(image, options, location.copy());
    }

    @Override
    public void setPhotometricInterpretation()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Used only when the source lacks tag 262, and a source value is copied unchanged.
        int photometricInterpretation = 3;
        if (preparedOptions.containsTag(262))
        {
            photometricInterpretation = preparedOptions.getPhotometricInterpretation();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setPhotometricInterpretation(photometricInterpretation);

        TiffTagValue[] newTags = entryOptions.getTags();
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
    public void setColorMap()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        final TiffOptions2 entryOptions = this.getEntry();
        final int[] bitsPerSample = preparedOptions.getBitsPerSample();
        // Only the low 16 bits of the first entry are compared. So {8} selects grayscale, while
        // {4}, {16} or a null array select RGB.
        entryOptions.setColorTransform(bitsPerSample != null && (bitsPerSample[0] & 0xffff) == 8
                                               ? ColorTransform.grayscale()
                                               : ColorTransform.rgb());

        // Starts from the entry's current map, so a source without tag 320 keeps whatever the
        // entry already holds.
        int[] colorMap = entryOptions.getColorMap();
        if (preparedOptions.containsTag(320))
        {
            colorMap = preparedOptions.getColorMap();
        }

        entryOptions.setColorMap(colorMap);

        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 320;
            }
        });
        // Index 0 relies on the entry reporting a tag 320 after setColorMap.
        getOutputTags().add(values[0]);
    }
}
