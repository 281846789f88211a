/*
 * Writes RGB TIFF images on top of EightBitTiffWriter, using a fresh directory and a default of
 * three 8-bit samples. Bits per sample are prepared by one private helper that both
 * writeBitsPerSample and writeExtraSamples call. Each of them therefore re-applies the same values
 * to the directory before appending its own tag. The photometric default is switched to RGB, and
 * all other tags come from the baseline writer.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AsyncPredicate;

public class RgbTiffWriter extends EightBitTiffWriter {
    /**
     * One 8 for each of the red, green and blue samples, used whenever the options carry no tag
     * 258.
     */
    private static final int[] DEFAULT_BITS_PER_SAMPLE = new int[]{8, 8, 8};

    public RgbTiffWriter(RasterImage3 rasterImage3,
                         ImageData imageData,
                         Rectangle2 rectangle2) {
        super(rasterImage3, imageData, rectangle2.copy());
        // Replaces the directory created by BaselineTiffWriter. This has to happen before any
        // write method runs, so that all tags land in the new directory.
        setDirectory(new ImageData(14));
    }

    @Override
    public void writeBitsPerSample() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // The helper returns the shared directory itself, so the entries read here are the ones it
        // just updated.
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData prepareBitsPerSample = prepareBitsPerSample(options);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(prepareBitsPerSample.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 258;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writePhotometric() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // 2 is the TIFF photometric value for RGB; tag 262 in the options overrides it.
        int i = 2;
        if (options.isTagPresent(262)) {
            i = options.getPhotometric();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData directory = getDirectory();
        directory.setPhotometric(i);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(directory.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 262;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writeExtraSamples() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData prepareBitsPerSample = prepareBitsPerSample(options);
        // Appends the tag-277 (SamplesPerPixel) entry after the same bits-per-sample preparation
        // as writeBitsPerSample. If the directory has no such entry, entries[0] throws.
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(prepareBitsPerSample.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 277;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    private com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData prepareBitsPerSample(com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData) {
        // The options array is used when tag 258 is present, otherwise the default; the result is
        // set on the directory returned by getDirectory, and that directory is returned.
        int[] iArr = DEFAULT_BITS_PER_SAMPLE;
        if (imageData.isTagPresent(258)) {
            iArr = imageData.getBitsPerSample();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData iImageData = getDirectory();
        iImageData.setBitsPerSample(iArr);
        return iImageData;
    }
}
