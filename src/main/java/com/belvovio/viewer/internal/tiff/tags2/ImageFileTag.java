/*
 * A TiffTag built from an image, its options and a copy of the location rectangle, adding nothing
 * of its own.
 */
package com.belvovio.viewer.internal.tiff.tags2;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class ImageFileTag extends TiffTag
{
    public ImageFileTag(RasterImage2 image, TiffOptions2 options, Rectangle2 location)
    {
        super(image, options, location.copy());
    }
}
