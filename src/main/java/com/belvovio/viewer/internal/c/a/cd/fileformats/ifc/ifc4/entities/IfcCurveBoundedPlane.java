/*
 * Describes a plane trimmed by curves: an IfcPlane basis surface, one IfcCurve outer boundary and
 * an IfcCollection of IfcCurve inner boundaries. Each field has its own getter and setter. The
 * collection accessors also carry TypeMapped naming IfcCurve.class, the element type that Java's
 * type erasure removes from IfcCollection<IfcCurve> at runtime.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.bundled.engines.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCurveBoundedPlane extends IfcBoundedSurface
{
	private IfcPlane basisSurface;
	private IfcCurve outerBoundary;
	/**
	 * The setter keeps the caller's collection reference, so later changes to that collection show
	 * through getInnerBoundaries; null is stored as is.
	 */
	private IfcCollection<IfcCurve> innerBoundaries;
	
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getBasisSurface")
	public final IfcPlane getBasisSurface()
	{
		return this.basisSurface;
	}
	
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setBasisSurface")	
	public final void setBasisSurface(IfcPlane value)
	{
		this.basisSurface = value;
	}
	
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getOuterBoundary")
	public final IfcCurve getOuterBoundary()
	{
		return this.outerBoundary;
	}
	
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setOuterBoundary")	
	public final void setOuterBoundary(IfcCurve value)
	{
		this.outerBoundary = value;
	}
	
	@Ordered(order = 4)
	@Deprecatable
    @TypeMapped(type = IfcCurve.class)
	@MemberName(value = "getInnerBoundaries")
	public final IfcCollection<IfcCurve> getInnerBoundaries()
	{
		return this.innerBoundaries;
	}
	
	@Ordered(order = 5)
	@Deprecatable
    @TypeMapped(type = IfcCurve.class)
	@MemberName(value = "setInnerBoundaries")	
	public final void setInnerBoundaries(IfcCollection<IfcCurve> value)
	{
		this.innerBoundaries = value;
	}
}
