/*
 * Holds a width and height that either live in two plain doubles or are backed by two
 * DoubleParameters identified by group codes. Getters prefer the parameter when one is present,
 * and setters update both the cached double and the parameter. read attaches the parameters to a
 * parent object under a subclass and zeroes the cached values, while write detaches them again.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.dxf.core.internal.drawing.ChartShape;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class Size2D
{
	public static final String FORMAT = "{{Width={0}, Height={1}}}";

	private DoubleParameter widthSource;

	private DoubleParameter heightSource;

	private double width;

	public final double getWidth()
	{
		if (widthSource == null)
		{
			return width;
		}
		return widthSource.getValueOrDefault();
	}

	public final void setWidth(double value)
	{
		width = value;
		if (widthSource != null)
		{
			widthSource.setValue(value);
		}
	}

	private double height;

	public final double getHeight()
	{
		if (heightSource == null)
		{
			return height;
		}
		return heightSource.getValueOrDefault();
	}

	public final void setHeight(double value)
	{
		height = value;
		if (heightSource != null)
		{
			heightSource.setValue(value);
		}
	}

	public final DoubleParameter getWidthSource()
	{
		return widthSource;
	}

	public final void setWidthSource(DoubleParameter value)
	{
		// Passing null throws here, since the new source is read at once to refresh the cached
		// width.
		widthSource = value;
		width = widthSource.getValueOrDefault();
	}

	public final DoubleParameter getHeightSource()
	{
		return heightSource;
	}

	public final void setHeightSource(DoubleParameter value)
	{
		heightSource = value;
		height = heightSource.getValueOrDefault();
	}

	public static Size2D of(int widthCode, int heightCode)
	{
		return new Size2D(widthCode, heightCode);
	}

	public final ChartShape toSize()
	{
		// Each dimension is truncated before conversion, so 12.9 by 7.2 becomes a ChartShape of 12
		// by 7.
		return new ChartShape(TypeHelper.toInt(MathHelper.Truncate(getWidth())), TypeHelper.toInt(MathHelper.Truncate(getHeight())));
	}

	@Override
	public String toString()
	{
		return StringHelper.format(InvokeContext.current(), FORMAT, new Object[] { getWidth(), getHeight() });
	}

	public void read(String subclass, CadObject parent)
	{
		// On a size built from doubles both sources are null, and those nulls are passed to
		// addEntry.
		parent.addEntry(subclass, widthSource);
		parent.addEntry(subclass, heightSource);
		width = 0;
		height = 0;
	}

	public void write(String subclass, CadObject parent)
	{
		parent.removeEntry(subclass, widthSource);
		parent.removeEntry(subclass, heightSource);
	}

	/**
	 * With no sources, the getters return exactly the values given here.
	 */
	public Size2D(double width, double height)
	{
		this.width = width;
		this.height = height;
		widthSource = null;
		heightSource = null;
	}

	/**
	 * The cached width and height start at their default of zero, and reads go to the parameters.
	 */
	Size2D(int widthCode, int heightCode)
	{
		widthSource = new DoubleParameter(widthCode);
		heightSource = new DoubleParameter(heightCode);
	}
}
