/*
 * Describes an L-shaped profile by depth, width, thickness, fillet and edge radii, leg slope and
 * centre of gravity offsets, each kept in its own field behind a final getter and setter. The
 * class also implements Bounds, whose five double getters read these fields back through the
 * ordinary getters and unwrap each measure with two getValue calls. Depth, thickness and width are
 * required there: if any of them is unset, its Bounds getter throws NullPointerException. The two
 * radii instead fall back to 0.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcPlaneAngleMeasure;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.core.api.cad.runtime.metadata.Bounds;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcLShapeProfileDef extends IfcParameterizedProfileDef implements Bounds
{
	private IfcPositiveLengthMeasure depth;
	private IfcPositiveLengthMeasure width;
	private IfcPositiveLengthMeasure thickness;
	/**
	 * filletRadius and edgeRadius may stay null. When they do, getX1 and getY0 report 0 instead of
	 * failing.
	 */
	private IfcPositiveLengthMeasure filletRadius;
	private IfcPositiveLengthMeasure edgeRadius;
	/**
	 * legSlope and both centre of gravity fields have plain accessors only and feed no Bounds
	 * getter.
	 */
	private IfcPlaneAngleMeasure legSlope;
	private IfcPositiveLengthMeasure centreOfGravityInX;
	private IfcPositiveLengthMeasure centreOfGravityInY;

	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getDepth")
	public final IfcPositiveLengthMeasure getDepth()
	{
		return depth;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setDepth")
	public final void setDepth(IfcPositiveLengthMeasure value)
	{
		depth = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getWidth")
	public final IfcPositiveLengthMeasure getWidth()
	{
		return width;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setWidth")
	public final void setWidth(IfcPositiveLengthMeasure value)
	{
		width = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getThickness")
	public final IfcPositiveLengthMeasure getThickness()
	{
		return thickness;
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setThickness")
	public final void setThickness(IfcPositiveLengthMeasure value)
	{
		thickness = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName(value = "getFilletRadius")
	public final IfcPositiveLengthMeasure getFilletRadius()
	{
		return filletRadius;
	}

	@Ordered(order = 7)
	@Deprecatable
	@MemberName(value = "setFilletRadius")
	public final void setFilletRadius(IfcPositiveLengthMeasure value)
	{
		filletRadius = value;
	}

	@Ordered(order = 8)
	@Deprecatable
	@MemberName(value = "getEdgeRadius")
	public final IfcPositiveLengthMeasure getEdgeRadius()
	{
		return edgeRadius;
	}

	@Ordered(order = 9)
	@Deprecatable
	@MemberName(value = "setEdgeRadius")
	public final void setEdgeRadius(IfcPositiveLengthMeasure value)
	{
		edgeRadius = value;
	}

	@Ordered(order = 10)
	@Deprecatable
	@MemberName(value = "getLegSlope")
	public final IfcPlaneAngleMeasure getLegSlope()
	{
		return legSlope;
	}

	@Ordered(order = 11)
	@Deprecatable
	@MemberName(value = "setLegSlope")
	public final void setLegSlope(IfcPlaneAngleMeasure value)
	{
		legSlope = value;
	}

	@Ordered(order = 12)
	@Deprecatable
	@MemberName(value = "getCentreOfGravityInX")
	public final IfcPositiveLengthMeasure getCentreOfGravityInX()
	{
		return centreOfGravityInX;
	}

	@Ordered(order = 13)
	@Deprecatable
	@MemberName(value = "setCentreOfGravityInX")
	public final void setCentreOfGravityInX(IfcPositiveLengthMeasure value)
	{
		centreOfGravityInX = value;
	}

	@Ordered(order = 14)
	@Deprecatable
	@MemberName(value = "getCentreOfGravityInY")
	public final IfcPositiveLengthMeasure getCentreOfGravityInY()
	{
		return centreOfGravityInY;
	}

	@Ordered(order = 15)
	@Deprecatable
	@MemberName(value = "setCentreOfGravityInY")
	public final void setCentreOfGravityInY(IfcPositiveLengthMeasure value)
	{
		centreOfGravityInY = value;
	}

	@Ordered(order = 16)
	@MemberName(value = "getDepthFromInterface_internalized")
	@Override
	public final double getX0()
	{
		// Reads depth, so a profile with depth 200 gives 200.0. With depth unset, getDepth returns
		// null and the chained getValue throws NullPointerException.
		return getDepth().getValue().getValue();
	}

	@Ordered(order = 17)
	@MemberName(value = "getEdgeRadiusFromInterface_internalized")
	@Override
	public final double getY0()
	{
		// Checks for null before unwrapping: an unset edge radius yields 0, while an edge radius
		// of 5 yields 5.0.
		return getEdgeRadius() == null ? 0 : getEdgeRadius().getValue().getValue();
	}

	@Ordered(order = 18)
	@MemberName(value = "getFilletRadiusFromInterface_internalized")
	@Override
	public final double getX1()
	{
		// Uses the same fallback as getY0 but for the fillet radius, so a profile with no fillet
		// reports 0 here.
		return getFilletRadius() == null ? 0 : getFilletRadius().getValue().getValue();
	}

	@Ordered(order = 19)
	@MemberName(value = "getThicknessFromInterface_internalized")
	@Override
	public final double getY1()
	{
		// Thickness has no null check, so it must be set before this getter is called.
		return getThickness().getValue().getValue();
	}

	@Ordered(order = 20)
	@MemberName(value = "getWidthFromInterface_internalized")
	@Override
	public final double getZ0()
	{
		// Width feeds the Z slot rather than an X or Y slot; a width of 150 makes getZ0 return
		// 150.0. Like depth and thickness, an unset width throws here.
		return getWidth().getValue().getValue();
	}
}
