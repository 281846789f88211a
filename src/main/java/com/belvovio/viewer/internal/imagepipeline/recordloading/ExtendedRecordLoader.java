/*
 * RecordLoader variant that defaults photometric interpretation to 3. In setHeight it picks an
 * indexed pixel format from the source's first bits-per-sample value and then records the color
 * map. The pixel format is set on the working options before the color map is read, so the
 * fallback color map is whatever the working options hold after that change.
 */
package com.belvovio.viewer.internal.imagepipeline.recordloading;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.ArrayHelper2;
import com.belvovio.viewer.internal.imaging.raster3.ItemFilter;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormats;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;

public class ExtendedRecordLoader extends RecordLoader {
    public ExtendedRecordLoader(RasterImage3 imageToLoadPixelsFrom, TiffOptions2 options, IntRect loadSettings) {
        super(imageToLoadPixelsFrom, options, loadSettings.copy());
    }

    @Override
    public void setWidth() {
        final TiffOptions2 localOptions = this.getOptions();
        int photometricInterpretation = 3;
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
    public void setHeight() {
        final TiffOptions2 localOptions = getOptions();

        final TiffOptions2 workingOptions = getWorkingOptions();
        // Read without a hasTag check; a null result is caught by the test below and selects the
        // default indexed format.
        int[] bitsPerSample = localOptions.getBitsPerSample();
        // Only the low 16 bits of the first sample are compared: {8, 8} gives the 8-bit indexed
        // format, while {4} or null gives the default indexed format.
        workingOptions.setPixelFormat(bitsPerSample != null && (bitsPerSample[0] & 0xffff) == 8
                ? PixelFormats.get8BitIndexedFormat() : PixelFormats.getDefaultIndexedFormat());

        // Starts from the working options' own color map, replaces it only when the source has tag
        // 320, and writes the result back either way.
        int[] colorMap = workingOptions.getColorMap();
        if (localOptions.hasTag(320)) {
            colorMap = localOptions.getColorMap();
        }
        workingOptions.setColorMap(colorMap);


        final TiffDataType2[] tags = workingOptions.getTags();
        final TiffDataType2[] tag = ArrayHelper2.toFilteredArray(TiffDataType2.class, SystemArray.toGenericList(tags), new ItemFilter() {
            @Override
            public boolean accept(Object item) {
                return matches((TiffDataType2) item);

            }

            public boolean matches(TiffDataType2 item) {
                // ColorMap
                return item.getUnsignedTag() == 320;
            }
        });

        this.getRecords().addItem(tag[0]);
    }
}
