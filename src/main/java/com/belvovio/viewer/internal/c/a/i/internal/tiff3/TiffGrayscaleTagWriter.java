/*
 * Grayscale variant of the baseline writer. Bits per sample defaults to one 8-bit sample instead
 * of one 1-bit sample, and only the tag with id 258 is copied, so this hook does not add
 * samples-per-pixel. All other hooks are inherited from the baseline writer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AsyncPredicate;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Enumerables;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class TiffGrayscaleTagWriter extends TiffBaselineTagWriter {
    public TiffGrayscaleTagWriter(RasterImage3 imageToLoadPixelsFrom, TiffImageOptions options, Rectangle2 imageSize) {
        super(imageToLoadPixelsFrom, options, imageSize.copy());
    }

    @Override
    public void addBitsPerSampleTag() {
        TiffImageOptions options = getOptions();
        int[] bitsPerSample = new int[] { 8
        };
        if (options.isTagPresent(258)) {
            bitsPerSample = options.getBitsPerSample();
        }
        // Reads the scratch options through the getter, so an instance swapped in with
        // setImageOptions, as the RGB subclass does, is the one updated.
        TiffImageOptions imageOptions = getImageOptions();
        imageOptions.setBitsPerSample(bitsPerSample);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 258;
                    }
                },
                TiffDataType2.class)[0]);
    }
}
