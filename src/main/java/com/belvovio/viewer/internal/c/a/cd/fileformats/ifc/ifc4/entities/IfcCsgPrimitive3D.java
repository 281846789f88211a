/*
 * Keeps the IfcAxis2Placement3D position of a 3D primitive solid and exposes it two ways: directly
 * through getPosition and setPosition, and as a LineSegment through the PositionHolder interface
 * method. Both getters read the same field, so whatever setPosition stored is what either one
 * returns.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.LineSegment;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.bundled.engines.cad.common.model.PositionHolder;

public class IfcCsgPrimitive3D extends IfcGeometricRepresentationItem implements PositionHolder
{
	private IfcAxis2Placement3D position;
	
	/**
	 * Delegates to getPosition, so it returns the same object widened to LineSegment, or null when
	 * no position has been set.
	 */
	@Override
	@Ordered(order = 0)
	@MemberName(value = "getPositionFromInterface_internalized")
	public final LineSegment getPositionFromInterface()
	{
		return this.getPosition();
	}
	
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "getPosition")
	public final IfcAxis2Placement3D getPosition()
	{
		return this.position;
	}
	
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "setPosition")	
	public final void setPosition(IfcAxis2Placement3D value)
	{
		this.position = value;
	}
}
