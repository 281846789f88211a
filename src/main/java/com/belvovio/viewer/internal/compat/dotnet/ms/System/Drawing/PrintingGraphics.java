/*
 * Draws images into a metafile only after copying each one into a new 24-bit RGB bitmap of the
 * same width and height. Each override below passes its image through convertToRgb and then hands
 * the copy, with every other argument untouched, to the MetafileGraphics overload of the same
 * signature. Destination, source rectangle, unit, attributes and abort callback therefore all act
 * on the copy. Calls not overridden here reach the metafile unchanged.
 */
package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.common.runtime.ms.System.Drawing.Imaging.ImageAttributes;
import com.belvovio.viewer.internal.common.runtime.ms.System.Drawing.Imaging.Metafile;
import com.belvovio.viewer.internal.common.runtime.ms.System.IntPtr;

/**
 * Metafile graphics that converts every drawn image to RGB before drawing it.
 */
class PrintingGraphics extends MetafileGraphics {
    /**
     * The metafile goes straight to MetafileGraphics; this class holds no state of its own, so
     * each conversion is independent of the others.
     */
    public PrintingGraphics(Metafile image) {
        super(image);
    }


    /**
     * A null image fails inside convertToRgb, before the superclass is reached.
     */
    @Override
    public void drawImage(Image image, Point point) {
        super.drawImage(convertToRgb(image), point);
    }

    @Override
    public void drawImage(Image image, PointF point) {
        super.drawImage(convertToRgb(image), point);
    }

    @Override
    public void drawImage(Image image, Point[] destPoints) {
        super.drawImage(convertToRgb(image), destPoints);
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints) {
        super.drawImage(convertToRgb(image), destPoints);
    }


    @Override
    public void drawImage(Image image, Rectangle rect) {
        super.drawImage(convertToRgb(image), rect);
    }

    @Override
    public void drawImage(Image image, RectangleF rect) {
        super.drawImage(convertToRgb(image), rect);
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        super.drawImage(convertToRgb(image), x, y);
    }

    @Override
    public void drawImage(Image image, float x, float y) {
        super.drawImage(convertToRgb(image), x, y);
    }

    /**
     * srcRect and srcUnit apply to the copy, which has the original's width and height, so a
     * source rectangle given in pixels still selects the same region.
     */
    @Override
    public void drawImage(Image image, Rectangle destRect, Rectangle srcRect, int srcUnit) {
        super.drawImage(convertToRgb(image), destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, RectangleF destRect, RectangleF srcRect, int srcUnit) {
        super.drawImage(convertToRgb(image), destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, Point[] destPoints, Rectangle srcRect, int srcUnit) {
        super.drawImage(convertToRgb(image), destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int srcUnit) {
        super.drawImage(convertToRgb(image), destPoints, srcRect, srcUnit);
    }

    /**
     * The superclass applies imageAttr to the RGB copy rather than to the original image.
     */
    @Override
    public void drawImage(Image image, Point[] destPoints, Rectangle srcRect, int srcUnit, ImageAttributes imageAttr) {
        super.drawImage(convertToRgb(image), destPoints, srcRect, srcUnit, imageAttr);
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int srcUnit, ImageAttributes imageAttr) {
        super.drawImage(convertToRgb(image), destPoints, srcRect, srcUnit, imageAttr);
    }

    /**
     * Only the image argument is replaced, so x, y, width and height keep their meaning as
     * destination values.
     */
    @Override
    public void drawImage(Image image, int x, int y, int width, int height) {
        super.drawImage(convertToRgb(image), x, y, width, height);
    }

    @Override
    public void drawImage(Image image, float x, float y, float width, float height) {
        super.drawImage(convertToRgb(image), x, y, width, height);
    }

    @Override
    public void drawImage(Image image, int x, int y, Rectangle srcRect, int srcUnit) {
        super.drawImage(convertToRgb(image), x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, float x, float y, RectangleF srcRect, int srcUnit) {
        super.drawImage(convertToRgb(image), x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit) {
        super.drawImage(convertToRgb(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        super.drawImage(convertToRgb(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttr) {
        super.drawImage(convertToRgb(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttr);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttrs) {
        super.drawImage(convertToRgb(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttrs);
    }

    /**
     * The abort callback plays no part in the conversion; it only sees the superclass's draw of
     * the copy.
     */
    @Override
    public void drawImage(Image image, Point[] destPoints, Rectangle srcRect, int srcUnit, ImageAttributes imageAttr, Graphics.DrawImageAbort callback) {
        super.drawImage(convertToRgb(image), destPoints, srcRect, srcUnit, imageAttr, callback);
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int srcUnit, ImageAttributes imageAttr, Graphics.DrawImageAbort callback) {
        super.drawImage(convertToRgb(image), destPoints, srcRect, srcUnit, imageAttr, callback);
    }

    @Override
    public void drawImage(Image image, Point[] destPoints, Rectangle srcRect, int srcUnit, ImageAttributes imageAttr, Graphics.DrawImageAbort callback, int callbackData) {
        super.drawImage(convertToRgb(image), destPoints, srcRect, srcUnit, imageAttr, callback, callbackData);
    }

    @Override
    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect, int srcUnit, ImageAttributes imageAttr, Graphics.DrawImageAbort callback, int callbackData) {
        super.drawImage(convertToRgb(image), destPoints, srcRect, srcUnit, imageAttr, callback, callbackData);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttr, Graphics.DrawImageAbort callback) {
        super.drawImage(convertToRgb(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttr, callback);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttrs, Graphics.DrawImageAbort callback) {
        super.drawImage(convertToRgb(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttrs, callback);
    }

    /**
     * callbackData travels unchanged to the superclass together with the callback.
     */
    @Override
    public void drawImage(Image image, Rectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttrs, Graphics.DrawImageAbort callback, IntPtr callbackData) {
        super.drawImage(convertToRgb(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttrs, callback, callbackData);
    }

    @Override
    public void drawImage(Image image, Rectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttrs, Graphics.DrawImageAbort callback, IntPtr callbackData) {
        super.drawImage(convertToRgb(image), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttrs, callback, callbackData);
    }

    /**
     * The unscaled variants go through the same conversion, so they also draw the RGB copy, not
     * the original.
     */
    @Override
    public void drawImageUnscaled(Image image, Point point) {
        super.drawImageUnscaled(convertToRgb(image), point);
    }

    @Override
    public void drawImageUnscaled(Image image, Rectangle rect) {
        super.drawImageUnscaled(convertToRgb(image), rect);
    }

    @Override
    public void drawImageUnscaled(Image image, int x, int y) {
        super.drawImageUnscaled(convertToRgb(image), x, y);
    }

    @Override
    public void drawImageUnscaled(Image image, int x, int y, int width, int height) {
        super.drawImageUnscaled(convertToRgb(image), x, y, width, height);
    }


    @Override
    public void drawImageUnscaledAndClipped(Image image, Rectangle rectangle) {
        super.drawImageUnscaledAndClipped(convertToRgb(image), rectangle);
    }

    /**
     * Makes a new Bitmap on every call, even when img is already RGB, and the copy has no alpha
     * channel, so transparency in img does not carry over.
     */
    private Image convertToRgb(Image img) {
        // 137224: 24 bits per pixel RGB pixel format
        Bitmap bitmap = new Bitmap(img.getWidth(), img.getHeight(), 137224);
        // The source is drawn at the origin and stretched to its own width and height, so it fills
        // the whole bitmap.
        Graphics graphics = Graphics.fromImage(bitmap);
        graphics.drawImage(img, 0, 0, img.getWidth(), img.getHeight());
        // Disposing the Graphics releases it before return; the bitmap itself stays open for the
        // superclass to draw.
        graphics.dispose();
        // The new bitmap passes to the caller, which forwards it to the matching superclass draw
        // call.
        return bitmap;
    }
}
