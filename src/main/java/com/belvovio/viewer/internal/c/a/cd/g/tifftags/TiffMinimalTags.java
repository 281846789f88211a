package com.belvovio.viewer.internal.c.a.cd.g.tifftags;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

/**
 * Overrides no writer, so its data types stay empty. Merging therefore yields only the tags held
 * by the options.
 */
public class TiffMinimalTags extends TiffTagWriter {

    /**
     * Initializes a new instance of the {@link TiffMinimalTags} class.
     *
     * @param imageToSavePixelsFrom The image to save pixels from.
     * @param options               Options for the tags.
     * @param iimageInfo            Image info.
     */
    public TiffMinimalTags(final RasterImageBase imageToSavePixelsFrom, final TiffOptions2 options,
                           final Rectangle2 iimageInfo) {
        super(imageToSavePixelsFrom, options, (iimageInfo.copy()));
    }
}
