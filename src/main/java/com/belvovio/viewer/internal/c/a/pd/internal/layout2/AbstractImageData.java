/*
 * Holds a decoded image for rendering: a bitmap, its color converter, its pixel size, an alpha
 * flag and a display scale that defaults to 1.0. Constructors either take width and height
 * explicitly or read them from the bitmap. dispose releases the bitmap once and then clears the
 * reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.DecodedImage;

public abstract class AbstractImageData implements DecodedImage {
    private boolean hasAlpha;
    protected int width;
    protected int height;
    private BitmapImage2 bitmap;
    private ColorConverter2 colorSpace;
    private double scale = 1.0d;

    public AbstractImageData() {
    }

    /**
     * The argument order is height then width, the reverse of the field declarations. hasAlpha
     * stays false here.
     */
    public AbstractImageData(BitmapImage2 bitmap, ColorConverter2 colorSpace, int height, int width) {
        if (bitmap == null)
            throw new ArgumentNullException2("imageBitmap");
        this.bitmap = bitmap;
        this.colorSpace = colorSpace;
        this.width = width;
        this.height = height;
    }

    /**
     * Chains to the three-argument constructor, so the size comes from the bitmap, and then
     * replaces the default scale.
     */
    public AbstractImageData(BitmapImage2 bitmap, ColorConverter2 colorSpace, boolean hasAlpha, double scale) {
        this(bitmap, colorSpace, hasAlpha);
        this.scale = scale;
    }

    public AbstractImageData(BitmapImage2 bitmap, ColorConverter2 colorSpace, boolean hasAlpha) {
        if (bitmap == null) {
            throw new ArgumentNullException2("imageBitmap");
        }

        this.bitmap = bitmap;
        this.colorSpace = colorSpace;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();

        this.hasAlpha = hasAlpha;
    }

    /**
     * Builds data with no bitmap: getBitmap and getColorSpace return null, and dispose does
     * nothing.
     */
    public AbstractImageData(int height, int width) {
        this.height = height;
        this.width = width;
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public void setScale(double value) {
        this.scale = value;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public boolean hasAlphaChannel() {
        return hasAlpha;
    }

    @Override
    public BitmapImage2 getBitmap() {
        return bitmap;
    }

    @Override
    public ColorConverter2 getColorSpace() {
        return colorSpace;
    }

    protected BitmapImage2 getBitmapInternal() {
        return bitmap;
    }

    @Override
    public void dispose() {
        // Clearing the field makes a second dispose call a no-op. Width and height keep their
        // values afterwards.
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }
}
