/*
 * Turns pen parameters into a Java2D stroke plus either a paint or a pattern brush, and later
 * applies both to a render context's graphics. The parameters are style bits, a width, a brush
 * spec, optional user dash entries and an optional pattern image. The style word is split by
 * masks: the low nibble picks the dash pattern or null pen, bits under joinMask pick the end cap,
 * bits under endCapMask pick the line join, and penTypeMask marks a geometric pen. Thin pens keep
 * a width-1 butt/bevel stroke whose width and dashes apply rescales against the current
 * transforms. Thick pens keep their width as built. createStroke builds a stroke on its own,
 * without paint.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FillSpec;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

/**
 * Class represents pen object.
 */
public final class DrawingPen implements DeepCloneable
{
    // Fields
    // Dash lengths.
    public static final float[] dashLong = new float[]{18, 6};
    /**
     * The constructor multiplies these arrays by the width for thick pens. Both stroke builders
     * clone them first, so the shared static arrays are never modified.
     */
    public static final float[] dashDot = new float[]{9, 6, 3, 6};
    public static final float[] dashDotDot = new float[]{9, 3, 3, 3, 3, 3};
    public static final float[] dashShort = new float[]{3, 3};
    
    // Default stroke.
    static final Stroke defaultStroke = new BasicStroke(0.0F);
    
    // Clear color constant (#00000000 - transparent color)
    static final Color clearColor = new Color(0, 0, 0, 0);

    // Default miter limit.
    public static final float miterLimit = 10F;

    // Constants.
    // Pen styles.
    public static final int styleSolid = 0x00000000;
    /**
     * Styles are compared after masking with styleMask. For example, 0x00010103 & 0xF = 3 selects
     * styleDashDot.
     */
    public static final int styleDash = 0x00000001;       // -------
    public static final int styleDot = 0x00000002;       // .......
    public static final int styleDashDot = 0x00000003;       // _._._._
    public static final int styleDashDotDot = 0x00000004;       // _.._.._
    public static final int styleNull = 0x00000005;
    public static final int styleInsideFrame = 0x00000006;
    public static final int styleUserDefined = 0x00000007;
    public static final int styleAlternate = 0x00000008;
    public static final int styleMask = 0x0000000F;

    // Pen's end cap mode (mask 0x0F00).
    public static final int endCapFlat = 0x00000000;       // round cap
    /**
     * Values under joinMask (bits 8 to 11) choose the BasicStroke end cap: joinRound gives
     * CAP_SQUARE, joinBevel gives CAP_BUTT, and anything else, including 0, gives CAP_ROUND.
     */
    public static final int joinRound = 0x00000100;       // square cap
    public static final int joinBevel = 0x00000200;       // flat cap
    public static final int joinMask = 0x00000F00;

    // Pen's join mode (mask 0xF000).
    public static final int endCapRound = 0x00000000;       // round join
    /**
     * Values under endCapMask (bits 12 to 15) choose the line join: capSquare gives JOIN_BEVEL,
     * capMask gives JOIN_MITER, and anything else gives JOIN_ROUND.
     */
    public static final int capSquare = 0x00001000;       // bevel join
    public static final int capMask = 0x00002000;       // miter join
    public static final int endCapMask = 0x0000F000;

    // Pen's type.
    public static final int geometricType = 0x00000000;
    /**
     * Bit 16 marks a geometric pen, which is treated as thick whatever its width.
     */
    public static final int geometricMask = 0x00010000;
    public static final int penTypeMask = 0x00010000;

    /**
     * When set, patternBrush takes precedence over paint in apply. thick says whether apply keeps
     * the stored width and dashes as they are.
     */
    BrushBase patternBrush = null;
    Stroke stroke;
    Paint paint;
    boolean thick = false;

    /**
     * Creates stroke for the specified pen style and width.
     */
    public static Stroke createStroke(int penStyle, int width)
    {
        float mlimit = DrawingPen.miterLimit;
        float[] dashes;

        // A null style returns a NullStroke at once. Solid, inside-frame, user-defined, alternate
        // and unknown styles draw solid lines, because dashes stays null.
        switch (penStyle & DrawingPen.styleMask) 
        {
            case DrawingPen.styleDash:
                dashes = dashLong.clone();
                break;
            case DrawingPen.styleDot:
                dashes = dashShort.clone();
                break;
            case DrawingPen.styleDashDot:
                dashes = dashDot.clone();
                break;
            case DrawingPen.styleDashDotDot:
                dashes = dashDotDot.clone();
                break;
            case DrawingPen.styleNull:
                return new NullStroke();
            default:
                dashes = null;
                break;
        }

        int capStyle;
        int joinStyle;

        // A non-geometric pen narrower than 2 gets butt caps and bevel joins and keeps its width,
        // so width 0 stays 0 on this path.
        if ((penStyle & DrawingPen.penTypeMask) == 0 && width < 2) 
        {
            capStyle = BasicStroke.CAP_BUTT;
            joinStyle = BasicStroke.JOIN_BEVEL;
        } 
        else 
        {
            switch (penStyle & DrawingPen.joinMask) 
            {
                case DrawingPen.joinRound:
                    capStyle = BasicStroke.CAP_SQUARE;
                    break;
                case DrawingPen.joinBevel:
                    capStyle = BasicStroke.CAP_BUTT;
                    break;
                default:
                    capStyle = BasicStroke.CAP_ROUND;
                    break;
            }

            switch (penStyle & DrawingPen.endCapMask) 
            {
                case DrawingPen.capSquare:
                    joinStyle = BasicStroke.JOIN_BEVEL;
                    break;
                case DrawingPen.capMask:
                    joinStyle = BasicStroke.JOIN_MITER;
                    break;
                default:
                    joinStyle = BasicStroke.JOIN_ROUND;
                    break;
            }

            // Only geometric or wide pens reach this point, so a geometric pen of width 0 is
            // widened to 1.
            if (width == 0) 
            {
                width = 1;
            }
        }
        // A dash phase of 0 starts every pattern at its first dash.
        return new BasicStroke(width, capStyle, joinStyle, mlimit, dashes, 0);
    }

    // Constructors 
    /**
     * Creates new instance of DrawingPen with identified elements.
     */
    public DrawingPen(Stroke stroke, Color brush) 
    {
        // A BasicStroke wider than 1, e.g. 1.5, marks the pen thick. A width of exactly 1 stays
        // thin and is rescaled in apply.
        if (stroke instanceof NullStroke) 
        {
            paint = DrawingPen.clearColor;
        } 
        else if (stroke instanceof BasicStroke && ((BasicStroke) stroke).getLineWidth() > 1f) 
        {
            thick = true;
        }

        this.stroke = stroke;
        this.paint = brush;
    }

    /**
     * Creates new instance of DrawingPen with specified parameters.
     */
    public DrawingPen(int penStyle, int width, FillSpec brush, int[] styleEntries, BmpImage dib)
        throws FormatException2 
    {
        float mlimit = DrawingPen.miterLimit;
        float[] dashes = null;

        // A null pen returns early with a NullStroke and transparent paint, skipping the brush,
        // the width and the dash entries.
        if ((penStyle & DrawingPen.styleMask) == DrawingPen.styleNull) 
        {
            stroke = new NullStroke();
            paint = clearColor;
            return;
        }

        switch (penStyle & DrawingPen.styleMask) 
        {
            case DrawingPen.styleDash:
                dashes = dashLong.clone();
                break;
            case DrawingPen.styleDot:
                dashes = dashShort.clone();
                break;
            case DrawingPen.styleDashDot:
                dashes = dashDot.clone();
                break;
            case DrawingPen.styleDashDotDot:
                dashes = dashDotDot.clone();
                break;
            // User entries are divided by the width, or by 1 when the width is 0 or negative; null
            // entries throw. For example, {10, 5} at width 5 gives {2, 1}, and the thick-pen
            // multiply below restores {10, 5}.
            case DrawingPen.styleUserDefined:
                if (styleEntries != null) 
                {
                    dashes = new float[styleEntries.length];
                    float divisor = (width > 0 ? (float) width : 1);
                    
                    for (int i = 0; i < styleEntries.length; i++) 
                    {
                        dashes[i] = (float) styleEntries[i] / divisor;
                    }
                } 
                else 
                {
                    throw new InvalidParameterException(
                        "PS_USERSTYLE pen require not null styleEntries array." 
                    );
                }
                break;
        }

        int capStyle = BasicStroke.JOIN_ROUND;
        int joinStyle = BasicStroke.CAP_ROUND;

        // Geometric pens and pens at least 2 wide are thick. Their brush decides the paint or
        // pattern, their dashes scale with the width, and their style bits pick the cap and join.
        if ((penStyle & DrawingPen.penTypeMask) != 0 || width >= 2) 
        {
            this.thick = true;
            
            // Brush kind 0 uses the brush colour and kind 1 uses the transparent colour. Kinds 5
            // to 9 tile the pattern image, and any other kind asks the brush spec to create a
            // brush.
            switch (brush.getKind()) 
            {
                case 0:
                    this.paint = brush.getColor();
                    break;
                case 1:
                    this.stroke = defaultStroke;
                    this.paint = clearColor;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    if (dib == null)
                    {
                        throw new InvalidParameterException(
                            "Pattern == null on creating pattern based pen."
                        );
                    }
                    this.patternBrush = new ImagePattern(dib.getImage());
                    break;
                default:
                    this.patternBrush = brush.createBrush();
                    break;
            }
            
            // Scales the dashes to the pen width. For example, dashLong {18, 6} at width 3 becomes
            // {54, 18}, while width 0 leaves the dashes unchanged.
            if (dashes != null && width > 0) 
            {
                for (int i = 0; i < dashes.length; ++i) 
                {
                    dashes[i] *= width;
                }
            }
            
            switch (penStyle & DrawingPen.joinMask) 
            {
                case DrawingPen.joinRound:
                    capStyle = BasicStroke.CAP_SQUARE;
                    break;
                case DrawingPen.joinBevel:
                    capStyle = BasicStroke.CAP_BUTT;
                    break;
                default:
                    capStyle = BasicStroke.CAP_ROUND;
                    break;
            }

            switch (penStyle & DrawingPen.endCapMask) 
            {
                // With capSquare join bits and a butt cap from joinBevel, the join becomes a miter
                // with limit 1.0 instead of a bevel.
                case DrawingPen.capSquare:
                    if (capStyle == BasicStroke.CAP_BUTT) 
                    {
                        mlimit = 1.0f;
                        joinStyle = BasicStroke.JOIN_MITER;
                    } 
                    else 
                    {
                        joinStyle = BasicStroke.JOIN_BEVEL;
                    }
                    break;
                case DrawingPen.capMask:
                    joinStyle = BasicStroke.JOIN_MITER;
                    break;
                default:
                    joinStyle = BasicStroke.JOIN_ROUND;
                    break;
            }
        } 
        else 
        {
            // Thin pens always take the brush colour and use width 1 with butt caps and bevel
            // joins, whatever the brush kind or the given width.
            paint = brush.getColor();
            width = 1;
            joinStyle = BasicStroke.JOIN_BEVEL;
            capStyle = BasicStroke.CAP_BUTT;
        }

        // Only a thick pen can arrive here with width 0, such as a geometric pen, and it becomes
        // 1.
        if (width == 0) 
        {
            width = 1;
        }
        this.stroke = new BasicStroke(width, capStyle, joinStyle, mlimit, dashes, 0);
    }

    // Methods
    /**
     * Applies pen to the render context.
     */
    public void apply(RenderContext2 context)  
    {
        Graphics2D g = context.getGraphics();
        // Strokes other than BasicStroke, such as NullStroke, are set unchanged.
        if (!(stroke instanceof BasicStroke)) 
        {
            g.setStroke(stroke);
        } 
        else 
        {
            BasicStroke bstroke = (BasicStroke) stroke;
            // BasicStroke returns a copy of its dash array, so the scaling below does not alter
            // the stored stroke.
            float[] dashes = bstroke.getDashArray();
            float lineWidth = bstroke.getLineWidth();

            // For a thin dashed pen, the width becomes 1/sqrt(|det|) of the graphics transform,
            // and the dashes are scaled by the same amount. For example, a uniform 2x scale gives
            // width 0.5 and halves the dashes. Any state transform then multiplies the width by
            // sqrt(|det|) of that transform.
            if (!this.thick) 
            {
                if (dashes != null) 
                {
                    float factor = (float) Math.sqrt(Math.abs(g.getTransform().getDeterminant()));
                    
                    // The floor keeps a degenerate transform with determinant 0 from dividing by
                    // zero, which caps the width at 10000.
                    if (factor < 0.0001f) 
                    {
                        factor = 0.0001f;
                    }
                    lineWidth = (1.0f / factor);
                    
                    for (int i = 0; i < dashes.length; ++i) 
                    {
                        dashes[i] *= lineWidth;
                    }
                }
                if (context.getState().transform != null) 
                {
                    lineWidth *= (float)Math.sqrt(Math.abs(context.getState().transform.getDeterminant()));
                }
            }
            // The stroke is rebuilt on each apply because its width and dashes depend on the
            // current transforms. The miter limit is taken from the context state, not from the
            // stored stroke.
            g.setStroke(new BasicStroke(lineWidth, 
                    bstroke.getEndCap(),
                    bstroke.getLineJoin(), context.getState().miterLimit, dashes,
                    bstroke.getDashPhase()));
        }

        // A pattern brush takes precedence over paint. Colours go through the context's
        // conversion, and other paints are set as they are. With neither, the graphics paint is
        // left unchanged.
        if (this.patternBrush != null) 
        {
            this.patternBrush.apply(context);
        } 
        else if (this.paint != null) 
        {
            if (this.paint instanceof Color) 
            {
                g.setPaint(context.convertColor((Color) this.paint));
            } 
            else 
            {
                g.setPaint(this.paint);
            }
        }
    }

    /**
     * Get a value indicating that pen is thick.
     */
    public boolean isThick() 
    {
        return thick;
    }

    /**
     * Gets paint object.
     */
    public Paint getPaint() 
    {
        return this.paint;
    }

    /**
     * Deep clone.
     */
    @Override
    public Object deepClone()
    {
        // The constructor takes a Color, so paint must be a Color or null here. The stroke object
        // is shared with the clone, and thick is copied over after the constructor has computed
        // its own value.
        DrawingPen result = new DrawingPen(this.stroke, (Color) this.paint);
        
        if (this.paint instanceof Color)
        {
            result.paint = new Color(
                ((Color)this.paint).getRed(),
                ((Color)this.paint).getGreen(),
                ((Color)this.paint).getBlue(),
                ((Color)this.paint).getAlpha());
        }
        
        // The pattern brush is deep-cloned, so the clone's brush is not the same object as this
        // pen's.
        result.patternBrush = this.patternBrush != null ? (BrushBase) this.patternBrush.deepClone() : null;
        result.thick = this.thick;
        return result;
    }

}
