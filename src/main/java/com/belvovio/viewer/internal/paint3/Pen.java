/*
 * Pen turns pen style bits, a width and a fill style into a Java 2D Stroke and Paint, then sets
 * them on a GraphicsRenderer's Graphics2D in apply. The low four bits of the style choose a dash
 * pattern or a null pen, bits 0x0f00 the end cap and bits 0xf000 the join. Bit 0x10000, or a width
 * of 2 or more, marks a thick pen, which keeps its stored width at apply time. Thin pens are
 * rescaled from the current transforms instead. When a brush is set, it takes precedence over
 * paint in apply.
 */
package com.belvovio.viewer.internal.paint3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.drawing11.FillStyle;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

/**
 * Pen class encapsulates state required to outline specified object.
 */
public final class Pen implements Cloneable {
    /**
     * Dash lengths before scaling. The int constructor multiplies its clone of these by the width
     * for thick pens, so each use clones the array rather than changing the shared static.
     */
    public static final float[] DASH_PATTERN =
            new float[]{18f, 6f};
    public static final float[] DASH_DOT_PATTERN =
            new float[]{9f, 6f, 3f, 6f};
    public static final float[] DASH_DOT_DOT_PATTERN =
            new float[]{9f, 3f, 3f, 3f, 3f, 3f};
    public static final float[] DOT_PATTERN =
            new float[]{3f, 3f};
    /**
     * A zero-width BasicStroke, which Java 2D draws as the thinnest line the device allows.
     */
    static final Stroke DEFAULT_STROKE = new BasicStroke(0f);

    /**
     * Transparent color.
     */
    static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

    /**
     * Java 2D representation of pen brush.
     */
    Paint paint;

    /**
     * Pen brush.
     */
    Brush2 brush = null;

    /**
     * Java 2D representation of outline stroke.
     */
    Stroke stroke;

    /**
     * true value if pen strokes thick lines.
     */
    boolean thick = false;

    /**
     * Creates the <code>Stroke</code> instance with specified
     * style and width.
     *
     * @param dwPenStyle EMF pen style.
     * @param width      Pen width in user space coordinates.
     * @return <code>Stroke</code> instance.
     */
    public static Stroke createStroke(int dwPenStyle, int width) {

        // Defaults are a solid line with round cap and join and a miter limit of 10, and the
        // switches below may change them.
        float dash[] = null;
        float miterlimit = 10.0f;
        int cap = BasicStroke.CAP_ROUND;
        int join = BasicStroke.JOIN_ROUND;

        // For example, style 0x1202 masks to 2 and gets the dot pattern. Values other than 1 to 5
        // leave dash null, which gives a solid line.
        switch (dwPenStyle & 0x0f) {
            case 1:
                dash = (float[]) DASH_PATTERN.clone();
                break;
            case 2:
                dash = (float[]) DOT_PATTERN.clone();
                break;
            case 3:
                dash = (float[]) DASH_DOT_PATTERN.clone();
                break;
            case 4:
                dash = (float[]) DASH_DOT_DOT_PATTERN.clone();
                break;
            // A null pen returns at once, so the cap, join and width bits are never read.
            case 5: // null pen
                return new NullStroke();
        }

        // A thin pen gets butt caps and bevel joins and keeps its width as given, so a width of 0
        // stays 0 here. For example, style 2 at width 1 gives a dotted, butt-capped stroke of
        // width 1.
        if ((dwPenStyle & 0x10000) == 0 && width < 2) {
            cap = BasicStroke.CAP_BUTT;
            join = BasicStroke.JOIN_BEVEL;
        } else {
            // Bit 0x0200 picks a butt cap and 0x0100 a square cap. Any other value keeps the round
            // default.
            switch (dwPenStyle & 0x0f00) {
                case 0x0200:
                    cap = BasicStroke.CAP_BUTT;
                    break;
                case 0x0100:
                    cap = BasicStroke.CAP_SQUARE;
                    break;
            }

            // Bit 0x1000 picks a bevel join and 0x2000 a miter join. Any other value keeps the
            // round default.
            switch (dwPenStyle & 0xf000) {
                case 0x1000:
                    join = BasicStroke.JOIN_BEVEL;
                    break;
                case 0x2000:
                    join = BasicStroke.JOIN_MITER;
                    break;
            }

            // Only pens that are geometric, or at least 2 wide, reach here, so only they lift a
            // width of 0 to 1.
            if (width == 0) {
                width = 1; // thin pen
            }
        }
        return new BasicStroke(width, cap, join, miterlimit, dash, 0f);
    }

    /**
     * Wraps a ready stroke and color. A BasicStroke wider than 1 marks the pen thick, so apply
     * keeps its width unchanged.
     */
    public Pen(Stroke stroke, Color color) {
        if (stroke instanceof NullStroke) {
            this.paint = TRANSPARENT_COLOR;
        } else if (stroke instanceof BasicStroke &&
                ((BasicStroke) stroke).getLineWidth() > 1) {
            this.thick = true;
        }
        this.stroke = stroke;
        this.paint = color;
    }

    /**
     * Creates the instance of pen with specified parameters.
     */
    public Pen(int dwPenStyle,
               int width,
               FillStyle style,
               int styleEntries[],
               AdaptiveResampler sampler) throws ImageException2 {
        // A null pen ignores width, fill style, style entries and sampler alike.
        if ((dwPenStyle & 0x0f) == 5) { // null pen
            this.stroke = new NullStroke();
            this.paint = TRANSPARENT_COLOR;
        } else {
            float dash[] = null;
            float miterlimit = 10f;
            int cap;
            int join;

            switch (dwPenStyle & 0x0f) {
                case 1:
                    dash = (float[]) DASH_PATTERN.clone();
                    break;
                case 2:
                    dash = (float[]) DOT_PATTERN.clone();
                    break;
                case 3:
                    dash = (float[]) DASH_DOT_PATTERN.clone();
                    break;
                case 4:
                    dash = (float[]) DASH_DOT_DOT_PATTERN.clone();
                    break;
                // User style entries are divided by the width, or by 1 when the width is 0 or
                // less. Thick pens multiply them back below, so entries {6, 2} at width 3 become
                // {2, 0.667} here and {6, 2} after scaling.
                case 7: // user-defined dash style
                    if (styleEntries == null) {
                        throw new InvalidParameterException
                                ("PS_USERSTYLE pen require not null styleEntries array.");
                    }
                    dash = new float[styleEntries.length];
                    float dashScale = (width > 0) ? width : 1f;
                    for (int i = 0; i < styleEntries.length; i++) {
                        dash[i] = styleEntries[i] / dashScale;
                    }
                    break;
            }

            // A thin pen always takes the style's color and a width of 1, even when the given
            // width is 0 or negative.
            if ((dwPenStyle & 0x10000) == 0 && width < 2) {
                this.paint = style.getColor();
                cap = BasicStroke.CAP_BUTT;
                join = BasicStroke.JOIN_BEVEL;
                width = 1;
            } else {
                this.thick = true;
                // Mode 0 uses the solid color and mode 1 a transparent paint. Modes 5 to 9 need
                // the sampler's image as a texture, and any other mode asks the fill style for a
                // brush.
                switch (style.getMode()) {
                    case 0:
                        this.paint = style.getColor();
                        break;
                    case 1:
                        this.stroke = DEFAULT_STROKE;
                        this.paint = TRANSPARENT_COLOR;
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        if (sampler == null) {
                            throw new InvalidParameterException
                                    ("Pattern == null on creating pattern based pen.");
                        }
                        this.brush = new TextureBrush(sampler.getImage());
                        break;
                    default:
                        this.brush = style.createBrush();
                        break;
                }

                // Dash lengths grow with the line width, so DASH_PATTERN {18, 6} at width 4
                // becomes {72, 24}.
                if (dash != null && width > 0) {
                    for (int i = 0; i < dash.length; i++) {
                        dash[i] *= width;
                    }
                }

                switch (dwPenStyle & 0x0f00) {
                    case 0x0200:
                        cap = BasicStroke.CAP_BUTT;
                        break;
                    case 0x0100:
                        cap = BasicStroke.CAP_SQUARE;
                        break;
                    default:
                        cap = BasicStroke.CAP_ROUND;
                        break;
                }

                switch (dwPenStyle & 0xf000) {
                    case 0x1000:
                        // A bevel request with a butt cap is turned into a miter join with limit 1
                        // rather than a bevel.
                        if (cap == BasicStroke.CAP_BUTT) {
                            join = BasicStroke.JOIN_MITER;
                            miterlimit = 1f;
                            break;
                        }
                        join = BasicStroke.JOIN_BEVEL;
                        break;
                    case 0x2000:
                        join = BasicStroke.JOIN_MITER;
                        break;
                    default:
                        join = BasicStroke.JOIN_ROUND;
                        break;
                }
            }
            // Only the thick branch can still hold 0 here, since the thin branch has already set
            // the width to 1.
            if (width == 0) {
                width = 1; // thin pen
            }
            this.stroke = new BasicStroke(width, cap, join, miterlimit, dash, 0f);
        }
    }

    /**
     * Applies pen's properties to source <code>GraphicsRenderer</code>.
     *
     * @param renderer Source <code>GraphicsRenderer</code>.
     */
    public void apply(GraphicsRenderer renderer) {
        Graphics2D g = renderer.getGraphics();

        // A non-BasicStroke such as NullStroke is set as is, with no width or dash rescaling.
        if (!(stroke instanceof BasicStroke)) {
            g.setStroke(stroke);
        } else {
            BasicStroke bs = (BasicStroke) stroke;
            float[] dash = bs.getDashArray();
            float width = bs.getLineWidth();

            if (!thick) {
                if (dash != null) {
                    // Takes the square root of the absolute determinant as the transform's average
                    // scale. At a uniform scale of 4 (determinant 16) the width becomes 0.25, and
                    // dash {3, 3} becomes {0.75, 0.75}, which is 1 and 3 device pixels.
                    float scale = (float) Math.sqrt(Math.abs(g.getTransform().getDeterminant()));
                    // The floor keeps a degenerate transform with determinant near 0 from dividing
                    // by zero.
                    if (scale < 0.0001f) {
                        scale = 0.0001f;
                    }
                    width = 1f / scale;
                    for (int i = 0; i < dash.length; i++) {
                        dash[i] *= width;
                    }
                }
                // Thin pens without dashes keep their stored width and are scaled only by the
                // state transform here.
                if (renderer.getState().transform != null) {
                    width *= (float) Math.sqrt(Math.abs(renderer.getState().transform.getDeterminant()));
                }
            }

            // The miter limit comes from the renderer state, not from the stored stroke.
            g.setStroke(new BasicStroke(width, bs.getEndCap(), bs.getLineJoin(),
                    renderer.getState().miterLimit, dash, bs.getDashPhase()));
        }
        // A Color paint passes through renderer.mapColor, but other Paint objects are set
        // unchanged.
        if (brush != null) {
            brush.apply(renderer);
        } else if (paint != null) {
            if (paint instanceof Color) {
                g.setPaint(renderer.mapColor((Color) paint));
            } else {
                g.setPaint(paint);
            }
        }
    }

    /**
     * Returns <code>true</code> value if pen strokes thick lines.
     */
    public boolean isThick() {
        return thick;
    }

    /**
     * Returns Java 2D representation of pen brush.
     *
     * @return <code>Paint</code> instance.
     */
    public Paint getPaint() {
        return paint;
    }

    /**
     * Returns copy of the pen.
     */
    @Override
    public Object copy() {
        // The stroke object is shared with the copy, while the color is rebuilt from its
        // components. thick is copied explicitly because this constructor derives it only from a
        // width above 1, whereas a geometric pen of width 1 is also thick.
        Pen pen = new Pen(stroke, (Color) paint);
        if (paint instanceof Color) {
            pen.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(),
                    ((Color) paint).getBlue(), ((Color) paint).getAlpha());
        }
        pen.brush = (brush != null) ? (Brush2) brush.copy() : null;
        pen.thick = thick;
        return pen;
    }
}
