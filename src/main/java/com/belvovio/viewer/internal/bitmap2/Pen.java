/*
 * Turns a pen style word, a width and a fill into a Java2D stroke plus a paint. Bit fields of the
 * style choose the pieces: the low four bits pick the dash pattern or a null pen, 0x0F00 picks the
 * cap, 0xF000 picks the join, and 0x10000 marks a geometric pen. Thin cosmetic pens keep a
 * one-unit width, and apply rescales their dashes for the current transform. Thick pens have their
 * dashes multiplied by the width when the pen is built. apply then sets the stroke on the
 * Graphics2D, followed by the pattern paint if there is one, or else the plain paint.
 */
package com.belvovio.viewer.internal.bitmap2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.FillSpec;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

/**
 * This class represents pen specification.
 */
public final class Pen implements DeepCloneable {

    /**
     * Dash patterns as on/off lengths; the constructor multiplies them by the width for thick
     * pens, and apply rescales them for thin pens with a BasicStroke.
     */
    static public final float[] DASH = new float[]{18, 6};
    static public final float[] DASH_DOT = new float[]{9, 6, 3, 6};
    static public final float[] DASH_DOT_DOT = new float[]{9, 3, 3, 3, 3, 3};
    static public final float[] DOT = new float[]{3, 3};

    /**
     * A zero-width BasicStroke, which Java2D draws as the thinnest line the device can render.
     */
    static final Stroke HAIRLINE = new BasicStroke(0.0f);

    static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    /**
     * When set, patternPaint takes precedence over paint in apply.
     */
    PaintSource patternPaint = null;
    Stroke stroke;
    Paint paint;
    /**
     * Decides whether apply keeps the stored line width (true) or recomputes it from the transform
     * (false).
     */
    boolean thick = false;

    /**
     * Builds a stroke from style bits alone, without the width scaling of dashes that the
     * constructor does. Style 5 returns a NullStroke right away.
     */
    public static Stroke createStroke(int dwPenStyle, int dwWidth) {
        float[] dash = null;
        int cap = BasicStroke.JOIN_ROUND;
        int join = BasicStroke.JOIN_ROUND;
        float miterLimit = 10.0f;
        // Styles 0 and 6 match no case and leave dash null, which gives a solid line.
        switch (dwPenStyle & 0x0F) {
            case 1: {
                dash = (float[]) DASH.clone();
                break;
            }
            case 2: {
                dash = (float[]) DOT.clone();
                break;
            }
            case 3: {
                dash = (float[]) DASH_DOT.clone();
                break;
            }
            case 4: {
                dash = (float[]) DASH_DOT_DOT.clone();
                break;
            }
            case 5: {
                return new NullStroke();
            }
        }

        // thin cosmetic pens get butt caps and bevel joins
        if (((dwPenStyle & 0x10000) == 0) && (dwWidth < 2)) {
            // Cap and join bits are read only for geometric or wider pens; thin cosmetic pens skip
            // them.
            cap = BasicStroke.CAP_BUTT;
            join = BasicStroke.JOIN_BEVEL;
        } else {
            switch (dwPenStyle & 0x0F00) {
                case 0x100: {
                    cap = BasicStroke.CAP_SQUARE;
                    break;
                }
                case 0x200: {
                    cap = BasicStroke.CAP_BUTT;
                    break;
                }
            }

            switch (dwPenStyle & 0xF000) {
                case 0x1000: {
                    join = BasicStroke.JOIN_BEVEL;
                    break;
                }
                case 0x2000: {
                    join = BasicStroke.JOIN_MITER;
                    break;
                }
            }

            // A zero width here is raised to 1; for the thin branch, a zero width passes through
            // unchanged.
            if (dwWidth == 0) {
                dwWidth = 1;
            }
        }
        return new BasicStroke(dwWidth, cap, join, miterLimit, dash, 0.0f);
    }

  
    /**
     * Create pen instance with specified stroke and color.
     * @param stroke - Stroke part of pen specification.
     * @param paint - Color of pen.
     */
    public Pen(Stroke stroke, Color paint) {
        if (stroke instanceof NullStroke) {
            this.paint = TRANSPARENT_COLOR;
        } else if ((stroke instanceof BasicStroke) && (((BasicStroke) stroke).getLineWidth() > 1)) {
            thick = true;
        }
        this.stroke = stroke;
        this.paint = paint;
    }

    /**
     * Creates pen instance.
     * @param style Pen style.
     * @param width Pen width.
     * @param fill Pen fill.
     * @param dash User dash entries.
     * @param pattern Pattern image for pattern based pens.
     * @throws GraphicsException
     */
    public Pen(int style, int width, FillSpec fill, int[] dash, BmpImage pattern) throws GraphicsException {
        float[] dashes = null;
        int cap = BasicStroke.JOIN_ROUND;
        int join = BasicStroke.JOIN_ROUND;
        float miterLimit = 10.0f;
        // Style 5 is the null pen: an empty-shape stroke with a transparent paint, and none of the
        // fill handling below runs.
        if ((style & 0x0F) == 5) {
            stroke = new NullStroke();
            paint = TRANSPARENT_COLOR;
        } else {
            switch (style & 0x0F) {
                case 1: {
                    dashes = (float[]) DASH.clone();
                    break;
                }
                case 2: {
                    dashes = (float[]) DOT.clone();
                    break;
                }
                case 3: {
                    dashes = (float[]) DASH_DOT.clone();
                    break;
                }
                case 4: {
                    dashes = (float[]) DASH_DOT_DOT.clone();
                    break;
                }
                // User dashes are stored divided by the width so that the thick branch can
                // multiply them back. For example, entries {10, 5} with width 5 become {2, 1} and
                // then {10, 5} again; for thin pens they stay divided.
                case 7: {
                    if (dash == null) {
                        // Style 7 without a dash array is rejected before any array is built.
                        throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");
                    }
                    dashes = new float[dash.length];
                    // Width 0 or below uses 1 as the divisor, which avoids division by zero.
                    float baseWidth = (width > 0) ? width : 1.0f;
                    for (int i = 0; i < dash.length; i++) {
                        dashes[i] = dash[i] / baseWidth;
                    }
                    break;
                }
            }

            // A cosmetic pen thinner than 2 always uses the fill's color, width 1, butt caps and
            // bevel joins, whatever the fill mode.
            if (((style & 0x10000) == 0) && (width < 2)) {
                paint = fill.getColor();
                width = 1;
                cap = BasicStroke.CAP_BUTT;
                join = BasicStroke.JOIN_BEVEL;
            } else {
                thick = true;
                // Fill mode 0 uses a solid color, and mode 1 uses a transparent paint. Modes 5 to
                // 9 need the pattern image, and any other mode asks the fill for its own paint
                // source.
                switch (fill.getMode()) {
                    case 0: {
                        paint = fill.getColor();
                        break;
                    }
                    case 1: {
                        stroke = HAIRLINE;
                        paint = TRANSPARENT_COLOR;
                        break;
                    }
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9: {
                        if (pattern == null) {
                            throw new InvalidParameterException("Pattern == null on creating pattern based pen.");
                        }
                        patternPaint = new ImagePaint(pattern.getImage());
                        break;
                    }
                    default: {
                        patternPaint = fill.createFill();
                    }
                }

                // Scales the predefined dashes by the width: DASH {18, 6} at width 3 becomes {54,
                // 18}.
                if ((dashes != null) && (width > 0)) {
                    for (int i = 0; i < dashes.length; i++) {
                        dashes[i] *= width;
                    }
                }

                switch (style & 0x0F00) {
                    case 0x100: {
                        cap = BasicStroke.CAP_SQUARE;
                        break;
                    }
                    case 0x200: {
                        cap = BasicStroke.CAP_BUTT;
                        break;
                    }
                    default: {
                        cap = BasicStroke.CAP_ROUND;
                    }
                }

                // Join bits 0x1000 combined with a butt cap give a miter join with limit 1; with
                // any other cap they give a bevel join.
                switch (style & 0xF000) {
                    case 0x1000: {
                        if (cap == BasicStroke.CAP_BUTT) {
                            join = BasicStroke.JOIN_MITER;
                            miterLimit = 1;
                        } else {
                            join = BasicStroke.JOIN_BEVEL;
                        }
                        break;
                    }
                    case 0x2000: {
                        join = BasicStroke.JOIN_MITER;
                        break;
                    }
                    default: {
                        join = BasicStroke.JOIN_ROUND;
                    }
                }
            }
            // A zero width is raised to 1 for both branches before the BasicStroke is built.
            if (width == 0) {
                width = 1;
            }
            stroke = new BasicStroke(width, cap, join, miterLimit, dashes, 0.0f);
        }
    }

   

    /**
     * Applies graphics context.
     *
     * @param GC Graphics context.
     */
    public void apply(GraphicsContext GC) {
        Graphics2D graphics = GC.getGraphics();
        // Strokes other than BasicStroke, such as NullStroke, are set unchanged.
        if (!(stroke instanceof BasicStroke)) {
            graphics.setStroke(stroke);
        } else {
            BasicStroke bStroke = (BasicStroke) stroke;
            float[] dashes = bStroke.getDashArray();
            float wd = bStroke.getLineWidth();

            // For thin pens, each dash is scaled by 1 over the device scale, the square root of
            // the transform's absolute determinant. Under a uniform scale of 2 the determinant is
            // 4 and the scale is 2, so wd is 0.5 and the dashes are halved. The dashes then keep
            // their length on the device.
            if (!thick) {
                if (dashes != null) {
                    float scale = (float) Math.sqrt(Math.abs(graphics.getTransform().getDeterminant()));
                    // Clamped so that a degenerate transform with a determinant near zero cannot
                    // cause a division by zero.
                    if (scale < 0.0001f) {
                        scale = 0.0001f;
                    }
                    wd = 1.0f/scale;
                    for (int i = 0; i < dashes.length; i++) {
                        dashes[i] *= wd;
                    }
                }
                // The stroke transform's scale then multiplies the width. Without dashes, the
                // stored width is the one that gets multiplied.
                if (GC.getState().strokeTransform != null) {
                    wd *= (float) Math.sqrt(Math.abs(GC.getState().strokeTransform.getDeterminant()));
                }
            }

            // The miter limit always comes from the graphics state here, not from the one chosen
            // when the pen was built.
            graphics.setStroke(new BasicStroke(wd, bStroke.getEndCap(),
                    bStroke.getLineJoin(), GC.getState().miterLimit, dashes, bStroke.getDashPhase()));
        }

        if (patternPaint != null) {
            patternPaint.apply(GC);
        } else {
            if (paint != null) {
                // Color paints go through the context's color mapping, while other Paint types are
                // set as they are.
                if (paint instanceof Color) {
                    graphics.setPaint(GC.mapColor((Color) paint));
                } else {
                    graphics.setPaint(paint);
                }
            }
        }
    }
    
    
    public boolean isThick(){
    	return thick;
    }

    public Paint getPaint(){
    	return paint;
    }

	@Override
	public Object deepClone() {
		// The first constructor recomputes thick from the stroke, so the thick value copied below
		// overrides it. The stroke object is shared, and the pattern source is deep-cloned.
		Pen pen = new Pen(stroke, (Color)paint);
		if (paint instanceof Color)
		{
			pen.paint = new Color(((Color)paint).getRed(), ((Color)paint).getGreen(), ((Color)paint).getBlue(), ((Color)paint).getAlpha());
		}
		pen.patternPaint = (PaintSource)(patternPaint != null ? patternPaint.deepClone() : null);
		pen.thick = thick;
		return pen;
	} 
}
