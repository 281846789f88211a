/*
 * Writes palette-colour TIFF images. It keeps the 8-bit sample default of EightBitTiffWriter,
 * switches the default photometric value to palette, and fills the colour map. writePalette
 * chooses a built-in palette from the first bits-per-sample value in the options and stores it in
 * the shared directory. An explicit colour map from the options then replaces the directory's own.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter2;

import com.belvovio.viewer.internal.drawing7.PaletteHelper;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.AsyncPredicate;

public class PaletteTiffWriter extends EightBitTiffWriter {

    public PaletteTiffWriter(RasterImage3 rasterImage3,
                             ImageData imageData,
                             Rectangle2 rectangle2) {
        super(rasterImage3, imageData, rectangle2.copy());
    }

    @Override
    public void writePhotometric() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        // 3 is the TIFF photometric value for palette colour; options that contain tag 262 still
        // take precedence.
        int i = 3;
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
    public void writePalette() {
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData options = getOptions();
        com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData directory = getDirectory();
        int[] bitsPerSample = options.getBitsPerSample();
        // An 8 in the first element selects the 8-bit palette; a null array or any other first
        // value, such as 4, falls back to the 4-bit palette. The options are read here even when
        // tag 258 is absent from them.
        directory.setPalette(bitsPerSample != null && bitsPerSample[0] == 8 ? PaletteHelper.getPalette8Bit() : PaletteHelper.getPalette4Bit());
        // Read after setPalette, so the directory's current colour map is kept unless the options
        // hold tag 320 (ColorMap).
        int[] colorMap = directory.getColorMap();
        if (options.isTagPresent(320))
            colorMap = options.getColorMap();
        directory.setColorMap(colorMap);
        TiffTag[] entries = com.belvovio.viewer.internal.c.a.ps.internal.binary.Enumerables.whereToArray(directory.getEntries(), new AsyncPredicate<TiffTag>() {
            @Override
            public boolean test(TiffTag tag) {
                return tag.getTagId() == 320;
            }
        }, TiffTag.class);
        // Appends the tag-320 entry; if the directory has none after setColorMap, entries[0]
        // throws ArrayIndexOutOfBoundsException.
        getTags().addItem(entries[0]);
    }
}
