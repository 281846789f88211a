// Stand-in for an absent class of the bundled engine: options of rendering sheets to images.
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.bundled.api.shapes.ImageOptions;

/**
 * Options of rendering sheets to images: 5 JPEG, 6 PNG.
 */
public class SheetImageOptions extends ImageOptions
{
    private int imageType = 6;
    private int quality = 90;

    /**
     * Creates options.
     */
    public SheetImageOptions()
    {
        super();
    }

    /** Sets the image type: 5 JPEG, 6 PNG, 2 BMP. */
    public void setImageType(final int value)
    {
        this.imageType = value;
    }

    /** Gets the image type. */
    public int getImageType()
    {
        return this.imageType;
    }

    /** Sets the JPEG quality. */
    public void setQuality(final int value)
    {
        this.quality = value;
    }

    /** Gets the JPEG quality. */
    public int getQuality()
    {
        return this.quality;
    }
}
