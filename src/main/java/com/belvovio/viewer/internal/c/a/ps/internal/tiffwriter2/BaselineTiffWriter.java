/*
 * Fills a TIFF directory for baseline images with the core tag values and records each written tag
 * in the tag list inherited from TiffWriterBase. Each override follows one pattern. It takes the
 * value from the caller's options when that tag id is present there, or a built-in default
 * otherwise. It stores the value in the private directory through a typed setter, then picks that
 * tag's entry out of the directory and appends it to getTags(). Width and length come from the
 * writer's bounds instead of the options. Subclasses reach the same directory through
 * getDirectory, so every value set in it stays there for later calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AsyncPredicate;

public class BaselineTiffWriter extends com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2.TiffWriterBase {
    /**
     * Target that every write method fills. It starts as the ImageData built in the constructor
     * and can be swapped through setDirectory, as RgbTiffWriter does in its constructor.
     */
    private com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData directory;

    public BaselineTiffWriter(com.belvovio.viewer.internal.drawing7.RasterImage3 rasterImage3, com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData, com.belvovio.viewer.internal.drawing7.Rectangle2 rectangle2) {
        // The rectangle is copied before it is handed on, so later changes to the caller's
        // rectangle do not move this writer's bounds; the base class copies it once more into its
        // own field.
        super(rasterImage3, imageData, rectangle2.copy());
        this.directory = new com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData(13);
    }

    public com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData getDirectory() {
        return this.directory;
    }

    public void setDirectory(com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData value) {
        // Null is rejected here because the write methods dereference the directory without any
        // check.
        if (value == null) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("value");
        }

        this.directory = value;
    }

    @Override
    public void writeImageWidth() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        // width is treated as an unsigned 32-bit value
        imageData.setImageWidth(getBounds().getWidth() & 0xffffffffL);
        // Picks out the entry with TIFF tag id 256 (ImageWidth) after the setter has filled it. If
        // the directory holds no such entry, entries[0] throws ArrayIndexOutOfBoundsException.
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 256;
            }
        }, TiffTag.class);
        // Only the first matching entry is appended, even if the directory holds several with id
        // 256.
        getTags().addItem(entries[0]);
    }

    @Override
    public void writeImageLength() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        // height is treated as an unsigned 32-bit value
        imageData.setImageLength(getBounds().getHeight() & 0xffffffffL);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 257;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writeBitsPerSample() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // Default of a single 1-bit sample, used when the options carry no tag 258
        // (BitsPerSample).
        int[] iArr = new int[]{1};
        if (options.isTagPresent(258)) {
            iArr = options.getBitsPerSample();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        imageData.setBitsPerSample(iArr);
        // Appends tag 258 and tag 277 (SamplesPerPixel) in the order the directory returns them.
        // Because this is a loop rather than entries[0], nothing throws if the directory lacks
        // either entry; nothing is appended for it instead.
        for (TiffTag tiffTag : com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 258 || tag.getTagId() == 277;
            }
        }, TiffTag.class)) {
            getTags().addItem(tiffTag);
        }
    }

    @Override
    public void writeCompression() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // Compression 1 means no compression in TIFF; the options override it only when they
        // contain tag 259.
        int i = 1;
        if (options.isTagPresent(259)) {
            i = options.getCompression();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        imageData.setCompression(i);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 259;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writePhotometric() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // Photometric 0 is WhiteIsZero in TIFF, so without tag 262 in the options the image is
        // described as grayscale with zero as white.
        int i = 0;
        if (options.isTagPresent(262)) {
            i = options.getPhotometric();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        imageData.setPhotometric(i);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 262;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writeStripOffsets() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // Default is a single strip whose offset is 0, used unless the options carry tag 273
        // (StripOffsets).
        long[] jArr = new long[]{0};
        if (options.isTagPresent(273)) {
            jArr = options.getStripOffsets();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        imageData.setStripOffsets(jArr);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 273;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writeRowsPerStrip() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value; TIFF reads a RowsPerStrip
        // this large as all rows in one strip.
        long j = 4294967295L;
        if (options.isTagPresent(278)) {
            j = options.getRowsPerStrip();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        imageData.setRowsPerStrip(j);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 278;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writeStripByteCounts() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // Defaults to one count of 0, matching the one-entry default of writeStripOffsets; tag 279
        // in the options replaces it.
        long[] jArr = new long[]{0};
        if (options.isTagPresent(279)) {
            jArr = options.getStripByteCounts();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        imageData.setStripByteCounts(jArr);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 279;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writeXResolution() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // Without tag 282 in the options, the X resolution is an UnsignedRational built from 96
        // alone.
        com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational unsignedRational = new com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational(96L);
        if (options.isTagPresent(282)) {
            unsignedRational = options.getXResolution();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        imageData.setXResolution(unsignedRational);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 282;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writeYResolution() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // Mirrors the X resolution with the same default of 96, but reads tag 283 on its own, so X
        // and Y can differ.
        com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational unsignedRational = new com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational(96L);
        if (options.isTagPresent(283)) {
            unsignedRational = options.getYResolution();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        imageData.setYResolution(unsignedRational);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 283;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }

    @Override
    public void writeResolutionUnit() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // Resolution unit 2 is the inch in TIFF, which makes the default resolutions 96 per inch.
        int i = 2;
        if (options.isTagPresent(296)) {
            i = options.getResolutionUnit();
        }

        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData imageData = this.directory;
        imageData.setResolutionUnit(i);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(imageData.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 296;
            }
        }, TiffTag.class);
        getTags().addItem(entries[0]);
    }
}
