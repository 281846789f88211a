/*
 * Extends IfcMaterialProfileSetUsage with a second profile set reference and a second cardinal
 * point, alongside the inherited forProfileSet and cardinalPoint. Nothing here checks that the two
 * sets relate to each other or differ.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcCardinalPointReference;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialProfileSetUsageTapering extends IfcMaterialProfileSetUsage
{
	private IfcMaterialProfileSet forProfileEndSet;
	private IfcCardinalPointReference cardinalEndPoint;

	public IfcMaterialProfileSetUsageTapering()
	{
	}

	/**
	 * Order values restart at 0 in this subclass, so they overlap the values on the inherited
	 * accessors.
	 */
	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getForProfileEndSet")
	public final IfcMaterialProfileSet getForProfileEndSet()
	{
		return this.forProfileEndSet;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setForProfileEndSet")
	public final void setForProfileEndSet(IfcMaterialProfileSet value)
	{
		this.forProfileEndSet = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName("getCardinalEndPoint")
	public final IfcCardinalPointReference getCardinalEndPoint()
	{
		return this.cardinalEndPoint;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName("setCardinalEndPoint")
	public final void setCardinalEndPoint(IfcCardinalPointReference value)
	{
		this.cardinalEndPoint = value;
	}
}
