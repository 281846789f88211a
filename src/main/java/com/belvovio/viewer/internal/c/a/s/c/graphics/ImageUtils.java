package com.belvovio.viewer.internal.c.a.s.c.graphics;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.colormodel2.ImageFactory;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageUtils {

    /**
     * Copies the whole source bitmap into a new bitmap with the given pixel format.
     */
    public static RasterBitmap scaleImage(RasterBitmap source, int pixelFormat) {
        IntRect sourceRect = new IntRect(0, 0, source.getWidth(), source.getHeight());
        return scaleImageRegion(source, pixelFormat, sourceRect);
    }

    /**
     * Copies the given region of the source bitmap into a new bitmap with the given pixel format,
     * keeping the source image format.
     */
    public static RasterBitmap scaleImageRegion(RasterBitmap source, int pixelFormat, IntRect sourceRect) {
        BitmapData2 lockedData = source.lockPixels(sourceRect, 1, pixelFormat);
        // The new image is sized to the region, not to the source, and keeps the source's image
        // format.
        BufferedImage target = ImageFactory.createImage(sourceRect.getWidth(), sourceRect.getHeight(), pixelFormat);
        RasterBitmap result = new RasterBitmap(target, source.getImageFormat());
        // The result is locked over its whole area before unlockRegion receives the source's
        // locked data; keep this order.
        result.lockPixels(new IntRect(0, 0, sourceRect.getWidth(), sourceRect.getHeight()), 1, pixelFormat);
        result.unlockRegion(lockedData);
        return result;
    }

    public static PixelFormats toBufferedImage(Image image, ImageFormat2 format2, int pixelFormat) {
        // A BufferedImage is wrapped as is, so pixelFormat is ignored for it.
        if (image instanceof BufferedImage) {
            return new RasterBitmap(image, format2);
        }
        // Any other image is drawn onto a new image of the requested pixel format.
        BufferedImage target = ImageFactory.createImage(image.getWidth(null), image.getHeight(null), pixelFormat);
        Graphics2D g = target.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return new RasterBitmap(target, format2);
    }
}
