/*
 * Fills the write list with the baseline TIFF tags. Image width and length come from the region
 * held by the base class. Bits per sample, samples per pixel, compression, photometric
 * interpretation, strip offsets, rows per strip, strip byte counts, X and Y resolution and
 * resolution unit come from the caller's options when that tag id is present there, and from a
 * fixed default otherwise. Each hook stores the chosen value in this writer's own
 * TiffImageOptions, then copies the tag object with that id from that instance's tag list into
 * getTags(). The caller's options are only read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AsyncPredicate;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Enumerables;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class TiffBaselineTagWriter extends TiffTagWriterBase {
    /**
     * Scratch options whose setters build the tag objects this writer copies into getTags().
     * Setting values here leaves getOptions() untouched, and subclasses that swap this instance
     * change where later hooks write.
     */
    private TiffImageOptions imageOptions = new TiffImageOptions(16);

    /**
     * Passes a copy of imageSize; the base copies it again into its own field and replaces an
     * empty rectangle with the image bounds.
     */
    public TiffBaselineTagWriter(RasterImage3 imageToLoadPixelsFrom, TiffImageOptions options, Rectangle2 imageSize) {
        super(imageToLoadPixelsFrom,
                options,
                imageSize.copy());
    }

    public TiffImageOptions getImageOptions() {
        return imageOptions;
    }

    /**
     * Rejects null. Replacing the instance after some hooks have run means later hooks write into
     * the new one, while tags already in getTags() came from the old one.
     */
    public void setImageOptions(TiffImageOptions value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.imageOptions = value;
    }

    @Override
    public void addImageWidthTag() {
        // The mask reads the int width as unsigned: a width of 640 stays 640L, while -1 would
        // become 4294967295L.
        imageOptions.setImageWidth(getImageSize().getWidth() & 0xFFFFFFFFl);
        // Takes only the first match. This relies on the setter above having left a tag with id
        // 256 in the scratch tag list; with no match, indexing [0] throws
        // ArrayIndexOutOfBoundsException.
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 256;
                    }
                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addImageLengthTag() {
        // Same unsigned widening as the width, applied to the height and stored under tag id 257.
        imageOptions.setImageLength(getImageSize().getHeight() & 0xFFFFFFFFl);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 257;
                    }
                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addBitsPerSampleTag() {
        TiffImageOptions options = getOptions();
        // Without tag 258 in the caller's options, one sample of 1 bit is written.
        int[] bitsPerSample = new int[] { 1
        };
        if (options.isTagPresent(258)) {
            bitsPerSample = options.getBitsPerSample();
        }
        imageOptions.setBitsPerSample(bitsPerSample);
        // Copies every tag with id 258 or 277, so samples-per-pixel is added here together with
        // bits per sample. Zero matches adds nothing rather than throwing.
        for (TiffDataType2 tag :
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return (tag.getTagId() == 258) || (tag.getTagId() == 277);
                    }
                },
                TiffDataType2.class)) {
            getTags().addItem(tag);
        }
    }

    @Override
    public void addCompressionTag() {
        TiffImageOptions options = getOptions();
        // Defaults to 1, which TIFF defines as no compression.
        int compression = 1;
        if (options.isTagPresent(259)) {
            compression = options.getCompression();
        }
        imageOptions.setCompression(compression);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 259;
                    }

                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addPhotometricTag() {
        TiffImageOptions options = getOptions();
        // Defaults to 0, which TIFF defines as WhiteIsZero.
        int photometric = 0x0;
        if (options.isTagPresent(262)) {
            photometric = options.getPhotometric();
        }
        imageOptions.setPhotometric(photometric);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 262;
                    }
                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addStripOffsetsTag() {
        TiffImageOptions options = getOptions();
        // Without tag 273 in the caller's options, a single strip at offset 0 is recorded.
        long[] stripOffsets = new long[] { 0L
        };
        if (options.isTagPresent(273)) {
            stripOffsets = options.getStripOffsets();
        }
        imageOptions.setStripOffsets(stripOffsets);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 273;
                    }
                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addRowsPerStripTag() {
        TiffImageOptions options = getOptions();
        // 0xFFFFFFFF is 2^32 - 1, the TIFF default meaning that all rows form one strip.
        long rowsPerStrip = 0xFFFFFFFFL;
        if (options.isTagPresent(278)) {
            rowsPerStrip = options.getRowsPerStrip();
        }
        imageOptions.setRowsPerStrip(rowsPerStrip);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 278;
                    }
                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addStripByteCountsTag() {
        TiffImageOptions options = getOptions();
        // Without tag 279, a single strip with a byte count of 0 is recorded, matching the single
        // zero offset above.
        long[] stripByteCounts = new long[] { 0L
        };
        if (options.isTagPresent(279)) {
            stripByteCounts = options.getStripByteCounts();
        }
        imageOptions.setStripByteCounts(stripByteCounts);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 279;
                    }
                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addXResolutionTag() {
        TiffImageOptions options = getOptions();
        // Defaults to LongRational(96L), used with resolution unit 2 below when neither tag is
        // given.
        LongRational xResolution = new LongRational(96L);
        if (options.isTagPresent(282)) {
            xResolution = options.getXResolution();
        }
        imageOptions.setXResolution(xResolution);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 282;
                    }
                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addYResolutionTag() {
        TiffImageOptions options = getOptions();
        // Same default as the X axis, so an image without either tag gets equal resolutions.
        LongRational yResolution = new LongRational(96L);
        if (options.isTagPresent(283)) {
            yResolution = options.getYResolution();
        }
        imageOptions.setYResolution(yResolution);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 283;
                    }
                },
                TiffDataType2.class)[0]);
    }

    @Override
    public void addResolutionUnitTag() {
        TiffImageOptions options = getOptions();
        // Defaults to 2, which TIFF defines as inches.
        int resolutionUnit = 2;
        if (options.isTagPresent(296)) {
            resolutionUnit = options.getResolutionUnit();
        }
        imageOptions.setResolutionUnit(resolutionUnit);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 296;
                    }
                },
                TiffDataType2.class)[0]);
    }
}
