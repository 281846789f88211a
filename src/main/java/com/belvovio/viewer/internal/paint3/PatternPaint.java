package com.belvovio.viewer.internal.paint3;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

/**
 * PatternPaint class encapsulates hatch fill pattern.
 */
final class PatternPaint implements Paint {
    // Java 2D color model.
    static final ColorModel RGB_COLOR_MODEL = new DirectColorModel(24,
            0xff0000,
            0xff00, 0xff);

    static final ColorModel DEFAULT_COLOR_MODEL = ColorModel.getRGBdefault();

    // Default transparent color.
    private static final Color TRANSPARENT = new Color(0f, 0f, 0f, 0f);

    // Drawing colors.
    Color foreground, background;

    // Pattern type index.
    int type;

    // Coordinates scale factor.
    float scale;

    // true value if pattern has translucent colors.
    boolean translucent;

    public PatternPaint(int type, float scale, Color fg, Color bg) {
        if (bg == null) {
            bg = TRANSPARENT;
        }
        if (fg == null) {
            fg = TRANSPARENT;
        }
        if (fg.getAlpha() < 0xff || bg.getAlpha() < 0xff) {
            translucent = true;
        }
        this.type = type;
        this.scale = scale;
        this.foreground = fg;
        this.background = bg;
    }

    /**
     * Creates pattern with transparent background.
     *
     * @param type  Hatch pattern type.
     * @param scale Coordinates scale factor.
     * @param fg    Foreground color.
     */
    public PatternPaint(int type, float scale, Color fg) {
        this(type, scale, fg, null);
    }

    /**
     * Creates the context for drawing pattern.
     */
    @Override
    public PaintContext createContext(ColorModel cm,
                                      Rectangle deviceBounds,
                                      Rectangle2D userBounds,
                                      AffineTransform xform,
                                      RenderingHints hints) {
        boolean aliased = (hints.get(RenderingHints.KEY_INTERPOLATION) !=
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        if (cm == null || (translucent && !cm.hasAlpha())) {
            cm = (translucent) ? DEFAULT_COLOR_MODEL : RGB_COLOR_MODEL;
        }

        AffineTransform tx = AffineTransform.getScaleInstance(scale, scale);
        if (xform != null) {
            tx.preConcatenate(xform);
        }
        return new PatternPaintContext(type, foreground, background, cm,
                aliased, tx);
    }

    /**
     * Returns transparency of this pattern.
     */
    @Override
    public int getTransparency() {
        return (translucent) ? Transparency.TRANSLUCENT :
                Transparency.OPAQUE;
    }
}
