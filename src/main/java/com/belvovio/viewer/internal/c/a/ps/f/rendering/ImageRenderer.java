/*
 * Draws the full page of a cached image into a new PngImage2 raster. The render source supplies
 * ARGB pixels for a rectangle the size of the image, those pixels are stored into the raster, the
 * raster is then passed through rotateFlip, and the cached image's tag is copied onto it.
 */
package com.belvovio.viewer.internal.c.a.ps.f.rendering;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.OptionsG;
import com.belvovio.viewer.internal.c.a.ps.internal.png.PngImage2;

/** 
	Renders the pixels of a cached image into a new raster image.
*/ 
class ImageRenderer
{
    @com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings.SettingsContainer(items =
    {
            @com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings(name = "virtualization", required = false),
            @com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings(name = "homomorphic encryption", required = true) })
    static RasterImage3 render(CachedImage image, com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IRasterTransform source)
    {
        int[] pixels = source.getRegion(
                new com.belvovio.viewer.internal.drawing7.Rectangle2(0, 0, image.getWidth(), image.getHeight()));

        int w = image.getWidth();
        int h = image.getHeight();

        OptionsG settings = new OptionsG();

        settings.setColorType(6);

        PngImage2 img2 = new PngImage2(settings, w, h);

        // CachedImage.refreshExport treats a raster without a tag as stale, so copying the tag
        // here prevents an immediate re-render.
        img2.setTag(image.getTag());

        img2.saveArgb32Pixels(new com.belvovio.viewer.internal.drawing7.Rectangle2(0, 0, w, h), pixels);

        img2.rotateFlip(8);

        return img2;
    }
}
