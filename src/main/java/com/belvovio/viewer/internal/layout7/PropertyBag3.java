/*
 * A ChartRef that carries an int kind and four typed values, each behind a plain getter and setter
 * with no validation or cross-checks. Until set, kind is 0 and the four object fields are null, so
 * callers must handle null.
 */
package com.belvovio.viewer.internal.layout7;

final class PropertyBag3 extends ChartRef
{
	private int kind;
	private Matrix2 primary;
	private LayoutMetrics secondary;
	private TertiaryValue tertiary;
	private ValueRange quaternary;

	public PropertyBag3(ChartRefSource source)
	{
		super(source);
	}

	public final int getKind()
	{
		return kind;
	}

	public final void setKind(int value)
	{
		kind = value;
	}

	public final Matrix2 getPrimary()
	{
		return primary;
	}

	public final void setPrimary(Matrix2 value)
	{
		primary = value;
	}

	public final LayoutMetrics getSecondary()
	{
		return secondary;
	}

	public final void setSecondary(LayoutMetrics value)
	{
		secondary = value;
	}

	public final TertiaryValue getTertiary()
	{
		return tertiary;
	}

	public final void setTertiary(TertiaryValue value)
	{
		tertiary = value;
	}

	public final ValueRange getQuaternary()
	{
		return quaternary;
	}

	public final void setQuaternary(ValueRange value)
	{
		quaternary = value;
	}
}
