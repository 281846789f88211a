/*
 * Builds the baseline TIFF tag entries for a black-and-white image by filling a private
 * TiffOptions2, formatOptions, and collecting the tag objects it produces. Each write method
 * follows the same steps. It takes the value from getOptions() when the caller set that tag there,
 * or else a fixed default. It passes that value to the matching setter on formatOptions, filters
 * formatOptions.getTags() by the numeric tag id, and appends the match to getDataTypes().
 * formatOptions is shared by all write methods and by the grayscale, palette and RGB subclasses,
 * which override some of these steps, so the entries collected depend on which write methods a
 * caller invokes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tifftags;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.components.imaging.core.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ItemFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

public class TiffBilevelTags extends TiffTagWriter {

    /**
     * Starts as options for the uncompressed black-and-white expected format; each write method
     * overwrites one value in it, so it accumulates the values set by every write method called so
     * far.
     */
    private TiffOptions2 formatOptions = new TiffOptions2(TiffExpectedFormat.TiffNoCompressionBw);

    /**
     * Initializes a new instance of the {@link TiffBilevelTags} class.
     *
     * @param imageToSavePixelsFrom The image to save pixels from.
     * @param options               Options for the tags.
     * @param iimageInfo            Image info.
     */
    public TiffBilevelTags(final RasterImageBase imageToSavePixelsFrom, final TiffOptions2 options, final Rectangle2 iimageInfo) {
        // The rectangle is copied here and the base constructor copies it again into its own
        // field, so later changes to the caller's rectangle do not reach this writer.
        super(imageToSavePixelsFrom, options, (iimageInfo.copy()));
    }

    /**
     * Gets or sets the format options.
     *
     * @return TIFF options for corresponding to saved image format.
     */
    public TiffOptions2 getFormatOptions() {
        return formatOptions;
    }

    /**
     * Null is rejected because every write method dereferences formatOptions; replacing it partway
     * through means tags written earlier came from the old object while later ones read the new
     * one.
     */
    public void setFormatOptions(TiffOptions2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        formatOptions = value;
    }

    /**
     * Writes the ImageWidth tag.
     */
    @Override
    public void writeImageWidth() {
        final TiffOptions2 f = formatOptions;
        // The width comes from getImageInfo(), which the base constructor fills from the image
        // bounds when the given rectangle was empty, e.g. an empty rectangle on an image 640 wide
        // gives ImageWidth 640.
        f.setImageWidth(TypeHelper.toLong(getImageInfo().getWidth(), 9));
        // Tag id 256 is TIFF ImageWidth; the lookup relies on setImageWidth having put an entry
        // with that id into getTags(), since taking element [0] of an empty result would throw
        // ArrayIndexOutOfBoundsException.
        TiffDataType[] imageWidthTags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return tag.getTagId() == 256;
            }
        }, TiffDataType.class);
        getDataTypes().addItem(imageWidthTags[0]);
    }

    /**
     * Writes the ImageLength tag.
     */
    @Override
    public void writeImageLength() {
        final TiffOptions2 f = formatOptions;
        // Same steps as writeImageWidth, using the rectangle's height and TIFF tag id 257,
        // ImageLength.
        f.setImageLength(TypeHelper.toLong(getImageInfo().getHeight(), 9));
        TiffDataType[] imageLengthTags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 257);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(imageLengthTags[0]);
    }

    /**
     * Writes the BitsPerSample tag.
     */
    @Override
    public void writeBitsPerSample() {
        final TiffOptions2 o = getOptions();
        // Defaults to one bit per sample, the bilevel depth, unless the caller's options carry tag
        // 258; a caller value such as {8} replaces the whole array.
        int[] bitsPerSampleValue = new int[]{TypeHelper.toInt((1), 9)};
        if (o.hasTag(258)) {
            bitsPerSampleValue = o.getBitsPerSample();
        }

        final TiffOptions2 f = formatOptions;
        f.setBitsPerSample(bitsPerSampleValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                // Unlike the other writers, this keeps every match and accepts both 258 and 277
                // (SamplesPerPixel), so a SamplesPerPixel entry held by formatOptions is collected
                // along with BitsPerSample.
                return tag.getTagId() == 258 || tag.getTagId() == 277;
            }
        }, TiffDataType.class);
        for (TiffDataType item : tags) {
            getDataTypes().addItem(item);
        }
    }

    /**
     * Writes the Compression tag.
     */
    @Override
    public void writeCompression() {
        final TiffOptions2 o = getOptions();
        // TIFF compression value 1 means no compression; a caller value for tag 259 is passed on
        // as is, without checking.
        int compressionValue = 1;
        if (o.hasTag(259)) {
            compressionValue = o.getCompression();
        }

        final TiffOptions2 f = formatOptions;
        f.setCompression(compressionValue);

        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 259);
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
        // Photometric value 0 is TIFF WhiteIsZero; the palette and RGB subclasses replace this
        // default with 3 and 2.
        int photometricValue = 0;
        if (o.hasTag(262)) {
            photometricValue = o.getPhotometric();
        }

        final TiffOptions2 f = formatOptions;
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
     * Writes the StripOffsets tag.
     */
    @Override
    public void writeStripOffsets() {
        final TiffOptions2 o = getOptions();
        // Without tag 273 in the caller's options, the one-element array {0} is stored, which
        // describes a single strip at offset 0.
        long[] stripOffsetsValue = new long[]{0};
        if (o.hasTag(273)) {
            stripOffsetsValue = o.getStripOffsets();
        }

        final TiffOptions2 f = formatOptions;
        f.setStripOffsets(stripOffsetsValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 273);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }

    /**
     * Writes the RowsPerStrip tag.
     */
    @Override
    public void writeRowsPerStrip() {
        final TiffOptions2 o = getOptions();
        // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value, which in TIFF puts all rows
        // in one strip; it needs a long because it exceeds Integer.MAX_VALUE.
        long rowsPerStripValue = (4294967295L);
        if (o.hasTag(278)) {
            rowsPerStripValue = o.getRowsPerStrip();
        }
        final TiffOptions2 f = formatOptions;
        f.setRowsPerStrip(rowsPerStripValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 278);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }

    /**
     * Writes the StripByteCounts tag.
     */
    @Override
    public void writeStripByteCounts() {
        final TiffOptions2 o = getOptions();
        // Like the offsets, the default is a single strip with a byte count of 0 unless the caller
        // supplies tag 279.
        long[] stripByteCountsValue = new long[]{0};
        if (o.hasTag(279)) {
            stripByteCountsValue = o.getStripByteCounts();
        }
        final TiffOptions2 f = formatOptions;
        f.setStripByteCounts(stripByteCountsValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 279);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }

    /**
     * Writes the XResolution tag.
     */
    @Override
    public void writeXResolution() {
        final TiffOptions2 o = getOptions();
        // Defaults to a TiffRational built from 96 unless the caller set tag 282; together with
        // the ResolutionUnit default of 2 (inch), this reads as 96 per inch.
        TiffRational xResValue = new TiffRational(TypeHelper.toLong(96, 9));
        if (o.hasTag(282)) {
            xResValue = o.getXResolution();
        }
        final TiffOptions2 f = formatOptions;
        f.setXResolution(xResValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 282);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }

    /**
     * Writes the YResolution tag.
     */
    @Override
    public void writeYResolution() {
        final TiffOptions2 o = getOptions();
        // Same default of 96 as XResolution, here for tag 283, so a caller that sets neither tag
        // gets equal horizontal and vertical resolution.
        TiffRational yResValue = new TiffRational(TypeHelper.toLong(96, 9));
        if (o.hasTag(283)) {
            yResValue = o.getYResolution();
        }

        final TiffOptions2 f = formatOptions;
        f.setYResolution(yResValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 283);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }

    /**
     * Writes the ResolutionUnit tag.
     */
    @Override
    public void writeResolutionUnit() {
        final TiffOptions2 o = getOptions();
        // TIFF resolution unit 2 is the inch.
        int resolutionUnitValue = 2;
        if (o.hasTag(296)) {
            resolutionUnitValue = o.getResolutionUnit();
        }

        final TiffOptions2 f = formatOptions;
        f.setResolutionUnit(resolutionUnitValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 296);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }
}
