/*
 * Reuses the bilevel tag writers for a grayscale image and changes only the BitsPerSample step,
 * whose default becomes 8 bits instead of 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tifftags;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ItemFilter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

public class TiffGrayscaleTags extends TiffBilevelTags {
    /**
     * Initializes a new instance of the {@link TiffGrayscaleTags} class.
     *
     * @param imageToLoadPixelsFrom The image to take pixels from.
     * @param options               Options for the tags.
     * @param iimageInfo            Image info.
     */
    public TiffGrayscaleTags(final RasterImageBase imageToLoadPixelsFrom, final TiffOptions2 options,
                             final Rectangle2 iimageInfo) {
        super(imageToLoadPixelsFrom, options, (iimageInfo.copy()));
    }

    /**
     * Writes the BitsPerSample tag.
     */
    @Override
    public void writeBitsPerSample() {
        final TiffOptions2 o = getOptions();
        // The {8} default applies only when the caller's options lack tag 258; every other tag
        // still gets the bilevel default, such as photometric value 0.
        int[] bitsPerSampleValue = new int[]{TypeHelper.toInt(8, 9)};
        if (o.hasTag(258)) {
            bitsPerSampleValue = o.getBitsPerSample();
        }

        final TiffOptions2 f = getFormatOptions();
        f.setBitsPerSample(bitsPerSampleValue);
        TiffDataType[] tags = ArrayUtils2.filter(f.getTags(), new ItemFilter<TiffDataType>() {
            @Override
            public boolean accept(TiffDataType tag) {
                // Only tag 258 is taken here, not 277 as well, so this step collects no
                // SamplesPerPixel entry, unlike the bilevel version.
                return (tag.getTagId() == 258);
            }
        }, TiffDataType.class);
        getDataTypes().addItem(tags[0]);
    }
}
