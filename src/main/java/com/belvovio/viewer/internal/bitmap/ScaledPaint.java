/*
 * Implements an AWT Paint that draws an indexed pattern in foreground and background colours at a
 * given scale, handing the pixel work to Countable through createContext. Null colours are
 * replaced by transparent black, and any colour with alpha below 255 marks the paint translucent,
 * which drives both the colour model chosen and the reported transparency.
 */
package com.belvovio.viewer.internal.bitmap;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

final class ScaledPaint implements Paint
{
    float scale;
    Color foreground;
    Color background;
    int patternIndex;
    boolean translucent;
    static final ColorModel RGB_MODEL;
    static final ColorModel DEFAULT_MODEL;
    private static final Color TRANSPARENT;
    
    static {
        RGB_MODEL = new DirectColorModel(24, 16711680, 65280, 255);
        DEFAULT_MODEL = ColorModel.getRGBdefault();
        TRANSPARENT = new Color(0.0f, 0.0f, 0.0f, 0.0f);
    }
    
    public ScaledPaint(final int patternIndex, final float scale, Color foreground, Color background) {
        this.translucent = false;
        if (background == null) {
            background = ScaledPaint.TRANSPARENT;
        }
        if (foreground == null) {
            foreground = ScaledPaint.TRANSPARENT;
        }
        if (foreground.getAlpha() < 255 || background.getAlpha() < 255) {
            this.translucent = true;
        }
        this.patternIndex = patternIndex;
        this.scale = scale;
        this.foreground = foreground;
        this.background = background;
    }
    
    public ScaledPaint(final int patternIndex, final float scale, final Color foreground) {
        this(patternIndex, scale, foreground, null);
    }
    
    public PaintContext createContext(ColorModel cm, final Rectangle deviceBounds, final Rectangle2D userBounds, final AffineTransform xform, final RenderingHints hints) {
        // Smoothing is on unless the hints ask for nearest-neighbour interpolation, including when
        // no interpolation hint is set.
        final boolean smooth = hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        // A missing colour model, or one without alpha for a translucent paint, is replaced:
        // default ARGB when translucent, 24-bit RGB otherwise.
        if (cm == null || (this.translucent && !cm.hasAlpha())) {
            cm = (this.translucent ? ScaledPaint.DEFAULT_MODEL : ScaledPaint.RGB_MODEL);
        }
        // The pattern scale is applied first and the device transform after it, so scale 2 under a
        // 1.5 device scale gives 3.
        final AffineTransform mat = AffineTransform.getScaleInstance(this.scale, this.scale);
        if (xform != null) {
            mat.preConcatenate(xform);
        }
        return new Countable(this.patternIndex, this.foreground, this.background, cm, smooth, mat);
    }
    
    public int getTransparency() {
        return this.translucent ? 3 : 1;
    }
}
