/*
 * Describes a surface bounded by curves: any IfcSurface as its basis, an IfcCollection of
 * IfcBoundaryCurve boundaries and an IfcBoolean implicitOuter flag. Unlike IfcCurveBoundedPlane,
 * the basis takes the general IfcSurface type and the boundaries are not split into outer and
 * inner. The boundary accessors carry TypeMapped naming IfcBoundaryCurve.class, the element type
 * erased from the generic signature.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.bundled.engines.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcCurveBoundedSurface extends IfcBoundedSurface
{
	private IfcSurface basisSurface;
	/**
	 * Stored by reference exactly as passed to setBoundaries, so an empty or null collection is
	 * kept as is.
	 */
	private IfcCollection<IfcBoundaryCurve> boundaries;
	/**
	 * Reference-typed flag, so it stays null until setImplicitOuter runs.
	 */
	private IfcBoolean implicitOuter;
	
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getBasisSurface")
	public final IfcSurface getBasisSurface()
	{
		return this.basisSurface;
	}
	
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setBasisSurface")	
	public final void setBasisSurface(IfcSurface value)
	{
		this.basisSurface = value;
	}
	
	@Ordered(order = 2)
	@Deprecatable
    @TypeMapped(type = IfcBoundaryCurve.class)
	@MemberName(value = "getBoundaries")
	public final IfcCollection<IfcBoundaryCurve> getBoundaries()
	{
		return this.boundaries;
	}
	
	@Ordered(order = 3)
	@Deprecatable
    @TypeMapped(type = IfcBoundaryCurve.class)
	@MemberName(value = "setBoundaries")	
	public final void setBoundaries(IfcCollection<IfcBoundaryCurve> value)
	{
		this.boundaries = value;
	}
	
	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getImplicitOuter")
	public final IfcBoolean getImplicitOuter()
	{
		return this.implicitOuter;
	}
	
	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setImplicitOuter")	
	public final void setImplicitOuter(IfcBoolean value)
	{
		this.implicitOuter = value;
	}
}
