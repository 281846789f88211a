/*
 * Records how a profile set is applied: the referenced IfcMaterialProfileSet, a cardinal point
 * reference and a positive reference extent. Each has a plain getter and setter that store values
 * as given. The class inherits getAssociatedTo from IfcMaterialUsageDefinition.
 * IfcMaterialProfileSetUsageTapering extends it with a second set and cardinal point.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcCardinalPointReference;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialProfileSetUsage extends IfcMaterialUsageDefinition
{
	/**
	 * The referenced set keeps no link back to this usage; the connection exists only through this
	 * field.
	 */
	private IfcMaterialProfileSet forProfileSet;
	private IfcCardinalPointReference cardinalPoint;
	/**
	 * Same positive-length type as the extent in IfcMaterialLayerSetUsage, but a separate field
	 * with its own accessors.
	 */
	private IfcPositiveLengthMeasure referenceExtent;

	public IfcMaterialProfileSetUsage()
	{
	}

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getForProfileSet")
	public final IfcMaterialProfileSet getForProfileSet()
	{
		return this.forProfileSet;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setForProfileSet")
	public final void setForProfileSet(IfcMaterialProfileSet value)
	{
		this.forProfileSet = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName("getCardinalPoint")
	public final IfcCardinalPointReference getCardinalPoint()
	{
		return this.cardinalPoint;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName("setCardinalPoint")
	public final void setCardinalPoint(IfcCardinalPointReference value)
	{
		this.cardinalPoint = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@MemberName("getReferenceExtent")
	public final IfcPositiveLengthMeasure getReferenceExtent()
	{
		return this.referenceExtent;
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName("setReferenceExtent")
	public final void setReferenceExtent(IfcPositiveLengthMeasure value)
	{
		this.referenceExtent = value;
	}
}
