/*
 * Holds the stroke settings for drawing lines: the brush fixed at construction, width, caps,
 * joins, dash settings, alignment, compound array and a transform. Most setters store the value as
 * given; only setTransform and setDashPattern validate. Both reject null, and setDashPattern also
 * rejects an empty array. getPenType derives a numeric code from the class of the brush.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.core.engine.ps.brushes.ColorSerializerRef;
import com.belvovio.viewer.internal.core.engine.ps.brushes.GradientBrushRef;
import com.belvovio.viewer.internal.core.engine.ps.brushes.HatchBrushRef;
import com.belvovio.viewer.internal.core.engine.ps.brushes.ImageSerializerRef;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.engine.ps.annotations.PublicApi;

@PublicApi
public class Pen extends com.belvovio.viewer.internal.core.engine.ps.ParseContext
{
	/**
	 * Assigned only by the constructor; this class has no setter for it.
	 */
	private PenRef brush;
	private float width;
	private int startCap;
	private int endCap;
	private int dashCap;
	private int lineJoin;
	private CustomLineCap customStartCap;
	private CustomLineCap customEndCap;
	/**
	 * This default applies until setMiterLimit is called, and the setter accepts any float.
	 */
	private float miterLimit = 10.0f;
	private int alignment;
	/**
	 * Starts as an identity Matrix2. getTransform returns this same instance, so scaling or
	 * translating the returned matrix changes the pen's transform.
	 */
	private Matrix2 transform = new Matrix2();
	private int dashStyle;
	private float dashOffset;
	/**
	 * Null until setDashPattern is given a non-empty array.
	 */
	private float[] dashPattern = null;
	/**
	 * Defaults to the single value 1.0f; setCompoundArray accepts any array, null included.
	 */
	private float[] compoundArray = new float[] { 1.0f };

	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(float value)
	{
		this.width = value;
	}

	public int getStartCap()
	{
		return this.startCap;
	}

	public void setStartCap(int value)
	{
		this.startCap = value;
	}

	public int getEndCap()
	{
		return this.endCap;
	}

	public void setEndCap(int value)
	{
		this.endCap = value;
	}

	public int getDashCap()
	{
		return this.dashCap;
	}

	public void setDashCap(int value)
	{
		this.dashCap = value;
	}

	public int getLineJoin()
	{
		return this.lineJoin;
	}

	public void setLineJoin(int value)
	{
		this.lineJoin = value;
	}

	public CustomLineCap getCustomStartCap()
	{
		return this.customStartCap;
	}

	public void setCustomStartCap(CustomLineCap value)
	{
		this.customStartCap = value;
	}

	public CustomLineCap getCustomEndCap()
	{
		return this.customEndCap;
	}

	public void setCustomEndCap(CustomLineCap value)
	{
		this.customEndCap = value;
	}

	public float getMiterLimit()
	{
		return this.miterLimit;
	}

	public void setMiterLimit(float value)
	{
		this.miterLimit = value;
	}

	public int getAlignment()
	{
		return this.alignment;
	}

	public void setAlignment(int value)
	{
		this.alignment = value;
	}

	public Matrix2 getTransform()
	{
		return this.transform;
	}

	public void setTransform(Matrix2 value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		this.transform = value;
	}

	// numeric pen type code derived from the brush class
	public int getPenType()
	{
		// The checks run in a fixed order and the first match wins, so a brush matching several
		// classes gets the earliest code; a brush matching none gives 0.
		if (TypeHelper.isInstanceOf(this.brush, ColorSerializerRef.class))
		{
			return 1;
		}
		if (TypeHelper.isInstanceOf(this.brush, GradientBrushRef.class))
		{
			return 4;
		}
		if (TypeHelper.isInstanceOf(this.brush, HatchBrushRef.class))
		{
			return 3;
		}
		if (TypeHelper.isInstanceOf(this.brush, ImageSerializerRef.class))
		{
			return 2;
		}
		return 0;
	}

	public PenRef getBrush()
	{
		return this.brush;
	}

	public int getDashStyle()
	{
		return this.dashStyle;
	}

	public void setDashStyle(int value)
	{
		this.dashStyle = value;
	}

	public float getDashOffset()
	{
		return this.dashOffset;
	}

	public void setDashOffset(float value)
	{
		this.dashOffset = value;
	}

	public float[] getDashPattern()
	{
		return this.dashPattern;
	}

	public void setDashPattern(float[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		if (value.length == 0)
		{
			throw new ArgumentException("The dash pattern value should not be empty.");
		}
		// The array itself is stored, not a copy, so later writes by the caller change the
		// pattern.
		this.dashPattern = value;
	}

	public float[] getCompoundArray()
	{
		return compoundArray;
	}

	public void setCompoundArray(float[] value)
	{
		compoundArray = value;
	}

	public Pen(PenRef brush)
	{
		// Uses a default width of 1.0f.
		this(brush, 1.0f);
	}

	/**
	 * Neither argument is checked, so a null brush is stored as it is.
	 */
	public Pen(PenRef brush, float width)
	{
		this.brush = brush;
		this.width = width;
	}
}
