package com.belvovio.viewer.internal.bitmap2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

/*
 * Implementation of patters.
 */
final class PatternPaint implements Paint {

    /*
     * ColorModel without alpha channel
     */
    static final ColorModel argbModel = new DirectColorModel(24,
            0x00ff0000,  // Red
            0x0000ff00,  // Green
            0x000000ff); // Blue

    /*
     * ColorModel with alpha channel
     */
    static final ColorModel rgbModel = ColorModel.getRGBdefault();

    /*
     * Transparent color
     */
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    int pattern;
    float scale;
    Color foreground;
    Color background;
    boolean translucent;

    /**
     * Creates instance of pattern paint.
     * @param pattern - Pattern id.
     * @param scale - Pattern scale.
     * @param foreground - Pattern foreground color.
     * @param background - Pattern background color.
     */
    public PatternPaint(int pattern, float scale, Color foreground, Color background) {
        if (background == null) {
            background = TRANSPARENT;
        }
        if (foreground == null) {
            foreground = TRANSPARENT;
        }
        if (foreground.getAlpha() < 255 || background.getAlpha() < 255) {
            translucent = true;
        }
        this.pattern = pattern;
        this.scale = scale;
        this.foreground = foreground;
        this.background = background;
    }

    /**
     * Create instance of pattern paint with specified pattern and scale and foreground color.
     * @param pattern - Pattern id.
     * @param scale - Pattern scale.
     * @param foreground - Pattern foreground color.
     */
    public PatternPaint(int pattern, float scale, Color foreground) {
        this(pattern, scale, foreground, null);
    }

    /**
     * Creates paint context.
     */
    public PaintContext createContext(ColorModel cm,
                                      Rectangle devBounds,
                                      Rectangle2D userBounds,
                                      AffineTransform xform,
                                      RenderingHints rhints) {
        boolean smooth = (rhints.get(RenderingHints.KEY_INTERPOLATION) !=
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        if (cm == null || (translucent && !cm.hasAlpha())) {
            cm = translucent ? rgbModel : argbModel;
        }
        AffineTransform gp2paper = AffineTransform.getScaleInstance(scale, scale);
        if (xform != null) {
            gp2paper.preConcatenate(xform);
        }
        return new CrossPaintContext(pattern, foreground, background, cm, smooth, gp2paper);
    }

    /**
     * Gets the transparency.
     */
    public int getTransparency() {
        return translucent ? TRANSLUCENT : OPAQUE;
    }
}
