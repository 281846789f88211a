/*
 * Turns pen parameters into a Java2D Stroke and a paint source, then installs both on a render
 * context. The low four style bits pick the dash array, bits 0xf00 the cap and bits 0xf000 the
 * join. Pens narrower than 2 without bit 0x10000 become thin, unscaled strokes whose size apply
 * adjusts at draw time. A non-null pattern style wins over the plain paint.
 */
package com.belvovio.viewer.internal.bmp;

import com.belvovio.viewer.internal.graphics.metafile.emf.engine.brush.LogBrush;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

public final class PenStyle implements IDeepCloneable {

    /**
     * These shared arrays are cloned before any stroke uses or scales them, so their values stay
     * fixed.
     */
    public static final float[] dashLong = new float[]{18, 6};
    public static final float[] dashDot = new float[]{9, 6, 3, 6};
    public static final float[] dashDotDot = new float[]{9, 3, 3, 3, 3, 3};
    public static final float[] dashShort = new float[]{3, 3};

    static final java.awt.Stroke zeroWidthStroke = new BasicStroke(0);
    static final Color transparentColor = new Color(0, 0, 0, 0);

    Stroke stroke;
    Paint paint;
    PaintStyle patternStyle = null;
    /**
     * When true, apply keeps the stroke width and dashes in user units instead of adjusting them
     * to the device transform.
     */
    boolean scaled = false;

    /**
     * Builds a stroke without a brush. Style 5 gives an EmptyStroke, and unknown low-nibble values
     * give a solid line. A thin pen keeps its width, so 0 stays 0, while a wide pen maps 0 to 1.
     * Example: style 0x2201 with width 4 gives a 4-wide butt-capped, mitered stroke dashed 18,6.
     */
    public static Stroke createStroke(int penStyle, int width) {
        int cap, join, lineWidth;
        float[] dash = null;

        switch (penStyle & 0xf) {
            case 0:
                dash = null;
                break;
            case 1:
                dash = (float[]) dashLong.clone();
                break;
            case 2:
                dash = (float[]) dashShort.clone();
                break;
            case 3:
                dash = (float[]) dashDot.clone();
                break;
            case 4:
                dash = (float[]) dashDotDot.clone();
                break;
            case 5:
                return new EmptyStroke();
        }

        if ((penStyle & 0x10000) == 0 && (width < 2)) {
            cap = BasicStroke.CAP_BUTT;
            join = BasicStroke.JOIN_BEVEL;

            lineWidth = width;
        } else {
            switch (penStyle & 0xf00) {
                case 0x100:
                    cap = BasicStroke.CAP_SQUARE;
                    break;
                case 0x200:
                    cap = BasicStroke.CAP_BUTT;
                    break;
                default:
                    cap = BasicStroke.CAP_ROUND;
            }

            switch (penStyle & 0xf000) {
                case 0x1000:
                    join = BasicStroke.JOIN_BEVEL;
                    break;
                case 0x2000:
                    join = BasicStroke.JOIN_MITER;
                    break;
                default:
                    join = BasicStroke.JOIN_ROUND;
            }

            lineWidth = width == 0 ? 1 : width;
        }

        return new BasicStroke(lineWidth, cap, join, 10.0f, dash, 0.0f);
    }

    /**
     * A BasicStroke wider than 1 is marked scaled so that apply keeps its width; thinner strokes
     * get the device-pixel adjustment.
     */
    public PenStyle(Stroke stroke, java.awt.Color paint) {
        if (stroke instanceof EmptyStroke) {
            this.paint = transparentColor;
        } else {
            if (stroke instanceof BasicStroke && ((BasicStroke) stroke).getLineWidth() > 1) {
                scaled = true;
            }
        }
        this.stroke = stroke;
        this.paint = paint;
    }

    public PenStyle(int style, int width, LogBrush brush, int[] ps, BmpImage pattern)
            throws EmfException {

        int cap, join, lineWidth;
        float miterLimit = 10.0f;
        float[] dash = null;

        // Style 5 returns at once with an EmptyStroke and a transparent paint, so scaled stays
        // false.
        if ((style & 0xf) == 5) {
            stroke = new EmptyStroke();
            paint = transparentColor;
            return;
        }

        switch (style & 0xf) {
            case 0:
                dash = null;
                break;
            case 1:
                dash = (float[]) dashLong.clone();
                break;
            case 2:
                dash = (float[]) dashShort.clone();
                break;
            case 3:
                dash = (float[]) dashDot.clone();
                break;
            case 4:
                dash = (float[]) dashDotDot.clone();
                break;
            case 7: {
                if (ps == null) {
                    throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");
                }

                // User dashes are divided by the width here, with widths of 0 or less counting as
                // 1. Only wide pens multiply them back below: ps {6,3} at width 3 becomes {2,1},
                // then {6,3} again.
                dash = new float[ps.length];
                float ratio = width > 0 ? width : 1;

                for (int i = 0; i < ps.length; i++) {
                    dash[i] = ps[i] / (ratio);
                }

            }
        }

        // Thin pen: it takes the brush color directly and gets a 1-unit butt/bevel stroke,
        // ignoring the cap and join bits.
        if ((style & 0x10000) == 0 && (width < 2)) {
            paint = brush.getColor();

            lineWidth = 1;
            cap = BasicStroke.CAP_BUTT;
            join = BasicStroke.JOIN_BEVEL;

        } else {
            scaled = true;

            // Brush kinds 5 to 9 need the pattern image and paint through a TexturePaintStyle.
            // Kind 0 uses the brush color, kind 1 a transparent paint, and any other kind the
            // brush's own paint style.
            switch (brush.getKind()) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    if (pattern == null) {
                        throw new InvalidParameterException("Pattern == null on creating pattern based pen.");
                    }

                    patternStyle = new TexturePaintStyle(pattern.getImage());
                    break;

                case 0:
                    // use fill color
                    paint = brush.getColor();
                    break;

                case 1:
                    stroke = zeroWidthStroke;
                    paint = transparentColor;
                    break;
                default:
                    patternStyle = brush.toPaint();
            }

            // Dashes grow with the line; dashDot at width 2 becomes 18,12,6,12.
            if (dash != null && width > 0) {
                for (int i = 0; i < dash.length; i++) {
                    dash[i] *= width;
                }
            }

            switch (style & 0xf00) {
                case 0x100:
                    cap = BasicStroke.CAP_SQUARE;
                    break;
                case 0x200:
                    cap = BasicStroke.CAP_BUTT;
                    break;
                default:
                    cap = BasicStroke.CAP_ROUND;
            }

            switch (style & 0xf000) {
                case 0x1000:
                    if (cap == BasicStroke.CAP_BUTT) {
                        join = BasicStroke.JOIN_MITER;
                        miterLimit = 1.0f;
                    } else {
                        join = BasicStroke.JOIN_BEVEL;
                    }
                    break;
                case 0x2000:
                    join = BasicStroke.JOIN_MITER;
                    break;
                default:
                    join = BasicStroke.JOIN_ROUND;
            }

            lineWidth = width;
            if (lineWidth == 0) {
                lineWidth = 1;
            }
        }

        // apply later replaces this miter limit with the render state's limit.
        stroke = new BasicStroke(lineWidth, cap, join, miterLimit, dash, 0.0f);
    }

    /**
     * An unscaled dashed stroke gets width 1/s, where s is the square root of the absolute
     * determinant of the graphics transform, floored at 1e-4. Each dash is multiplied by that
     * width. For example, a 2x scale gives width 0.5 and dashLong becomes 9,3, which is one device
     * pixel wide. Unscaled strokes are then widened by the world transform's determinant factor
     * when one is set.
     */
    public void apply(RenderContext2 rc) {
        Graphics2D g = rc.getGraphics();

        if (stroke instanceof BasicStroke) {
            BasicStroke bs = (BasicStroke) stroke;
            float[] dash = bs.getDashArray();
            BasicStroke bs2;
            float width = bs.getLineWidth();

            if (!scaled) {
                // fix dash pattern, width
                if (dash != null) {
                    // fix width to be 1 pixel in device units
                    float scale = (float) Math.sqrt(Math.abs(g.getTransform().getDeterminant()));
                    if (scale < 1e-4f) {
                        scale = 1e-4f;
                    }
                    width = 1.0f / scale;

                    // scale 1 pixel in canvas units to device units
                    for (int i = 0; i < dash.length; i++) {
                        // convert separately to avoid breaking dash pattern
                        dash[i] *= width;
                    }
                }

                // create a new stroke with scaled width
                if (rc.getState().worldTransform != null) {
                    // apply world transform
                    width *= (float) Math.sqrt(Math.abs(rc.getState().worldTransform.getDeterminant()));
                }
            }

            bs2 = new BasicStroke(width, bs.getEndCap(), bs.getLineJoin(), rc.getState().miterLimit, dash, bs.getDashPhase());
            g.setStroke(bs2);
        } else {
            g.setStroke(stroke);
        }

        // A pattern style replaces the paint entirely. A Color paint goes through rc.adjustColor,
        // and any other paint is set unchanged.
        if (patternStyle != null) {
            patternStyle.apply(rc);
        } else if (paint != null) {
            if (paint instanceof Color) {
                g.setPaint(rc.adjustColor((Color) paint));
            } else {
                g.setPaint(paint);
            }
        }
    }

    public boolean isScaled() {
        return scaled;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * The clone shares the stroke but copies the Color and the pattern style. Scaled is copied
     * last because the constructor would derive it from the stroke width alone.
     */
    @Override
    public Object deepClone() {
        PenStyle obj = new PenStyle(this.stroke, (java.awt.Color) this.paint);
        if (paint instanceof Color)
            obj.paint = new Color(((java.awt.Color) paint).getRed(), ((java.awt.Color) paint).getGreen(), ((java.awt.Color) paint).getBlue(), ((java.awt.Color) paint).getAlpha());
        obj.patternStyle = this.patternStyle != null ? (PaintStyle) this.patternStyle.deepClone() : null;
        obj.scaled = this.scaled;
        return obj;
    }
}
