/*
 * A two-color gradient fill with a gradient type code and two ColorTransform points, each created
 * as an empty ColorItem on first access. Every rendering path resolves the points against the
 * context's source and format, always passing the end point's color first and the start point's
 * second. buildFill sends the raw type code to NodeHelper, while prepare maps it through
 * GradientMode into a GradientShader. getFill and setFill work on the end point, and getStroke and
 * setStroke on the start point.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.core.doc.layout.internal.GradientShader;
import com.belvovio.viewer.internal.crypto.internal.Node3;

final class GradientFill extends Tab
{
	private ColorTransform startPoint;
	private int gradientType;
	private ColorTransform endPoint;

	/**
	 * Both colors are resolved on every call, so changes to the points take effect at the next
	 * build.
	 */
	@Override
	public final Stream2 buildFill(ShapeRenderContext p1) throws Exception
	{
		DrColor2 startColor = this.startValue(p1);
		DrColor2 endColor = this.endValue(p1);
		return NodeHelper.createGradientFill(this.gradientType, startColor, endColor);
	}

	@Override
	public final void applyFill(ColorTransform newFillColor)
	{
		// Copies one color into both points, so afterwards the two points hold the same color.
		this.getEndPoint().copyFrom(newFillColor);
		this.getStartPoint().copyFrom(newFillColor);
	}

	@Override
	public final boolean equals(Object p1)
	{
		// The cast below depends on super.equals returning false for objects that are not a
		// GradientFill.
		if (!super.equals(p1))
		{
			return false;
		}
		GradientFill v1 = (GradientFill)p1;
		return (((v1.gradientType == this.gradientType)
			&& ArchiveUtil.objectsEqual(v1.getStartPoint(), this.getStartPoint()))
			&& ArchiveUtil.objectsEqual(v1.getEndPoint(), this.getEndPoint()));
	}

	@Override
	public final int hashCode()
	{
		// The hash XORs the type and both point hashes; calling the getters creates any missing
		// point first.
		int v1 = super.hashCode();
		int v2 = v1 ^ this.gradientType;
		int v3 = v2 ^ this.getStartPoint().hashCode();
		int v4 = v3 ^ this.getEndPoint().hashCode();
		return v4;
	}

	@Override
	final Tab copyFill()
	{
		// The points are read through their getters, so the copy always has two non-null points,
		// each copied rather than shared.
		GradientFill v1 = new GradientFill();
		v1.gradientType = this.gradientType;
		v1.startPoint = this.getStartPoint().copy();
		v1.endPoint = this.getEndPoint().copy();
		return v1;
	}

	@Override
	final Node3 prepare(ShapeRenderContext p1) throws Exception
	{
		DrColor2 cn1 = this.startValue(p1);
		DrColor2 cn2 = this.endValue(p1);
		// Unlike buildFill, the type code is first mapped through GradientMode.fromCode.
		GradientShader gradientShaderEntry = new GradientShader(GradientMode.fromCode(this.gradientType), cn1, cn2);
		return gradientShaderEntry;
	}

	@Override
	final DrColor2 render(ShapeRenderContext p1) throws Exception
	{
		// A single-color render yields the color from startValue, which is resolved from the end
		// point.
		DrColor2 startColor = this.startValue(p1);
		return startColor;
	}

	private DrColor2 startValue(ShapeRenderContext p1) throws Exception
	{
		// Resolves the end point: startValue always draws on endPoint, and endValue on startPoint.
		return this.getEndPoint().applyTo(p1.getSource(), p1.getFormat());
	}

	private DrColor2 endValue(ShapeRenderContext p1) throws Exception
	{
		return this.getStartPoint().applyTo(p1.getSource(), p1.getFormat());
	}

	@Override
	public final int getFillType()
	{
		return 1;
	}

	@Override
	final int getKind()
	{
		return 4;
	}

	final int getGradientType()
	{
		return this.gradientType;
	}

	final void setGradientType(int value)
	{
		this.gradientType = value;
	}

	/**
	 * Lazy creation means this getter and getEndPoint never return null, even after a setter was
	 * given null.
	 */
	final ColorTransform getStartPoint()
	{
		if (this.startPoint == null)
		{
			this.startPoint = new ColorItem();
		}
		return this.startPoint;
	}

	final void setStartPoint(ColorTransform value)
	{
		this.startPoint = value;
	}

	final ColorTransform getEndPoint()
	{
		if (this.endPoint == null)
		{
			this.endPoint = new ColorItem();
		}
		return this.endPoint;
	}

	final void setEndPoint(ColorTransform value)
	{
		this.endPoint = value;
	}

	@Override
	final ColorTransform getFill()
	{
		// The fill is the end point, which is also the first color used by buildFill, prepare and
		// render.
		return this.getEndPoint();
	}

	@Override
	final void setFill(ColorTransform value)
	{
		this.endPoint = value;
	}

	@Override
	final ColorTransform getStroke()
	{
		// The stroke is the start point, which supplies the second gradient color.
		return this.getStartPoint();
	}

	@Override
	final void setStroke(ColorTransform value)
	{
		this.startPoint = value;
	}
}
