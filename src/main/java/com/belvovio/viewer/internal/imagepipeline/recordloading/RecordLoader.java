/*
 * Narrows BaseRecordLoader's bits-per-sample hook in two ways. The default becomes one 8-bit
 * sample instead of one 1-bit sample, and only the BitsPerSample entry is recorded, so this hook
 * adds no SamplesPerPixel entry. Every other hook is inherited unchanged.
 */
package com.belvovio.viewer.internal.imagepipeline.recordloading;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.ArrayHelper2;
import com.belvovio.viewer.internal.imaging.raster3.ItemFilter;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;

public class RecordLoader extends BaseRecordLoader {
    public RecordLoader(RasterImage3 imageToLoadPixelsFrom, TiffOptions2 options, IntRect loadSettings) {
        super(imageToLoadPixelsFrom, options, loadSettings.copy());
    }

    @Override
    public void setOptionalFlags() {
        final TiffOptions2 localOptions = getOptions();

        int[] bitsPerSample = new int[]{8};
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
                // BitsPerSample
                return item.getUnsignedTag() == 258;
            }
        });

        // Only the first tag 258 entry is appended; the lookup must find the entry written above
        // for index 0 to exist.
        this.getRecords().addItem(tag[0]);
    }
}
