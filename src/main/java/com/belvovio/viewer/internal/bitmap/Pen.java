/*
 * Builds pen strokes and paints from a style bit field, a width and a colour, and applies them to
 * a painter's graphics. The int constructor splits pens into thin and wide: thin pens get a
 * one-unit butt/bevel stroke with a plain colour, wide ones get the given width, the cap and join
 * bits, and a colour, texture or fill brush. apply later rescales thin strokes against the current
 * transforms and installs stroke then paint, with the brush taking precedence. createStroke builds
 * a stroke alone from the same style bits.
 */
package com.belvovio.viewer.internal.bitmap;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ColorStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

public final class Pen implements IDeepCloneable
{
    Stroke stroke;
    Paint paint;
    /**
     * When set, apply installs this brush instead of paint.
     */
    Brush2 brush;
    public static final float[] DASH_PATTERN;
    public static final float[] DASH_DOT_PATTERN;
    public static final float[] DASH_DOT_DOT_PATTERN;
    public static final float[] DOT_PATTERN;
    /**
     * Marks pens whose width follows the transform; apply rescales only pens where this is false.
     */
    boolean wide;
    static final Stroke ZERO_WIDTH_STROKE;
    static final Color TRANSPARENT;
    
    static {
        // Dash lengths for a one-unit line; they are cloned before use because the width-scaling
        // loops write into the array, e.g. width 3 turns 18, 6 into 54, 18.
        DASH_PATTERN = new float[] { 18.0f, 6.0f };
        DASH_DOT_PATTERN = new float[] { 9.0f, 6.0f, 3.0f, 6.0f };
        DASH_DOT_DOT_PATTERN = new float[] { 9.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f };
        DOT_PATTERN = new float[] { 3.0f, 3.0f };
        ZERO_WIDTH_STROKE = new BasicStroke(0.0f);
        TRANSPARENT = new Color(0, 0, 0, 0);
    }
    /**
     * A BasicStroke wider than 1 marks the pen wide; the colour is used as the paint as given.
     */
    public Pen(final Stroke stroke, final Color color) {
        this.brush = null;
        this.wide = false;
        if (stroke instanceof EmptyStroke) {
            this.paint = Pen.TRANSPARENT;
        }
        else if (stroke instanceof BasicStroke && ((BasicStroke)stroke).getLineWidth() > 1.0f) {
            this.wide = true;
        }
        this.stroke = stroke;
        this.paint = color;
    }
    
    /**
     * The low four bits of style pick the dashes (1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5
     * empty, 7 from userStyle); bit 0x10000 or a width of 2 or more selects the wide path.
     */
    public Pen(final int style, final int width, final ColorStyle color, final int[] userStyle, final BmpImage patternBitmap) throws StreamException {
        this.brush = null;
        this.wide = false;
        if ((style & 0xF) == 0x5) {
            this.stroke = new EmptyStroke();
            this.paint = Pen.TRANSPARENT;
        }
        else {
            // Defaults are round caps and round joins (1) with a miter limit of 10.
            int endCap = 1;
            int lineJoin = 1;
            float miterLimit = 10.0f;
            float[] dash_array = null;
            switch (style & 0xF) {
                case 1: {
                    dash_array = Pen.DASH_PATTERN.clone();
                    break;
                }
                case 2: {
                    dash_array = Pen.DOT_PATTERN.clone();
                    break;
                }
                case 3: {
                    dash_array = Pen.DASH_DOT_PATTERN.clone();
                    break;
                }
                case 4: {
                    dash_array = Pen.DASH_DOT_DOT_PATTERN.clone();
                    break;
                }
                case 7: {
                    if (userStyle == null) {
                        throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");
                    }
                    dash_array = new float[userStyle.length];
                    // User entries are divided by the width here and multiplied back on the wide
                    // path, so width 4 with entries 8, 4 ends as 8, 4; thin pens always get a
                    // scale of 1, so their entries stay as given.
                    final float scale = (width > 0) ? ((float)width) : 1.0f;
                    for (int i = 0; i < userStyle.length; ++i) {
                        dash_array[i] = userStyle[i] / scale;
                    }
                    break;
                }
            }
            int lineWidth = 1;
            // Thin pens get a one-unit width, butt caps (0), bevel joins (2) and a plain colour
            // paint.
            if ((style & 0x10000) == 0x0 && width < 2) {
                this.paint = color.getColor();
                lineWidth = 1;
                endCap = 0;
                lineJoin = 2;
            }
            else {
                this.wide = true;
                // Colour mode 0 paints plain colour, 1 a transparent paint, 5 to 9 need
                // patternBitmap for a TextureBrush, and any other mode asks the ColorStyle for a
                // fill brush.
                switch (color.getMode()) {
                    case 0: {
                        this.paint = color.getColor();
                        break;
                    }
                    case 1: {
                        this.stroke = Pen.ZERO_WIDTH_STROKE;
                        this.paint = Pen.TRANSPARENT;
                        break;
                    }
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9: {
                        if (patternBitmap == null) {
                            throw new InvalidParameterException("Pattern == null on creating pattern based pen.");
                        }
                        this.brush = new TextureBrush(patternBitmap.getImage());
                        break;
                    }
                    default: {
                        this.brush = color.createFill();
                        break;
                    }
                }
                // Dashes scale with the width so a dashed wide line keeps its proportions; a width
                // of 0 or less leaves them unscaled.
                if (dash_array != null && width > 0) {
                    for (int i = 0; i < dash_array.length; ++i) {
                        dash_array[i] *= width;
                    }
                }
                lineWidth = width;
                // Bits 0xF00: 0x100 gives square caps (2), 0x200 butt caps (0), anything else
                // keeps round caps.
                switch (style & 0xF00) {
                    case 256: {
                        endCap = 2;
                        break;
                    }
                    case 512: {
                        endCap = 0;
                        break;
                    }
                }
                // Bits 0xF000: 0x2000 gives miter joins; 0x1000 gives bevel joins, except with
                // butt caps, where it becomes a miter with limit 1.
                switch (style & 0xF000) {
                    case 8192: {
                        lineJoin = 0;
                        break;
                    }
                    case 4096: {
                        if (endCap == 0) {
                            miterLimit = 1.0f;
                            lineJoin = 0;
                            break;
                        }
                        lineJoin = 2;
                        break;
                    }
                }
            }
            // A zero width becomes 1, and the final stroke for every non-empty style is the one
            // built on the next line.
            if (lineWidth == 0) {
                lineWidth = 1;
            }
            this.stroke = new BasicStroke((float)lineWidth, endCap, lineJoin, miterLimit, dash_array, 0.0f);
        }
    }
    
    /**
     * Installs the stroke, then the paint, on the painter's graphics; the miter limit comes from
     * the painter state, and strokes other than BasicStroke, such as EmptyStroke, are set
     * unchanged.
     */
    public void apply(final VectorGraphicsPainter painter) {
        final Graphics2D g = painter.getGraphics();
        float lineWidth;
        if (this.stroke instanceof BasicStroke) {
            final BasicStroke stroke = (BasicStroke)this.stroke;
            final float[] dashes = stroke.getDashArray();
            lineWidth = stroke.getLineWidth();
            if (!this.wide) {
                // thin pens keep their width and dashes independent of the device transform
                if (dashes != null) {
                    // Scale is the square root of the transform's absolute determinant, clamped at
                    // 1e-4; under a uniform scale of 2 the width becomes 0.5 and dashes 3, 3
                    // become 1.5, 1.5, one device pixel each.
                    float scale = (float)Math.sqrt(Math.abs(g.getTransform().getDeterminant()));
                    if (scale < 1.0E-4f) {
                        scale = 1.0E-4f;
                    }
                    lineWidth = 1.0f / scale;
                    for (int i = 0; i < dashes.length; ++i) {
                        dashes[i] *= lineWidth;
                    }
                }
                // The state transform's scale then multiplies the width, also for undashed thin
                // pens, which start from their stored width.
                if (painter.getState().transform != null) {
                    lineWidth *= (float)Math.sqrt(Math.abs(painter.getState().transform.getDeterminant()));
                }
            }
            g.setStroke(new BasicStroke(lineWidth, stroke.getEndCap(), stroke.getLineJoin(), painter.getState().miterLimit, dashes, stroke.getDashPhase()));
        }
        else {
            g.setStroke(this.stroke);
        }
        // A Color paint goes through the painter's colour mapping and other paints are set as they
        // are; with neither a brush nor a paint the graphics paint is left unchanged.
        if (this.brush != null) {
            this.brush.apply(painter);
        }
        else if (this.paint != null) {
            if (this.paint instanceof Color) {
                g.setPaint(painter.mapColor((Color)this.paint));
            }
            else {
                g.setPaint(this.paint);
            }
        }
    }
    
    public boolean isWide() {
        return this.wide;
    }
    
    /**
     * Uses the same style bits as the constructor, but dashes are not scaled by width, thin
     * strokes keep the given width even when it is 0, and 0x1000 always gives bevel joins.
     */
    public static Stroke createStroke(int style, int width) {
        final float miterLimit = 10.0f;
        float[] dash_array = null;
        switch (style & 0xF) {
            case 1: {
                dash_array = Pen.DASH_PATTERN.clone();
                break;
            }
            case 2: {
                dash_array = Pen.DOT_PATTERN.clone();
                break;
            }
            case 3: {
                dash_array = Pen.DASH_DOT_PATTERN.clone();
                break;
            }
            case 4: {
                dash_array = Pen.DASH_DOT_DOT_PATTERN.clone();
                break;
            }
            case 5: {
                return new EmptyStroke();
            }
        }
        int lineWidth;
        int lineJoin;
        int endCap;
        if ((style & 0x10000) == 0x0 && width < 2) {
            lineWidth = width;
            endCap = 0;
            lineJoin = 2;
        }
        else {
            switch (style & 0xF00) {
                case 256: {
                    endCap = 2;
                    break;
                }
                case 512: {
                    endCap = 0;
                    break;
                }
                default: {
                    endCap = 1;
                    break;
                }
            }
            switch (style & 0xF000) {
                case 8192: {
                    lineJoin = 0;
                    break;
                }
                case 4096: {
                    lineJoin = 2;
                    break;
                }
                default: {
                    lineJoin = 1;
                    break;
                }
            }
            if ((lineWidth = width) == 0) {
                lineWidth = 1;
            }
        }
        return new BasicStroke((float)lineWidth, endCap, lineJoin, miterLimit, dash_array, 0.0f);
    }
    
    public Paint getPaint() {
        return this.paint;
    }
    
    /**
     * The copy shares the stroke object, copies a Color paint by components and deep-clones the
     * brush.
     */
    public Object deepClone() {
        final Pen newPen = new Pen(this.stroke, (Color)this.paint);
        if (this.paint instanceof Color) {
            newPen.paint = new Color(((Color)this.paint).getRed(), ((Color)this.paint).getGreen(), ((Color)this.paint).getBlue(), ((Color)this.paint).getAlpha());
        }
        newPen.brush = ((this.brush != null) ? ((Brush2)this.brush.deepClone()) : null);
        // wide is copied last because the constructor recomputes it only from the stroke width.
        newPen.wide = this.wide;
        return newPen;
    }
}
