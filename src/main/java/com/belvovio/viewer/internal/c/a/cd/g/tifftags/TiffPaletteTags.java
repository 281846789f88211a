/*
 * Writes tags for a palette-indexed image. It inherits the grayscale writers, including the 8-bit
 * BitsPerSample default, and adds a palette photometric value and a ColorMap tag built from a
 * colour model that it picks by bit depth.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tifftags;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorModel2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ItemFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

public class TiffPaletteTags extends TiffGrayscaleTags {
    /**
     * Initializes a new instance of the {@link TiffPaletteTags} class.
     *
     * @param imageToSavePixelsFrom The image to save pixels from.
     * @param options               Options for the tags.
     * @param iimageInfo            Image info.
     */
    public TiffPaletteTags(final RasterImageBase imageToSavePixelsFrom, final TiffOptions2 options,
                           final Rectangle2 iimageInfo) {
        super(imageToSavePixelsFrom, options, (iimageInfo.copy()));
    }

    /**
     * Writes the PhotometricInterpretation tag.
     */
    @Override
    public void writePhotometricInterpretation() {
        final TiffOptions2 o = getOptions();
        // TIFF photometric value 3 marks a palette image; a caller value for tag 262 overrides it.
        int photometricValue = 3;
        if (o.hasTag(262)) {
            photometricValue = o.getPhotometric();
        }

        final TiffOptions2 f = getFormatOptions();
        f.setPhotometric(photometricValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 262);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }

    /**
     * Writes the ColorMap tag.
     */
    @Override
    public void writeColorMap() {
        final TiffOptions2 o = getOptions();
        final TiffOptions2 f = getFormatOptions();
        int[] b = o.getBitsPerSample();
        // The model depends on the caller's BitsPerSample, not on formatOptions: a first value of
        // 8 picks the 8-bit model, while null or any other first value, e.g. {4}, picks the
        // default model.
        ColorModel2 cm = b != null && TypeHelper.toInt(b[0], 8) == 8 ? ColorModel2.create8Bit() : ColorModel2.createDefault();
        f.setColorModel(cm);
        // The map starts as whatever formatOptions reports once the colour model is set, and is
        // replaced by the caller's map when tag 320 is present.
        int[] colorMapValue = f.getColorMap();
        if (o.hasTag(320)) {
            colorMapValue = o.getColorMap();
        }
        // Setting the chosen map back is what the tag 320 lookup below depends on to find an
        // entry.
        f.setColorMap(colorMapValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                return (tag.getTagId() == 320);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }
}
