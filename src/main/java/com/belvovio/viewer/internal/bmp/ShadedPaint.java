package com.belvovio.viewer.internal.bmp;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

final class ShadedPaint implements Paint {

    static final ColorModel argbModel = new DirectColorModel(24, 0x00ff0000, 0x0000ff00, 0x000000ff);

    static final ColorModel defaultModel = ColorModel.getRGBdefault();

    /**
     * Fully-transparent color.
     */
    private final static Color transparentColor = new Color(0, 0, 0, 0);

    // fields
    int style;
    float scale;
    Color foreground;
    Color background;
    boolean translucent;

    /**
     * Create a new ShadedPaint object.
     *
     * @param style      a shader style.
     * @param scale      the size of the square pattern huxel.
     * @param foreground the color of the 'on' huxel.
     * @param background the color of the 'off' huxel.
     */
    public ShadedPaint(int style, float scale, Color foreground, Color background) {
        if (background == null) {
            background = transparentColor;
        }
        if (foreground == null) {
            foreground = transparentColor;
        }
        if (foreground.getAlpha() < 255 || background.getAlpha() < 255) {
            translucent = true;
        }

        this.style = style;
        this.scale = scale;
        this.foreground = foreground;
        this.background = background;
    }

    /**
     * Create a new ShadedPaint object.
     *
     * @param style      a shader style.
     * @param scale      the size of the square pattern huxel.
     * @param foreground the color of the 'on' huxel.
     */
    public ShadedPaint(int style, float scale, Color foreground) {
        this(style, scale, foreground, null);
    }

    /**
     * Create Shader implementation for this Paint
     *
     * @param cm     the destination color model
     * @param r      device bounding box of paint.
     * @param r2d    user bounding box of paint.
     * @param xform  transformation from user space into device space.
     * @param hints  rendering hints.
     * @return Graphics2D paint context object.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle r,
                                      Rectangle2D r2d, AffineTransform xform, RenderingHints hints) {

        boolean smooth = (hints.get(RenderingHints.KEY_INTERPOLATION) !=
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        // ensure that our model is good instance
        if (cm == null || (translucent && !cm.hasAlpha())) {
            cm = translucent ? defaultModel : argbModel;
        }

        // scale in device coordinate system
        AffineTransform scaleTransform = AffineTransform.getScaleInstance(scale, scale);
        if (xform != null) {
            scaleTransform.preConcatenate(xform);
        }

        return new CrossPaintContext(style, foreground, background, cm, smooth, scaleTransform);
    }

    /**
     * Returns the transparency mode of this paint.
     */
    @Override
    public int getTransparency() {
        if (translucent) {
            return TRANSLUCENT;
        }
        return OPAQUE;
    }
}
