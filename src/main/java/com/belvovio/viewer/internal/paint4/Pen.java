/*
 * Stroke settings around a brush: width, caps, join, miter limit and a dash pattern chosen by
 * style number. Every constructor ends in the brush-and-width one, which rejects a null brush. The
 * color constructors wrap the color in a SolidBrush2, and width defaults to 1.
 */
package com.belvovio.viewer.internal.paint4;

import com.belvovio.viewer.internal.core.runtime.platform.system.ArgumentException2;
import com.belvovio.viewer.internal.core.runtime.platform.system.ArgumentNullException3;

public class Pen implements Cloneable
{
	/**
	 * Shared pattern arrays: getDashArray returns these same instances, so writing into a returned
	 * array changes it for every pen using that style.
	 */
	private static final float[] DASH_PATTERN = new float[] {3f, 1f };
	private static final float[] DASH_DOT_PATTERN = new float[] {3f, 1f, 1f, 1f };
	private static final float[] DASH_DOT_DOT_PATTERN = new float[] {3f, 1f, 1f, 1f, 1f, 1f };
	private static final float[] DOT_PATTERN = new float[] {1f, 1f };
	private static final float[] EMPTY_PATTERN = new float[0];

	private Operand brush;
	private int lineCap;
	private float width = 1.0f;
	private int joinStyle;
	private int startCap = 0;
	private int endCap = 0;
	private float[] compoundArray = EMPTY_PATTERN;
	private int dashCap = 0;
	private float dashOffset;
	private float[] dashArray = EMPTY_PATTERN;
	private int dashStyle = 0;
	private float miterLimit = 10f;

	public Pen(OperandFlags path)
	{
		this(path, 1.0f);
	}

	public Pen(OperandFlags path, float width)
	{
		this(new SolidBrush2(path), width);
	}

	public Pen(Operand brush)
	{
		this(brush, 1.0f);
	}

	public Pen(Operand brush, float width)
	{
		if (brush == null)
		{
			throw new ArgumentNullException3("brush");
		}

		this.brush = brush;
		this.width = width;
	}

	public int getLineCap()
	{
		return this.lineCap;
	}

	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(float value)
	{
		this.width = value;
	}

	public int getJoinStyle()
	{
		return this.joinStyle;
	}

	public void setJoinStyle(int value)
	{
		this.joinStyle = value;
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

	public Operand getBrush()
	{
		return brush;
	}

	public float getMiterLimit()
	{
		return this.miterLimit;
	}

	public float getDashOffset()
	{
		return this.dashOffset;
	}

	public int getDashCap()
	{
		return this.dashCap;
	}

	public void setDashCap(int value)
	{
		this.dashCap = value;
	}

	public int getDashStyle()
	{
		return this.dashStyle;
	}

	/**
	 * Styles 0 to 4 pick the empty, dash, dot, dash-dot and dash-dot-dot patterns. Style 5 updates
	 * only the number and keeps whatever array is current. Any other value throws
	 * ArgumentException2 after dashStyle has already been stored.
	 */
	public void setDashStyle(int value)
	{
		this.dashStyle = value;

		switch (this.dashStyle)
		{
			case 0:
				{
					this.dashArray = EMPTY_PATTERN;
					break;
				}
			case 1:
				{
					this.dashArray = DASH_PATTERN;
					break;
				}
			case 2:
				{
					this.dashArray = DOT_PATTERN;
					break;
				}
			case 3:
				{
					this.dashArray = DASH_DOT_PATTERN;
					break;
				}
			case 4:
				{
					this.dashArray = DASH_DOT_DOT_PATTERN;
					break;
				}
			case 5:
				break;
			default:
				throw new ArgumentException2("Unknown dash style.");
		}
	}

	public float[] getDashArray()
	{
		return this.dashArray;
	}

	public float[] getCompoundArray()
	{
		return this.compoundArray;
	}
}
