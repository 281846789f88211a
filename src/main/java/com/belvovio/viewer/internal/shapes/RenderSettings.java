/*
 * Holds image-fill settings and turns them into a tiling brush for a path. Setters clamp offsets,
 * crop sizes, margins and zoom to fixed ranges. render measures the path bounds, loads the image
 * from data unless cachedImage is set, and either tiles it over the bounds with the crop values
 * when fit is set, or draws it into a bounds-sized bitmap inset by percentage margins and tiles
 * that.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.engine.core.shapes.runtime.lang.drawing.Brush2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.TilingBrush;
import com.belvovio.viewer.internal.util.BitmapDecoder;

/**
 * Render settings.
 */
class RenderSettings {
    private byte[] data;
    /**
     * When non-null, render uses this image instead of loading one from data.
     */
    private Canvas2 cachedImage = null;
    private int layer = 0;
    private boolean keepAspect = false;
    private double offsetX;
    private double offsetY;
    private double cropWidth;
    private double cropHeight;
    private int quality = 7;
    private int rotation = 0;
    private int mode = 0;
    private double marginLeft;
    private double marginRight;
    private double marginTop;
    private double marginBottom;
    private double zoom = 1;

    public RenderSettings() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFit(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    public void setOffsetX(double offsetX) {
        // Clamped to -2112..2112, so 3000 is stored as 2112.
        this.offsetX = clamp(offsetX, -2112, 2112);
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = clamp(offsetY, -2112, 2112);
    }

    public void setCropWidth(double cropWidth) {
        // Crop sizes are clamped to 0..100 and reach the brush only in fit mode.
        this.cropWidth = clamp(cropWidth, 0, 100);
    }

    public void setCropHeight(double cropHeight) {
        this.cropHeight = clamp(cropHeight, 0, 100);
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(double marginLeft) {
        // Margins are percentages of the bitmap size, clamped to -100..100; a negative value
        // places the drawn image partly beyond that edge of the bitmap.
        this.marginLeft = clamp(marginLeft, -100, 100);
    }

    public double getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(double marginRight) {
        this.marginRight = clamp(marginRight, -100, 100);
    }

    public double getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(double marginTop) {
        this.marginTop = clamp(marginTop, -100, 100);
    }

    public double getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(double marginBottom) {
        this.marginBottom = clamp(marginBottom, -100, 100);
    }

    /**
     * A NaN value passes through unchanged, since both comparisons are false.
     */
    private double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public void setZoom(double zoom) {
        // Bounds zoom to 0..1e9 with the same pattern as clamp.
        if (zoom < 0.0) {
            this.zoom = 0.0;
        } else if (zoom > 1000000000.0) {
            this.zoom = 1000000000.0;
        } else {
            this.zoom = zoom;
        }
    }

    Brush2 render(PathBuilder path, float num) throws Exception {
        RectangleF2 bounds = BitmapDecoder.getBounds(path);
        // Empty bounds give a brush of the empty color before any image is loaded.
        if (bounds.getWidth() <= 0f || bounds.getHeight() <= 0f) {
            return new SolidBrush2(ArgbColor.empty());
        }

        // Sizes between 0 and 1 are raised to 1 so the int casts below still give a bitmap at
        // least 1 pixel wide and high.
        if (bounds.getWidth() < 1) {
            bounds.setWidth(1);
        }

        if (bounds.getHeight() < 1) {
            bounds.setHeight(1);
        }

        Canvas2 bitmapImage = null;

        if (cachedImage == null) {
            bitmapImage = MathUtil.loadImage(getData(), bounds.getSize());
        } else {
            bitmapImage = cachedImage;
        }

        // Check the fit flag
        if (keepAspect) {
            // Fit mode ignores the margins and passes the crop values straight to the brush.
            return new TilingBrush(bitmapImage, 0,
                    bounds.getX(),
                    bounds.getY(),
                    bounds.getWidth(),
                    bounds.getHeight(),
                    (float) cropWidth,
                    (float) cropHeight);
        } else {
            // Without fit, the image is drawn into a bitmap inset by the margins
            Bitmap2 bitmap2 = new Bitmap2((int) bounds.getWidth(), (int) bounds.getHeight());
            GraphicsRenderer graphicsRenderer = GraphicsRenderer.createFor(bitmap2);
            BitmapDecoder.configure(graphicsRenderer);

            // Example: a 200 x 100 bitmap with left 10 and right 20 gives left 20 and right 200 -
            // 40 = 160, so the image spans 140 pixels.
            float left = (float) (bitmap2.getWidth() * getMarginLeft() / 100);
            float top = (float) (bitmap2.getHeight() * getMarginTop() / 100);
            float right = (float) bitmap2.getWidth() - (float) (bitmap2.getWidth() * getMarginRight() / 100);
            float bottom = (float) bitmap2.getHeight() - (float) (bitmap2.getHeight() * getMarginBottom() / 100);
            graphicsRenderer.drawImageRegion(bitmapImage,
                    new RectangleF2(left, top, right - left, bottom - top),
                    new RectangleF2(0, 0, bitmapImage.getWidth(), bitmapImage.getHeight()),
                    2);

            // With all margins zero the unmodified image is tiled and the bitmap drawn above is
            // not used.
            if (getMarginLeft() == 0 && getMarginTop() == 0 && marginBottom == 0 && marginRight == 0) {
                return new TilingBrush(bitmapImage, bounds);
            } else {
                return new TilingBrush(bitmap2, bounds);
            }
        }
    }
}
