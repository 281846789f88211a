/*
 * Palette variant of the grayscale writer. Photometric interpretation defaults to 3, which TIFF
 * defines as palette color, and a color-map tag with id 320 is written. Bits per sample still
 * defaults to 8 through the inherited grayscale hook.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AsyncPredicate;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Enumerables;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public class TiffPaletteTagWriter extends TiffGrayscaleTagWriter {
    public TiffPaletteTagWriter(RasterImage3 imageToLoadPixelsFrom, TiffImageOptions options, Rectangle2 imageSize) {
        super(imageToLoadPixelsFrom, options, imageSize.copy());
    }

    @Override
    public void addPhotometricTag() {
        TiffImageOptions options = getOptions();
        int photometric = 3;
        if (options.isTagPresent(262)) {
            photometric = options.getPhotometric();
        }
        TiffImageOptions imageOptions = getImageOptions();
        imageOptions.setPhotometric(photometric);
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 262;
                    }
                }, TiffDataType2.class)[0]);
    }

    @Override
    public void addPaletteTag() {
        TiffImageOptions options = getOptions();
        TiffImageOptions imageOptions = getImageOptions();
        int[] bitsPerSample = options.getBitsPerSample();
        // The choice reads the caller's options, not the scratch ones. A first entry of 8 selects
        // the eight-bit palette; a null array or any other first value selects the default
        // palette.
        imageOptions.setPalette(((bitsPerSample != null) && (bitsPerSample[0] == 8)) ? PaletteFactory.createEightBitPalette() : PaletteFactory.createDefaultPalette());
        // Read back from the scratch options after setPalette, so it is whatever map that instance
        // reports for the chosen palette. An explicit tag 320 in the caller's options replaces it.
        int[] colorMap = imageOptions.getColorMap();
        if (options.isTagPresent(320)) {
            colorMap = options.getColorMap();
        }
        imageOptions.setColorMap(colorMap);
        // Requires setColorMap to have left a tag with id 320 in the scratch tags; otherwise [0]
        // throws.
        getTags().addItem(
            Enumerables.where(
                imageOptions.getTags(),
                new AsyncPredicate<TiffDataType2>() {
                    @Override
	public boolean test(TiffDataType2 tag) {
                        return tag.getTagId() == 320;
                    }
                }, TiffDataType2.class)[0]);
    }
}
