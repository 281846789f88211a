/*
 * Builds a working set of TIFF tags for an image load. Each overridden hook reads one value from
 * the source options (getOptions) and falls back to a fixed default when the source lacks that
 * tag. It writes the value into the working options, looks the written entry up in the working
 * options' tag list, and appends it to the records list kept by RecordLoaderBase. Width and length
 * come from the load area instead of the source options. The hooks share the working options and
 * the records list, so the order in which they are called sets the order of the records.
 */
package com.belvovio.viewer.internal.imagepipeline.recordloading;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.ArrayHelper2;
import com.belvovio.viewer.internal.imaging.raster3.ItemFilter;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;

// Each override writes one TIFF tag into the working options and records the resulting entry.
public class BaseRecordLoader extends RecordLoaderBase {
    /**
     * Destination for every value the hooks write. It starts as a fresh TiffOptions2(13) and can
     * be swapped through setOptions, as CompactRecordLoader does in its constructor.
     */
    private TiffOptions2 workingOptions = new TiffOptions2(13);

    /**
     * The area is copied here and copied again into the base's own rectangle, so later changes to
     * the caller's rectangle do not reach the loader. A null loadSettings fails in copy() before
     * the base class null checks run.
     */
    public BaseRecordLoader(RasterImage3 imageToLoadPixelsFrom, TiffOptions2 options, IntRect loadSettings) {
        super(imageToLoadPixelsFrom, options, loadSettings.copy());
    }

    public final TiffOptions2 getWorkingOptions() {
        return workingOptions;
    }

    /**
     * Replaces the target of later hook writes, not the source options returned by getOptions.
     * Null is rejected so the hooks can rely on a non-null working set.
     */
    public final void setOptions(TiffOptions2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        workingOptions = value;
    }

    @Override
    public void setSizeLow() {
        TiffOptions2 workingOptions = getWorkingOptions();
        // The mask widens the int width to an unsigned long, so a width read as -1 would be stored
        // as 4294967295 rather than as a negative number.
        workingOptions.setImageWidth(getLoadContext().getWidth() & 0xffffffffL);

        // Searches the whole tag list of the working options rather than keeping anything from the
        // setter, so the recorded entry is whatever the options hold for tag 256 after the write.
        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // ImageWidth
                return item.getUnsignedTag() == 256;
            }
        });

        // Only the first match is recorded, and the lookup must find the entry just written for
        // index 0 to exist.
        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setSizeHigh() {
        TiffOptions2 workingOptions = getWorkingOptions();
        // Same unsigned widening as the width, using the height of the load area. When the caller
        // passed an empty area, this is the full image height, because the base constructor
        // replaced the area with the image bounds.
        workingOptions.setImageLength(getLoadContext().getHeight() & 0xffffffffL);

        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // ImageLength
                return item.getUnsignedTag() == 257;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setOptionalFlags() {
        // The fallback here is a single 1-bit sample. RecordLoader overrides this hook with a
        // single 8-bit sample instead.
        final TiffOptions2 localOptions = getOptions();

        int[] bitsPerSample = new int[]{1};
        if (localOptions.hasTag(258)) {
            bitsPerSample = localOptions.getBitsPerSample();
        }

        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setBitsPerSample(bitsPerSample);


        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // BitsPerSample or SamplesPerPixel
                return item.getUnsignedTag() == 258 || item.getUnsignedTag() == 277;
            }
        });

        // Unlike the single-tag hooks, every matching entry is appended in the order getTags
        // returns them, so one call can record both a BitsPerSample and a SamplesPerPixel entry.
        // Nothing is appended if neither is present.
        for (TiffDataType2 t : tag) {
            this.getRecords().addItem(t);
        }
    }

    @Override
    public void setRatio() {
        final TiffOptions2 localOptions = getOptions();

        // Falls back to 1, TIFF's value for no compression, when the source lacks tag 259.
        int compression = 1;
        if (localOptions.hasTag(259)) {
            compression = localOptions.getCompression();
        }

        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setCompression(compression);

        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // Compression
                return item.getUnsignedTag() == 259;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setWidth() {
        TiffOptions2 localOptions = getOptions();

        // Default photometric value 0 for this class; CompactRecordLoader and ExtendedRecordLoader
        // override this hook with defaults 2 and 3.
        int photometricInterpretation = 0;
        if (localOptions.hasTag(262)) {
            photometricInterpretation = localOptions.getPhotometricInterpretation();
        }

        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setPhotometricInterpretation(photometricInterpretation);


        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // PhotometricInterpretation
                return item.getUnsignedTag() == 262;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setTagsLong() {
        TiffOptions2 localOptions = getOptions();
        // Without tag 273 in the source, a one-element array holding offset 0 is written.
        long[] stripOffsets = new long[]{0L};
        if (localOptions.hasTag(273)) {
            stripOffsets = localOptions.getStripOffsets();
        }

        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setStripOffsets(stripOffsets);


        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // StripOffsets
                return item.getUnsignedTag() == 273;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setLength() {
        TiffOptions2 localOptions = getOptions();
        // 0xffffffffL is the largest unsigned 32-bit value, 4294967295, used as the rows-per-strip
        // default when tag 278 is absent.
        long rowsPerStrip = 0xffffffffL;
        if (localOptions.hasTag(278)) {
            rowsPerStrip = localOptions.getRowsPerStrip();
        }

        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setRowsPerStrip(rowsPerStrip);


        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // RowsPerStrip
                return item.getUnsignedTag() == 278;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setOffset() {
        TiffOptions2 localOptions = getOptions();
        // Defaults to one strip with byte count 0, the same one-element shape as the offset
        // default written by setTagsLong.
        long[] stripByteCounts = new long[]{0L};
        if (localOptions.hasTag(279)) {
            stripByteCounts = localOptions.getStripByteCounts();
        }

        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setStripByteCounts(stripByteCounts);


        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // StripByteCounts
                return item.getUnsignedTag() == 279;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setTimeStampA() {
        TiffOptions2 localOptions = getOptions();
        // The horizontal resolution defaults to a fraction built from 96 when tag 282 is absent.
        LongFraction xResolution = new LongFraction(96L);
        if (localOptions.hasTag(282)) {
            xResolution = localOptions.getXResolution();
        }

        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setXResolution(xResolution);


        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // XResolution
                return item.getUnsignedTag() == 282;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setTimeStampB() {
        TiffOptions2 localOptions = getOptions();
        // Same default as setTimeStampA, applied to the vertical resolution when tag 283 is
        // absent.
        LongFraction yResolution = new LongFraction(96L);
        if (localOptions.hasTag(283)) {
            yResolution = localOptions.getYResolution();
        }

        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setYResolution(yResolution);


        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // YResolution
                return item.getUnsignedTag() == 283;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setResolution() {
        TiffOptions2 localOptions = getOptions();
        // 2 is TIFF's code for inches and is written when the source has no tag 296.
        int resolutionUnit = 2;
        if (localOptions.hasTag(296)) {
            resolutionUnit = localOptions.getResolutionUnit();
        }

        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setResolutionUnit(resolutionUnit);

        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // ResolutionUnit
                return item.getUnsignedTag() == 296;
            }
        });

        this.getRecords().addItem(tag[0]);
    }
}
