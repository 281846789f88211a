/*
 * Builds line strokes and paints from packed style words and applies them to a renderer's
 * Graphics2D. The low 4 bits of the style pick the dash, bits 8-11 the end cap and bits 12-15 the
 * join. The flag 0x10000 or a width of 2 or more marks a geometric pen; other pens become thin
 * butt-capped lines. apply() sets the stroke, rescaling thin pens to the current transforms, and
 * then sets the brush if there is one, or else the paint.
 */
package com.belvovio.viewer.internal.drawing.style2;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.s.c.border.Border;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

public final class Pen implements DeepCloneable
{
	Stroke stroke;
	Paint paint;
	Brush2 brush = null;	// texture, etc
	boolean thick = false;	// when false, apply() adapts the line width to the device transform

	/**
	 * Dash patterns in units of a one-unit line; the code clones them before any scaling, so these
	 * shared arrays stay unchanged.
	 */
	public final static float[] DASH_LONG_GAP = new float[] { 3 * 6, 6 };
	public final static float[] DASH_DOT = new float[] { 3 * 3, 3 * 2, 3, 3 * 2 };
	public final static float[] DASH_DOT_DOT = new float[] { 3 * 3, 3, 3, 3, 3, 3 };
	public final static float[] DASH_SHORT = new float[] { 3, 3 };
	/**
	 * Zero-width stroke, which Java2D draws as the thinnest line the device can show.
	 */
	static final Stroke DEFAULT_STROKE = new BasicStroke(0);
	static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    /**
     * Makes a stroke from style and width alone, with no color or texture. Style 5 gives a
     * NullStroke, and thin pens get butt caps and bevel joins. Example: style 0x1102 at width 3
     * gives short dashes, square caps and bevel joins. Dashes here are not scaled by width.
     */
    public static Stroke createStroke(int style, int width)
    {
        float dash[] = null;
        float miter = 10;
        int cap = BasicStroke.CAP_ROUND, join = BasicStroke.JOIN_ROUND;

        // low 4 bits: dash style
        switch (style & 0xf)
        {
            case 0:
                break;
            case 1:
                dash = DASH_LONG_GAP.clone();
                break;
            case 2:
                dash = DASH_SHORT.clone();
                break;
            case 3:
                dash = DASH_DOT.clone();
                break;
            case 4:
                dash = DASH_DOT_DOT.clone();
                break;
            case 5:
                return new NullStroke();
        }

        if ((style & 0x10000) != 0 || width >= 2)
        {
            // bits 8-11: end cap
            switch (style & 0xf00)
            {
                case 0x100:
                    cap = BasicStroke.CAP_SQUARE;
                    break;
                case 0x200:
                    cap = BasicStroke.CAP_BUTT;
                    break;
                default:
                    cap = BasicStroke.CAP_ROUND;
            }

            // bits 12-15: line join
            switch (style & 0xf000)
            {
                case 0x1000:
                    join = BasicStroke.JOIN_BEVEL;
                    break;
                case 0x2000:
                    join = BasicStroke.JOIN_MITER;
                    break;
                default:
                    join = BasicStroke.JOIN_ROUND;
            }

            // A geometric pen of width 0 is widened to one unit; a thin pen keeps the width it was
            // given.
            if (width == 0)
                width = 1;
        }
        else
        {
            cap = BasicStroke.CAP_BUTT;
            join = BasicStroke.JOIN_BEVEL;
        }

        return new BasicStroke(width, cap, join, miter, dash, 0);
    }

	/**
	 * Wraps a ready stroke and color; a BasicStroke wider than one unit is marked thick, so
	 * apply() uses its width unchanged.
	 */
	public Pen(Stroke stroke, Color color)
	{
		if (stroke instanceof NullStroke)
			this.paint = TRANSPARENT;
		else if (stroke instanceof BasicStroke && ((BasicStroke)stroke).getLineWidth() > 1)
			this.thick = true;

		this.stroke = stroke;
		this.paint = color;
	}

	/**
	 * Builds a pen from a packed style and width. The border supplies the color, the mode or a
	 * brush. styleEntries are user dash lengths and are needed for dash style 7; texture is needed
	 * for border modes 5 to 9.
	 */
	public Pen(int style, int width, Border border, int[] styleEntries, BmpImage texture) 
			throws ViewerException
	{
		// Style 5 draws nothing: the stroke has an empty outline and the paint is transparent.
		if ((style & 0xf) == 5)
		{
			this.stroke = new NullStroke();
			this.paint = TRANSPARENT;
		}
		else
		{
			float miter = 10;
			int cap = BasicStroke.CAP_ROUND, join = BasicStroke.JOIN_ROUND;
			float[] dash = null;

			// low 4 bits: dash style
			switch (style & 0xf)
			{
				case 0:
					break;
				case 1:
					dash = DASH_LONG_GAP.clone();
					break;
				case 2:
					dash = DASH_SHORT.clone();
					break;
				case 3:
					dash = DASH_DOT.clone();
					break;
				case 4:
					dash = DASH_DOT_DOT.clone();
					break;
				// User entries are divided by the width so that the later multiply restores them
				// for geometric pens; e.g. entries {6, 3} at width 3 become {2, 1}, then {6, 3}
				// again.
				case 7:
					if (styleEntries == null)
						throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");

					dash = new float[styleEntries.length];
					float scale = width > 0 ? width : 1;

					for (int i = 0; i < styleEntries.length; i++)
						dash[i] = styleEntries[i] / scale;

					break;
			}

			if ((style & 0x10000) != 0 || width >= 2)
			{
				thick = true;

				int mode = border.getMode();
				// Mode 0 uses the border color and mode 1 a transparent paint. Modes 5 to 9 tile
				// the texture image. Any other mode asks the border for a brush, and with no brush
				// or paint set, apply() does not change the graphics paint.
				switch (mode)
				{
					case 0:
						this.paint = border.getColor();
						break;
					case 1:
						stroke = DEFAULT_STROKE;	// BasicStroke(0)
						paint = TRANSPARENT;
						break;
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						if (texture == null)
							throw new InvalidParameterException("Pattern == null on creating pattern based pen.");

						brush = new TextureBrush(texture.getImage());
						break;
					default:
						brush = border.createPen();
				}

				// Dashes grow with the line so their proportions hold; e.g. DASH_SHORT {3, 3} at
				// width 4 becomes {12, 12}.
				if (dash != null && width > 0)
				{
					for (int i = 0; i < dash.length; i++)
						dash[i] *= width;
				}

				// bits 8-11: end cap
				switch (style & 0xf00)
				{
					case 0x100:
						cap = BasicStroke.CAP_SQUARE;
						break;
					case 0x200:
						cap = BasicStroke.CAP_BUTT;
						break;
					default:
						cap = BasicStroke.CAP_ROUND;
				}

				// bits 12-15: line join
				switch (style & 0xf000)
				{
					// A miter join with limit 1, the smallest that BasicStroke accepts, is used
					// when the caps are butt caps.
					case 0x1000:
						if (cap == BasicStroke.CAP_BUTT)
						{
							join = BasicStroke.JOIN_MITER;
							miter = 1; // cut
							break;
						}
						join = BasicStroke.JOIN_BEVEL;
						break;
					case 0x2000:
						join = BasicStroke.JOIN_MITER;
						break;
					default:
						join = BasicStroke.JOIN_ROUND;
				}
			}
			else
			{
				// Thin pens always get width 1, butt caps, bevel joins and the border color;
				// apply() later rescales them to the transforms.
				this.paint = border.getColor();
				width = 1;
				cap = BasicStroke.CAP_BUTT;
				join = BasicStroke.JOIN_BEVEL;
			}

			if (width == 0)
				width = 1;

			// Every style except 5 reaches this point, so the stroke built here replaces any
			// stroke set earlier in the constructor.
			stroke = new BasicStroke(width, cap, join, miter, dash, 0);	

		}
	}

	/**
	 * Sets the stroke, then the paint, on the renderer's graphics. When there is neither brush nor
	 * paint, the graphics keep whatever paint they had.
	 */
	public void apply(GraphicsRenderer renderer)
	{
		Graphics2D g = renderer.getGraphics();

		// Strokes that are not BasicStroke, such as NullStroke, are set as they are.
		if (!(stroke instanceof BasicStroke))
		{
			g.setStroke(stroke);
		}
		else
		{
			BasicStroke stk = (BasicStroke)stroke;
			float[] dash = stk.getDashArray();
			float width = stk.getLineWidth();

			// For thin dashed pens the width becomes 1 over the square root of the device
			// determinant, and the dashes are scaled by it; e.g. a uniform 2x transform gives
			// width 0.5. Then the world transform's scale is multiplied back in.
			if(!thick)
			{
				if(dash != null)
				{
					float scale = (float)Math.sqrt(Math.abs(g.getTransform().getDeterminant()));
					// The floor keeps a degenerate transform from causing a division by zero.
					if(scale < 0.0001F)
						scale = 0.0001F;

					width = 1/scale;

					for(int i = 0; i < dash.length; i++)
						dash[i] *= width;
				}

				if(renderer.getState().worldTransform != null)
					width *= (float)Math.sqrt(Math.abs(renderer.getState().worldTransform.getDeterminant()));
			}

			// The miter limit comes from the renderer state, not from the stored stroke.
			g.setStroke(new BasicStroke(width, stk.getEndCap(), stk.getLineJoin(), renderer.getState().miterLimit, dash, stk.getDashPhase()));
		}

		// A brush takes priority over the paint; a Color goes through toDeviceColor, while any
		// other Paint is set as it is.
		if(brush != null)
		{
			brush.apply(renderer);
		}
		else if (paint != null)
		{
			if (paint instanceof Color)
				g.setPaint(renderer.toDeviceColor((Color) paint));
			else
				g.setPaint(paint);
		}
	}

	public boolean isThick()
	{
		return thick;
	}

	public Paint getPaint()
	{
		return paint;
	}

	/**
	 * The clone shares the stroke but gets its own Color and a deep-cloned brush. Paint must be a
	 * Color or null here because of the cast. thick is copied last and overrides what the
	 * constructor chose.
	 */
	@Override
	public Object deepClone()
	{
		Pen p = new Pen(stroke, (Color)paint);
		if (paint instanceof Color)
			p.paint = new Color(((Color)paint).getRed(), ((Color)paint).getGreen(), ((Color)paint).getBlue(), ((Color)paint).getAlpha());
		p.brush = brush != null ? (Brush2)brush.deepClone() : null;
		p.thick = thick;	
		return p;
	}
}
