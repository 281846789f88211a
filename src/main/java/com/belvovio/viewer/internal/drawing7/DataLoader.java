package com.belvovio.viewer.internal.drawing7;

/**
 * Defines methods and properties for image processing with converting pixels to
 * argb32 format
 */
public interface DataLoader extends LightingSpec {

    /**
     * Loads the partial data of specified rectangle from pixel bit array with all
     * possible transparent keys, guaranties that providing data is <b>ARGB32</b>
     * pixels
     *
     * @param rectangle      the rectangle
     * @param pixelProcessor the pixel processor
     */
    void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelProcessor);
}
