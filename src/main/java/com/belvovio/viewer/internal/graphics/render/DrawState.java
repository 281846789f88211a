package com.belvovio.viewer.internal.graphics.render;

import com.belvovio.viewer.internal.c.a.s.c.border.StyledFont;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.shape.ShapeConverter;
import com.belvovio.viewer.internal.drawing.style2.Brush2;
import com.belvovio.viewer.internal.drawing.style2.Pen;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * The class that encapsulates various settings that define a drawing operation such as
 * path shapes, pens, brushes, colors, transforms and clipping.
 */
public final class DrawState implements DeepCloneable, Cloneable
{
	public GeneralPath path = null;
	public Pen strokeStyle;
	public Brush2 fillStyle;
	public StyledFont shadow;
	public Paint fillPaint;
	public int fillRule = 1;
	public int styleType = 1;
	public int antialiasHint = 1;
	public int lineJoin = 0;
	public int lineCap = 0;
	public int fontSize = 13;
	public int textMode = 0;
	public int compositeMode = 0;
	public Color backgroundColor = Color.WHITE;
	public Color foregroundColor = Color.BLACK;
	public AffineTransform transform;
	public AffineTransform inverseTransform;
	public AffineTransform textTransform;
	public Rectangle clipBounds;
	public Rectangle bounds;
	public boolean visible = true;

	public Shape clipShape;
	public Shape maskShape;
	public Shape hitShape;

	public float miterLimit = 10;

	/**
	 * Returns a copy of this object.
	 */
	@Override
	public Object clone()
	{
		DrawState o = null;
		try
		{
			// This is a shallow copy. cloneShapes then gives the copy its own path, transforms and
			// rectangles, while pens, brushes, paints, colors, inverseTransform and the clip, mask
			// and hit shapes stay shared.
			o = (DrawState) super.clone();
			o.cloneShapes();
		}
		catch (CloneNotSupportedException e)
		{
			// should never happen
		}
		return o;
	}

	@Override
	public Object deepClone()
	{
		DrawState o = null;
		try
		{
			o = (DrawState) super.clone();
			o.path = this.path;
			if (path != null)
			{
				// The copied path is rebuilt from ShapeConverter's outlined shape rather than
				// copied segment by segment.
				GraphicsPath hiResPath = ShapeConverter.toOutlinedShape(path);
				Shape hiResShape = GraphicsPath.toShape(hiResPath);
				o.path = new GeneralPath(hiResShape);
			}
			o.strokeStyle = this.strokeStyle;
			if (this.strokeStyle != null)
			{
				o.strokeStyle = (Pen) this.strokeStyle.deepClone();
			}
			o.fillStyle = this.fillStyle;
			if (this.fillStyle != null)
			{
				o.fillStyle = (Brush2) this.fillStyle.deepClone();
			}
			o.shadow = this.shadow;
			if (this.shadow != null)
			{
				o.shadow = (StyledFont) this.shadow.deepClone();
			}
			o.fillPaint = this.fillPaint;
			// Only a Color fill is copied; any other Paint stays shared with the source.
			if ((this.fillPaint != null) && (this.fillPaint instanceof Color))
			{
				o.fillPaint = new Color(((Color) this.fillPaint).getRed(),
						((Color) this.fillPaint).getGreen(), ((Color) this.fillPaint).getBlue(),
						((Color) this.fillPaint).getAlpha());
			}
			o.fillRule = this.fillRule;
			o.styleType = this.styleType;
			o.antialiasHint = this.antialiasHint;
			o.lineJoin = this.lineJoin;
			o.lineCap = 0;
			o.fontSize = this.fontSize;
			o.textMode = this.textMode;
			o.compositeMode = this.compositeMode;
			o.backgroundColor = this.backgroundColor;
			if (this.backgroundColor != null)
			{
				o.backgroundColor = new Color(this.backgroundColor.getRed(), this.backgroundColor.getGreen(),
						this.backgroundColor.getBlue(), this.backgroundColor.getAlpha());
			}
			o.foregroundColor = this.foregroundColor;
			if (this.foregroundColor != null)
			{
				o.foregroundColor = new Color(this.foregroundColor.getRed(), this.foregroundColor.getGreen(),
						this.foregroundColor.getBlue(), this.foregroundColor.getAlpha());
			}
			o.transform = TransformMatrix.unwrap(TransformMatrix.wrap(this.transform).copy());
			o.inverseTransform = this.inverseTransform;
			o.textTransform = TransformMatrix.unwrap(TransformMatrix.wrap(this.textTransform).copy());
			o.clipBounds = this.clipBounds;
			if (this.clipBounds != null)
			{
				o.clipBounds = new Rectangle(this.clipBounds.getLocation(), this.clipBounds.getSize());
			}
			o.bounds = this.bounds;
			if (this.bounds != null)
			{
				o.bounds = new Rectangle(this.bounds.getLocation(), this.bounds.getSize());
			}
			o.visible = this.visible;

			// These shapes, like inverseTransform, are shared between the source and the copy.
			o.clipShape = this.clipShape;
			o.maskShape = this.maskShape;
			o.hitShape = this.hitShape;
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;
	}

	public int getBlendMode()
	{
		// A styleType of 2 maps to blend mode 1, and every other value maps to 0.
		if (styleType == 2)
			return 1;
		return 0;
	}

	private void cloneShapes()
	{
		if (path != null)
			path = (GeneralPath) path.clone();
		if (transform != null)
			transform = (AffineTransform) transform.clone();
		if (textTransform != null)
			textTransform = (AffineTransform) textTransform.clone();
		if (clipBounds != null)
			clipBounds = (Rectangle) clipBounds.clone();
		if (bounds != null)
			bounds = (Rectangle) bounds.clone();
	}

	public void setBounds(Rectangle bounds)
	{
		// The rectangle is stored, not copied, so later changes by the caller show here.
		this.bounds = bounds;
	}

	public Rectangle getBounds()
	{
		return bounds;
	}

	public void setClipBounds(Rectangle clip)
	{
		clipBounds = clip;
	}

	public int getAntialiasHint()
	{
		return antialiasHint;
	}
}
