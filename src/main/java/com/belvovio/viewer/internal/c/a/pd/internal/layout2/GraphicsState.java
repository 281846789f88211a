/*
 * Holds one level of drawing state behind the Presenter interface: a transform, line and dash
 * settings, colour space, pen, fill and stroke colours, two colour converters, four float factors
 * and a format. Several accessors map onto fields with different names; for example, getIndex
 * reads lineCapStyle and isVisible reads autoClose. The transform, colour space and pen are
 * created lazily through PresenterFactory at this object's level. deepClone builds an independent
 * copy of the copied parts. reset disposes an image-backed fill or stroke unless a later element
 * in the chain still uses the same image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceGrayColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Presenter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Format;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ImageHolder;

class GraphicsState extends ClonableNode implements Presenter
{
	private Matrix2 matrix;
	private int lineCapStyle;
	private double lineWidth;
	private int dashPhase;
	private float[] dashArray;
	private int miterLimit;
	/**
	 * Several defaults are not zero: flatness is 10, strokeWidth is 1 and the four float factors
	 * are 1, while both converters start as device gray.
	 */
	private float flatness = 10;
	private float strokeWidth = 1;
	private ColorSpace colorSpace;
	private Pen shading;
	private ResolvedColor fillColor;
	private ResolvedColor strokeColor;
	private ColorConverter2 softMask = new DeviceGrayColorSpace();
	private ColorConverter2 softMaskStroke = new DeviceGrayColorSpace();
	private int lineJoinStyle;
	private float fillAlpha = 1;
	private float strokeAlpha = 1;
	private float smoothness = 1;
	private float blendAlpha = 1;
	private Format overprint;
	/**
	 * Backs isVisible and setVisible, and defaults to false.
	 */
	private boolean autoClose;

	public GraphicsState(int level)
	{
		super(level);
	}

	@Override
	public Object deepClone()
	{
		// Reads go through the getters, so getDescriptor and getStyle first create a matrix and
		// colour space on the source if these are still null; shading is read from the field, so
		// the clone's pen stays null when the source has not created one.
		GraphicsState clone = new GraphicsState(this.getLevel5());

		// Matrix and colour space are copied. dashArray, softMask, softMaskStroke and the pen are
		// shared by reference, so replace them instead of mutating them in place.
		clone.matrix = this.getDescriptor().copy();
		clone.shading = this.shading;
		clone.lineWidth = this.getScale();
		clone.dashPhase = this.getMode();
		clone.dashArray = this.getValues();
		clone.miterLimit = this.getLevel();
		clone.strokeWidth = this.getHeight();
		clone.flatness = this.getWidth();
		clone.lineCapStyle = this.getIndex();

		clone.colorSpace = this.getStyle().copy();

		// Fill and stroke are copied only when set, so a null value stays null in the clone.
		if (this.getFill() != null)
		{
			clone.fillColor = this.getFill().copy();
		}

		if (this.getStroke() != null)
		{
			clone.strokeColor = this.getStroke().copy();
		}

		clone.softMask = this.getClip();
		clone.softMaskStroke = this.getMask();
		clone.strokeAlpha = this.getY();
		clone.fillAlpha = this.getX();
		clone.smoothness = this.getLeft();
		clone.blendAlpha = this.getTop();
		clone.lineJoinStyle = this.getCount();
		// The format object is shared with the clone, not copied.
		clone.setFormat(this.getFormat());
		clone.setVisible(this.isVisible());

		return clone;
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public Matrix2 getDescriptor()
	{
		// Created on first request and then reused, so a caller that changes the returned matrix
		// changes this state.
		if (matrix == null)
		{
			matrix = PresenterFactory.createDescriptor(this.getLevel5());
		}

		return matrix;
	}

	@Override
	public final boolean isVisible()
	{
		return autoClose;
	}

	@Override
	public final void setVisible(boolean value)
	{
		autoClose = value;
	}

	@Override
	public int getIndex()
	{
		return lineCapStyle;
	}

	@Override
	public void setIndex(int value)
	{
		lineCapStyle = value;
	}

	@Override
	public int getCount()
	{
		return lineJoinStyle;
	}

	@Override
	public void setCount(int value)
	{
		lineJoinStyle = value;
	}

	@Override
	public double getScale()
	{
		return lineWidth;
	}

	@Override
	public void setScale(double value)
	{
		lineWidth = value;
	}

	@Override
	public int getMode()
	{
		return dashPhase;
	}

	@Override
	public void setMode(int value)
	{
		dashPhase = value;
	}

	@Override
	public int getLevel()
	{
		return miterLimit;
	}

	@Override
	public void setLevel(int value)
	{
		miterLimit = value;
	}

	@Override
	public float[] getValues()
	{
		return dashArray;
	}

	@Override
	public void setValues(float[] value)
	{
		dashArray = value;
	}

	@Override
	public float getWidth()
	{
		return flatness;
	}

	@Override
	public void setWidth(float value)
	{
		flatness = value;
	}

	@Override
	public float getHeight()
	{
		return strokeWidth;
	}

	@Override
	public void setHeight(float value)
	{
		strokeWidth = value;
	}

	@Override
	public float getX()
	{
		return fillAlpha;
	}

	@Override
	public void setX(float value)
	{
		fillAlpha = value;
	}

	@Override
	public float getY()
	{
		return strokeAlpha;
	}

	@Override
	public void setY(float value)
	{
		strokeAlpha = value;
	}

	@Override
	public final float getLeft()
	{
		return smoothness;
	}

	@Override
	public final void setLeft(float value)
	{
		smoothness = value;
	}

	@Override
	public final float getTop()
	{
		return blendAlpha;
	}

	@Override
	public final void setTop(float value)
	{
		blendAlpha = value;
	}

	@Override
	public ColorSpace getStyle()
	{
		if (colorSpace == null)
		{
			// Lazily created at this object's level, like the matrix and the pen.
			colorSpace = PresenterFactory.createColorSpace(this.getLevel5());
		}

		return colorSpace;
	}

	@Override
	public ResolvedColor getFill()
	{
		return fillColor;
	}

	@Override
	public void setFill(ResolvedColor value)
	{
		fillColor = value;
	}

	@Override
	public ResolvedColor getStroke()
	{
		return strokeColor;
	}

	@Override
	public void setStroke(ResolvedColor value)
	{
		this.strokeColor = value;
	}

	@Override
	public ColorConverter2 getClip()
	{
		return softMask;
	}

	@Override
	public void setClip(ColorConverter2 value)
	{
		softMask = value;
	}

	@Override
	public ColorConverter2 getMask()
	{
		return softMaskStroke;
	}

	@Override
	public void setMask(ColorConverter2 value)
	{
		softMaskStroke = value;
	}

	@Override
	public Format getFormat()
	{
		return overprint;
	}

	@Override
	public void setFormat(Format value)
	{
		overprint = value;
	}

	@Override
	public Pen getPen()
	{
		if (shading == null)
		{
			// After setPen(null), the next call creates a fresh pen.
			shading = PresenterFactory.createPen(this.getLevel5());
		}

		return shading;
	}

	@Override
	public void setPen(Pen value)
	{
		shading = value;
	}

	@Override
	public void reset()
	{
		// For an image-backed stroke, this scans only the elements after this one through getNext;
		// the image holder is disposed unless one of them has a stroke ImageHolder whose image is
		// the same reference. Each later element is cast to Presenter, so the chain must hold only
		// presenters.
		if (TypeHelper.isInstance(this.getStroke(), ImageHolder.class))
		{
			ImageHolder shading = TypeHelper.castTo(this.getStroke(), ImageHolder.class);

			Element2 s = this;
			boolean found = false;
			while (s.hasNext())
			{
				s = s.getNext();
				ImageHolder ns = TypeHelper.castTo(((Presenter)s).getStroke(), ImageHolder.class);
				if (ns != null && ns.getImage() == shading.getImage())
				{
					found = true;
					break;
				}
			}

			if (!found)
			{
				shading.dispose();
			}
		}

		// Same check for the fill, comparing it only against later fills, not against strokes.
		if (TypeHelper.isInstance(this.getFill(), ImageHolder.class))
		{
			ImageHolder shading = TypeHelper.castTo(this.getFill(), ImageHolder.class);
			Element2 s = this;
			boolean found = false;

			while (s.hasNext())
			{
				s = s.getNext();
				ImageHolder ns = TypeHelper.castTo(((Presenter)s).getFill(), ImageHolder.class);
				if (ns != null && ns.getImage() == shading.getImage())
				{
					found = true;
					break;
				}
			}

			if (!found)
			{
				shading.dispose();
			}
		}
	}
}
