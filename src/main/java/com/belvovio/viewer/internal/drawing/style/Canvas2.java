package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.NullPath;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.visio.core.graphics.system.exceptions.NotImplementedException2;

import java.awt.AWTError;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

/**
 * Represents the interface to classes that act as the drawing surface.
 */
public class Canvas2 {
    protected final Graphics2D graphics;
    float alpha = 1.0f;
    /**
     * Cached display check: 0 means not yet checked, 1 means a display is available, and 2 means
     * headless.
     */
    static int headless = 0;
    int mode;
    private TransformMatrix transform;
    /**
     * Computed once at class load, so the screen resolution is read once for the life of the
     * class. headless must stay declared above this field; otherwise its initializer would reset
     * the cached flag to 0 after getScreenDpi had set it. At 96 DPI, entries 3 to 6 are about
     * 1.333, 96, 0.32 and 3.78.
     */
    private static final float[] units = new float[]{1.0f, 1.0f, 1.0f, (float) Canvas2.getScreenDpi() / 72.0f, (float) Canvas2.getScreenDpi(), (float) Canvas2.getScreenDpi() / 300.0f, (float) Canvas2.getScreenDpi() / 25.4f};

    public static final float[] getUnits() {
        // Returns the shared array itself, so a caller that writes into it changes the values for
        // every canvas.
        return units;
    }

    /**
     * Initializes a new instance of the {@link Canvas2} class.
     * 
     * @param graphics
     *            The graphics.
     */
    protected Canvas2(Graphics2D graphics) {
        this.mode = 1;
        this.graphics = graphics;
        this.transform = new TransformMatrix();
    }

    /**
     * Gets the graphics.
     * 
     * @return The graphics.
     */
    public Graphics2D getGraphics3() {
        return this.graphics;
    }

    public static int getScreenDpi() {
        if (!Canvas2.isHeadless()) {
            // The screen resolution is queried only when a display is present; headless runs
            // always use 96.
            return Toolkit.getDefaultToolkit().getScreenResolution();
        }
        return 96;
    }

    public static boolean isHeadless() {
        if (headless == 0) {
            boolean systemHeadless = GraphicsEnvironment.isHeadless();
            if (!systemHeadless) {
                //Check if toolkit available. It also check display specified.
                try {
                    // If the toolkit cannot be created, the run is treated as headless, so
                    // getScreenDpi never asks it for the resolution.
                    Toolkit.getDefaultToolkit();
                } catch (AWTError ex) {
                    systemHeadless = true;
                }
            }

            headless = systemHeadless ? 2 : 1;
        }
        return (headless > 1);
    }

    /**
     * Fills the specified color.
     * 
     * @param color
     *            The color.
     */
    public void fill(Color color) {
        // The base canvas cannot fill; FilledRectCanvas overrides this method.
        throw new NotImplementedException2("");
    }

    /**
     * Disposes this instance.
     */
    public void dispose() {
        this.release();
    }

    public void release() {
        this.graphics.finalize();
    }

    /**
     * Draws the image.
     * 
     * @param bitmap
     *            The bitmap.
     * @param location
     *            The location.
     */
    public void drawImage(RasterImage3 bitmap, PointF2 location) {
        // The int casts truncate toward zero, so a location of (2.7, -0.5) draws at (2, 0).
        this.graphics.drawImage(bitmap.getImage(), (int) location.getX(), (int) location.getY(), null);
    }

    /**
     * Draws the image.
     * 
     * @param bitmap
     *            The bitmap.
     * @param sourceRect
     *            The source rect.
     * @param destRect
     *            The dest rect.
     * @param mode
     *            The mode.
     */
    public void drawImageRegion(RasterImage3 bitmap, Rect2 sourceRect, Rect2 destRect, int mode) {
        this.graphics.drawImage(bitmap.getImage(), destRect.getX(), destRect.getY(), destRect.getX() + destRect.getWidth(), destRect.getY() + destRect.getHeight(),
                sourceRect.getX(), sourceRect.getY(), sourceRect.getX() + sourceRect.getWidth(), sourceRect.getY() + sourceRect.getHeight(), null);
    }

    /**
     * Fills the rect.
     * 
     * @param brush
     *            The brush.
     * @param x
     *            The x.
     * @param y
     *            The y.
     * @param width
     *            The width.
     * @param height
     *            The height.
     */
    public void fillRect(Brush2 brush, float x, float y, float width, float height) {
        this.fillShape(brush, new Rectangle2D.Float(x, y, width, height));
    }

    /**
     * Fills the shape.
     * 
     * @param brush
     *            The brush.
     * @param shape
     *            The shape.
     */
    public void fillShape(Brush2 brush, Shape shape) {
        // A null brush draws nothing. The brush only decides whether to draw; the shape is filled
        // with whatever paint the graphics currently holds.
        if (brush == null) {
            return;
        }

        this.graphics.fill(shape);
    }

    /**
     * Creates the specified bitmap.
     * 
     * @param bitmap
     *            The bitmap.
     * @return The canvas.
     */
    public static Canvas2 create(RasterImage3 bitmap) {
        // The graphics comes from the bitmap's own image, so everything drawn on the returned
        // canvas lands in that bitmap.
        return new FilledRectCanvas((Graphics2D) bitmap.getImage().getGraphics(), bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Gets the handle.
     * 
     * @return The handle.
     */
    public Object getHandle() {
        throw new NotImplementedException2("");
    }

    public NullPath getPaintOptions() {
        // Always null, so callers must accept a null result.
        return null;
    }

    public void scale(float x, float y) {
        // Graphics2D concatenates scales, so calling scale(2,2) twice draws at four times the
        // size.
        this.graphics.scale(x, y);
    }

    public void setMode(int value) {
        mode = value;

    }

    public void setTextHint(int hint) {

    }

    public void setRenderHint(int hint) {

    }

    public void setLineCap(int cap) {

    }

    public void setLineJoin(int join) {

    }

}
