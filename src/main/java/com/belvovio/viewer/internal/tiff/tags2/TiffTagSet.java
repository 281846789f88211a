/*
 * Writes TIFF tags: it fills one shared TiffOptions2 entry field by field and collects the
 * matching tag values in the output list from getOutputTags. Most steps take the source options'
 * value when that tag is present and otherwise a fixed default. Width and length are the exception
 * and always come from getBounds. Each step writes its value into the entry, fetches all the
 * entry's tags, keeps those with the step's tag number and appends them. Single-tag steps take
 * index 0 of the filtered array, so they rely on the entry producing that tag once its setter has
 * run. Subclasses override single steps to change defaults or which tags are emitted.
 */
package com.belvovio.viewer.internal.tiff.tags2;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.color.CollectionUtils;
import com.belvovio.viewer.internal.imaging.color.Filter;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class TiffTagSet extends TiffTag
{
    /**
     * Every step writes into this object and reads its own tag back out of it.
     */
    private TiffOptions2 entry;

    public TiffTagSet(RasterImage2 image, TiffOptions2 options, Rectangle2 location)
    {
        super(image, options, location.copy());
        // This default entry is built with 13, and RgbTag replaces it through setEntry.
        this.entry = new TiffOptions2(13);
    }

    public final TiffOptions2 getEntry()
    {
        return entry;
    }

    public final void setEntry(TiffOptions2 value)
    {
        // Rejecting null lets every step call getEntry without a check.
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }

        entry = value;
    }

    @Override
    public void setImageWidth()
    {
        final TiffOptions2 entryOptions = this.getEntry();
        // widen the width as an unsigned 32-bit value
        entryOptions.setImageWidth(this.getBounds().getWidth() & 0xffffffffL);

        // getTags is read after the setter, so the tag 256 (ImageWidth) value picked below holds
        // the width just written.
        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 256;
            }
        });
        getOutputTags().add(values[0]);
    }

    @Override
    public void setImageLength()
    {
        final TiffOptions2 entryOptions = this.getEntry();
        // Masked the same way as the width, so an int height of -1 would be stored as 4294967295.
        entryOptions.setImageLength(this.getBounds().getHeight() & 0xffffffffL);

        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 257;
            }
        });
        getOutputTags().add(values[0]);
    }

    @Override
    public void setBitsPerSample()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Used when the source has no tag 258, giving one 1-bit sample. BitsPerSampleTag and
        // RgbTag swap in 8-bit defaults.
        int[] bitsPerSample = new int[] { 1 };
        if (preparedOptions.containsTag(258))
        {
            bitsPerSample = preparedOptions.getBitsPerSample();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setBitsPerSample(bitsPerSample);

        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                // This base step emits both BitsPerSample (258) and SamplesPerPixel (277).
                // BitsPerSampleTag keeps only 258, and RgbTag adds 277 in setSamplesPerPixel.
                return lambdaArg.getTag() == 258
                        || lambdaArg.getTag() == 277;
            }
        });

        // Every match is appended in the order getTags returns them, so no index is assumed and an
        // empty result adds nothing.
        for(final TiffTagValue value : values)
        {
            getOutputTags().add(value);
        }
    }

    @Override
    public void setCompression()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Without tag 259 the value 1 is written, which the TIFF standard defines as no
        // compression.
        int compressionType = 1;
        if (preparedOptions.containsTag(259))
        {
            compressionType = preparedOptions.getCompressionType();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setCompressionType(compressionType);

        final TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 259;
            }
        });
        getOutputTags().add(values[0]);
    }

    @Override
    public void setPhotometricInterpretation()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Default when tag 262 is absent, where PhotometricTag uses 3 and RgbTag uses 2.
        int photometricInterpretation = 0;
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
    public void setStripOffsets()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Without tag 273, one strip offset of 0 is written.
        long[] offsets = new long[] { 0 };
        if (preparedOptions.containsTag(273))
        {
            offsets = preparedOptions.getStripOffsets();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setStripOffsets(offsets);

        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 273;
            }
        });
        getOutputTags().add(values[0]);
    }

    @Override
    public void setRowsPerStrip()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Without tag 278, the largest unsigned 32-bit value is used, which the TIFF standard
        // reads as the whole image in one strip.
        long rowsPerStrip = 0xffffffffL;
        if (preparedOptions.containsTag(278))
        {
            rowsPerStrip = preparedOptions.getRowsPerStrip();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setRowsPerStrip(rowsPerStrip);

        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 278;
            }
        });
        getOutputTags().add(values[0]);
    }

    @Override
    public void setStripByteCounts()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Without tag 279, one byte count of 0 is written, pairing with the single default offset.
        long[] byteCounts = new long[] { 0 };
        if (preparedOptions.containsTag(279))
        {
            byteCounts = preparedOptions.getStripByteCounts();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setStripByteCounts(byteCounts);

        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 279;
            }
        });
        getOutputTags().add(values[0]);
    }

    @Override
    public void setXResolution()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Used when tag 282 is absent, a Rational built from 96.
        Rational xResolution = new Rational(96L);
        if (preparedOptions.containsTag(282))
        {
            xResolution = preparedOptions.getXResolution();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setXResolution(xResolution);

        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 282;
            }
        });
        getOutputTags().add(values[0]);
    }

    @Override
    public void setYResolution()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Used when tag 283 is absent, matching the horizontal default.
        Rational yResolution = new Rational(96L);
        if (preparedOptions.containsTag(283))
        {
            yResolution = preparedOptions.getYResolution();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setYResolution(yResolution);

        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 283;
            }
        });
        getOutputTags().add(values[0]);
    }

    @Override
    public void setResolutionUnit()
    {
        final TiffOptions2 preparedOptions = getSourceOptions();
        // Without tag 296 the unit is 2, inches in the TIFF standard, so the default resolutions
        // read as 96 per inch.
        int resolutionUnit = 2;
        if (preparedOptions.containsTag(296))
        {
            resolutionUnit = preparedOptions.getResolutionUnit();
        }

        final TiffOptions2 entryOptions = this.getEntry();
        entryOptions.setResolutionUnit(resolutionUnit);

        TiffTagValue[] newTags = entryOptions.getTags();
        final TiffTagValue[] values = CollectionUtils.filterToArray(TiffTagValue.class,
                                                                    SystemArray.toList(newTags),
                                                                    new Filter<TiffTagValue>()
        {
            @Override
            public boolean accept(TiffTagValue lambdaArg)
            {
                return lambdaArg.getTag() == 296;
            }
        });
        getOutputTags().add(values[0]);
    }
}
