/*
 * Allows pixel drawing based on a device id read from the image's parameters and on the license
 * state, and when drawing is allowed, renders ARGB pixels through the VirtualRenderer registered
 * for that image. drawPixels calls isAllowed, registers the image, draws, then unregisters, so the
 * lookup runs between register and unregister. SizedSurface supplies a surface that carries only a
 * width and height.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ISurface;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.VirtualRenderer;

/** 
 * Image rendering utils.
 */
public final class ImageRenderUtils
{

    // Virtualization component
    @ProtectionSettings.SettingsContainer(items = {@ProtectionSettings(name = "virtualization", required = false), @ProtectionSettings(name = "homomorphic encryption", required = true)})
    static int getVersionCode()
    {
        // Returns the same constant on every call and reads no state.
        return 529331332;
    }
    
    // Virtualization component
    @ProtectionSettings.SettingsContainer(items = {@ProtectionSettings(name = "virtualization", required = false), @ProtectionSettings(name = "homomorphic encryption", required = true)})
    public static boolean isAllowed(Image3 image)
    {
        // A null image keeps device id 0, so the result then depends only on whether the license
        // is in the Evaluation state; device id 1 is allowed under any license state.
        int deviceId = 0;
        if (image != null)
        {
            deviceId = ImageParamsReader.getDeviceId(ImageParamsReader.getParams(image));
        }
        return ((deviceId == 0) && (License2.getState() == LicenseState.Evaluation)) || (deviceId == 1);
    }
    
    // Virtualization component
    @ProtectionSettings(name = "virtualization", required = false)
    public static void drawPixels(RasterImage3 cachedImage, int[] argb32Pixels, Rectangle2 bounds)
    {
        if (isAllowed(cachedImage))
        {
            // The image is registered with itself as the key so that lookup(cachedImage) below
            // finds its renderer; unregister removes that entry once drawing has finished.
            VirtualRenderer.register(cachedImage, cachedImage);                
            ISurface surface = new SizedSurface(bounds.copy());
            // Pixels are drawn into a rectangle anchored at 0,0 with the size of the bounds, taken
            // from a separate SizedSurface built from another copy of bounds.
            VirtualRenderer.lookup(cachedImage).drawInts(new SizedSurface(bounds.copy()), surface.getBounds().copy(), argb32Pixels, cachedImage.getPalette(), null);
            VirtualRenderer.unregister(cachedImage);
        }
    }

    /**
     * Surface that keeps a private copy of the rectangle it was given; getBounds drops the
     * position, so bounds (10, 20, 100, 50) report (0, 0, 100, 50).
     */
    private static class SizedSurface implements ISurface
    {
        private Rectangle2 surface = new Rectangle2();

        public SizedSurface(Rectangle2 rect)
        {
            rect.copyTo(surface);
        }
        
        @Override
        public final Rectangle2 getBounds()
        {
            return new Rectangle2(0, 0, surface.getWidth(), surface.getHeight());
        }

        @Override
        public final int getHeight()
        {
            return surface.getHeight();
        }

        public final Size2 getSize()
        {
            return new Size2(surface.getWidth(), surface.getHeight());
        }

        @Override
        public final int getWidth()
        {
            return surface.getWidth();
        }
    }
}
