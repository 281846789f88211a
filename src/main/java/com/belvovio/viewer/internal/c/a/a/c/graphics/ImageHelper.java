/*
 * Copies a region of a raster image into a new raster image through lock and unlock pixel calls.
 * It also wraps any AWT image as a raster image, drawing images that are not buffered into a fresh
 * buffered image first.
 */
package com.belvovio.viewer.internal.c.a.a.c.graphics;

import com.belvovio.viewer.internal.colormodel.BufferedImageFactory2;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging.formats.metafiles.rendering.imaging2.PixelLoader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageHelper {
    /**
     * Copies the whole image by passing a rectangle at the origin with the source's full width and
     * height.
     */
    public static RasterImage2 copyImage(RasterImage2 source, int imageType) {
        return copyImage(source, imageType, new Rectangle2(0, 0, source.getWidth4(), source.getHeight4()));
    }

    /**
     * The result has the rectangle's size. It is locked over its whole area before the source
     * pixels are unlocked into it.
     */
    public static RasterImage2 copyImage(RasterImage2 source, int imageType, Rectangle2 sourceRect) {
        PixelLoader pixelLoader = source.lockBits(sourceRect, 1, imageType);
        BufferedImage newImg = BufferedImageFactory2.createImage(sourceRect.getWidth(), sourceRect.getHeight(), imageType);
        // The copy keeps the source's render parameters.
        RasterImage2 result = new RasterImage2(newImg, source.getRenderParams());
        result.lockBits(new Rectangle2(0, 0, sourceRect.getWidth(), sourceRect.getHeight()), 1, imageType);
        result.unlockBits(pixelLoader);
        return result;
    }

    public static ImageBase wrapImage(Image source, ImageFormat2 imageFormat, int imageType) {
        // Buffered images are wrapped directly, without drawing.
        if (source instanceof BufferedImage) {
            return new RasterImage2(source, imageFormat);
        }

        // Draw other image kinds into a new buffered image first.
        BufferedImage bmp = BufferedImageFactory2.createImage(source.getWidth(null), source.getHeight(null), imageType);
        Graphics2D g = bmp.createGraphics();
        g.drawImage(source, 0, 0, null);
        // Disposing releases the graphics context once drawing is done.
        g.dispose();
        return new RasterImage2(bmp, imageFormat);
    }
}
