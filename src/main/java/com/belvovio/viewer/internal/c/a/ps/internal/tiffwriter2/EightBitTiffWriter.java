/*
 * Narrows the baseline writer to 8-bit samples by replacing only the bits-per-sample step; every
 * other tag comes from BaselineTiffWriter unchanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AsyncPredicate;

public class EightBitTiffWriter extends BaselineTiffWriter {
    public EightBitTiffWriter(RasterImage3 rasterImage3,
                              ImageData imageData,
                              Rectangle2 rectangle2) {
        // The rectangle is copied again here before BaselineTiffWriter and the base class each
        // copy it once more.
        super(rasterImage3, imageData, rectangle2.copy());
    }

    @Override
    public void writeBitsPerSample() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // Default is one 8-bit sample. Unlike the baseline version, only tag 258 is appended
        // below, so no tag 277 entry is added by this method.
        int[] iArr = new int[]{8};
        if (options.isTagPresent(258)) {
            iArr = options.getBitsPerSample();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData directory = getDirectory();
        directory.setBitsPerSample(iArr);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(directory.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 258;
            }
        }, TiffTag.class);
        // Throws ArrayIndexOutOfBoundsException when the directory holds no entry with id 258.
        getTags().addItem(entries[0]);
    }
}
