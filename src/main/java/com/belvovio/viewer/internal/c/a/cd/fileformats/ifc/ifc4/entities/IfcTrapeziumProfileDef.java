/*
 * Holds the four dimensions of a trapezium profile as IFC measure wrappers and exposes them
 * through the Rect2D interface as plain doubles. The four Rect2D getters read through the public
 * getters rather than the fields, so each one unwraps whatever the matching setter last stored.
 * Until that setter has been called the field is null and the Rect2D getter throws
 * NullPointerException.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Rect2D;

public class IfcTrapeziumProfileDef extends IfcParameterizedProfileDef implements Rect2D
{
	/**
	 * The three positive-length fields are unwrapped twice in the Rect2D getters, while
	 * topXOffset, a plain IfcLengthMeasure, is unwrapped once.
	 */
	private IfcPositiveLengthMeasure bottomXDim;
	private IfcPositiveLengthMeasure topXDim;
	private IfcPositiveLengthMeasure yDim;
	private IfcLengthMeasure topXOffset;
	
	@Override
	@Ordered(order = 0)
	@MemberName("getBottomXDimFromInterface_internalized")
	public final double getMinX()
	{
		// Returns the bottom X dimension as a double, so a bottomXDim wrapping 4.0 yields 4.0
		// here.
		return getBottomXDim().getValue().getValue();
	}
	
	@Override
	@Ordered(order = 1)
	@MemberName("getYDimFromInterface_internalized")
	public final double getMinY()
	{
		return getYDim().getValue().getValue();
	}
	
	@Override
	@Ordered(order = 2)
	@MemberName("getTopXOffsetFromInterface_internalized")
	public final double getMaxX()
	{
		// Only one getValue call is made here, as IfcLengthMeasure yields the double directly; the
		// other three getters go through an extra wrapper level.
		return getTopXOffset().getValue();		
	}
	
	@Override
	@Ordered(order = 3)
	@MemberName("getTopXDimFromInterface_internalized")
	public final double getMaxY()
	{
		// Reads topXDim as the fourth Rect2D value. The order annotations put the interface
		// getters at 0 to 3 and the plain accessors from 5 on.
		return getTopXDim().getValue().getValue();
	}
	
	@Ordered(order = 5)
	@Deprecatable
	@MemberName("getBottomXDim")
	public final IfcPositiveLengthMeasure getBottomXDim()
	{
		return bottomXDim;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName("setBottomXDim")
	public final void setBottomXDim(IfcPositiveLengthMeasure value)
	{
		bottomXDim = value;
	}
	
	@Ordered(order = 7)
	@Deprecatable	
	@MemberName("getTopXDim")
	public final IfcPositiveLengthMeasure getTopXDim()
	{
		return topXDim;
	}

	@Ordered(order = 8)
	@Deprecatable
	@MemberName("setTopXDim")
	public final void setTopXDim(IfcPositiveLengthMeasure value)
	{
		topXDim = value;
	}
	
	@Ordered(order = 9)
	@Deprecatable	
	@MemberName("getYDim")
	public final IfcPositiveLengthMeasure getYDim()
	{
		return yDim;
	}

	@Ordered(order = 10)
	@Deprecatable
	@MemberName("setYDim")
	public final void setYDim(IfcPositiveLengthMeasure value)
	{
		yDim = value;
	}
	
	@Ordered(order = 11)
	@Deprecatable	
	@MemberName("getTopXOffset")
	public final IfcLengthMeasure getTopXOffset()
	{
		return topXOffset;
	}

	@Ordered(order = 12)
	@Deprecatable
	@MemberName("setTopXOffset")
	public final void setTopXOffset(IfcLengthMeasure value)
	{
		topXOffset = value;
	}
}
