/*
 * RecordLoader variant that writes into a fresh TiffOptions2(14) working set and defaults to three
 * 8-bit samples. Bits-per-sample handling is split across two hooks: setOptionalFlags records only
 * the BitsPerSample entry, and setAuxiliaryRecord records only SamplesPerPixel. Both first rebuild
 * bits per sample through prepareOptions, so either can run without the other. Photometric
 * interpretation defaults to 2 instead of the base value 0.
 */
package com.belvovio.viewer.internal.imagepipeline.recordloading;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.ArrayHelper2;
import com.belvovio.viewer.internal.imaging.raster3.ItemFilter;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;

public class CompactRecordLoader extends RecordLoader {
    /**
     * Static default handed to setBitsPerSample whenever the source lacks tag 258.
     */
    private static int[] defaultSizes = new int[]{8, 8, 8};

    public CompactRecordLoader(RasterImage3 imageToLoadPixelsFrom, TiffOptions2 options, IntRect loadSettings) {
        super(imageToLoadPixelsFrom, options, loadSettings.copy());
        // Replaces the working options created by BaseRecordLoader before any hook runs, so every
        // write from this loader goes to this new set.
        setOptions(new TiffOptions2(14));
    }

    @Override
    public void setOptionalFlags() {
        // Writes bits per sample through prepareOptions, then records only tag 258, unlike
        // BaseRecordLoader, which also records tag 277 in this hook.
        final TiffOptions2 localOptions = prepareOptions(getOptions());

        final TiffDataType2[] tags = localOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // BitsPerSample
                return item.getUnsignedTag() == 258;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    @Override
    public void setWidth() {
        TiffOptions2 localOptions = getOptions();
        int photometricInterpretation = 2;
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
    public void setAuxiliaryRecord() {
        // Calls prepareOptions again so the working options hold bits per sample even if
        // setOptionalFlags has not run. The SamplesPerPixel entry found here is whatever the
        // working options hold after that write.
        final TiffOptions2 localOptions = prepareOptions(getOptions());

        final TiffDataType2[] tags = localOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // SamplesPerPixel
                return item.getUnsignedTag() == 277;
            }
        });

        this.getRecords().addItem(tag[0]);
    }

    // Copies bits-per-sample into the working options, defaulting to three 8-bit samples.
    private TiffOptions2 prepareOptions(TiffOptions2 localOptions) {
        // Example: a source without tag 258 yields {8, 8, 8}; a source with {16} yields {16}.
        int[] bitsPerSample = defaultSizes;
        if (localOptions.hasTag(258)) {
            bitsPerSample = localOptions.getBitsPerSample();
        }
        final TiffOptions2 workingOptions = getWorkingOptions();
        workingOptions.setBitsPerSample(bitsPerSample);
        return workingOptions;
    }
}
