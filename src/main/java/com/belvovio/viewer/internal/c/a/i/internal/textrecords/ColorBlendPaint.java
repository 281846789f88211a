/*
 * A java.awt.Paint that stores an x origin, a scale and a foreground and background colour, and
 * hands them to a CrossPaintContext each time a context is requested. A null colour becomes fully
 * transparent. If either colour has alpha below 255, hasAlpha is set, which selects an
 * alpha-capable colour model and makes getTransparency report translucency.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

/**
 * Class represented paint with color blend.
 */
final class ColorBlendPaint implements Paint 
{
    // Color models
    static final ColorModel opaqueModel = new DirectColorModel(24,
                                                               0xff << 16,
                                                               0xff << 8,
                                                               0xff);
    /**
     * The ARGB default model is used when either colour has alpha. The 24-bit model above has no
     * alpha mask and serves opaque colours.
     */
    static final ColorModel defaultModel = ColorModel.getRGBdefault();

    // Static constants
    private static final Color transparentColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);

    // Fields
    int originX;
    float scale;
    Color foreground;
    Color background;
    /**
     * Set only in the constructor; it decides both the colour-model fallback and the transparency
     * mode.
     */
    boolean hasAlpha;

    // Constructors
    /**
     * Creates new paint with color blend.
     */
    public ColorBlendPaint(int originX, float scale, Color foreground, Color background) 
    {
        if (background == null)
        {
            background = transparentColor;
        }
        if (foreground == null)
        {
            foreground = transparentColor;
        }
        // The two-argument-colour-less constructor passes a null background, which becomes the
        // transparent colour (alpha 0), so a paint built that way always has hasAlpha set.
        if (foreground.getAlpha() < 255 || background.getAlpha() < 255)
        {
            hasAlpha = true;
        }

        this.originX = originX;
        this.scale = scale;
        this.foreground = foreground;
        this.background = background;
    }

    /**
     * Creates new paint with color blend.
     */
    public ColorBlendPaint(int originX, float scale, Color foreground)  
    {
        this(originX, scale, foreground, null);
    }

    // Methods
    /**
     * Creates new paint context.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
    {
        // Interpolation is off only when the hints explicitly ask for nearest neighbour. An absent
        // key gives null here and so turns interpolation on.
        boolean useInterpolation =
            hints.get(RenderingHints.KEY_INTERPOLATION) !=
            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // A null model, or one without alpha while a colour is translucent, is replaced, because
        // such a model could not carry the alpha values.
        if (cm == null || (hasAlpha && !cm.hasAlpha()))
        {
            cm = (hasAlpha ? defaultModel : opaqueModel);
        }

        // preConcatenate yields xform times scale, so a point is first scaled by scale and then
        // mapped by the device transform.
        AffineTransform xf = AffineTransform.getScaleInstance(scale, scale);
        if (xform != null)
        {
            xf.preConcatenate(xform);
        }
        return new CrossPaintContext(originX, foreground, background, cm, useInterpolation, xf);
    }

    /**
     * Gets paint transparency mode.
     */ 
    @Override
    public int getTransparency() 
    {
        // 3 and 1 are the java.awt.Transparency values TRANSLUCENT and OPAQUE.
        return hasAlpha ? 3 : 1;
    }
}
