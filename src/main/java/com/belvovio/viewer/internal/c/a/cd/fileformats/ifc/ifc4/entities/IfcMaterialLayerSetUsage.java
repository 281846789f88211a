/*
 * Holds how a material layer set is applied: the referenced IfcMaterialLayerSet, a direction enum,
 * a sense enum, a signed offset length and a positive reference extent. Each member is a plain
 * getter or setter over its own field. None of them validates, defaults or cross-checks a value,
 * so all five fields start null and stay null until set. The inherited getAssociatedTo from
 * IfcMaterialUsageDefinition lets a usage find the material associations that point to it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDirectionSenseEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLayerSetDirectionEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialLayerSetUsage extends IfcMaterialUsageDefinition
{
	/**
	 * Stores the layer set reference exactly as passed; the set object is not copied, so changes
	 * made to it through other holders show up here.
	 */
	private IfcMaterialLayerSet forLayerSet;
	private IfcLayerSetDirectionEnum layerSetDirection;
	private IfcDirectionSenseEnum directionSense;
	/**
	 * Signed length type, unlike referenceExtent, which uses the positive length type; the setters
	 * enforce neither type's range.
	 */
	private IfcLengthMeasure offsetFromReferenceLine;
	private IfcPositiveLengthMeasure referenceExtent;

	public IfcMaterialLayerSetUsage()
	{
	}

	/**
	 * Order values run from 0 to 9 across the getter and setter pairs, following the order in
	 * which the fields are declared.
	 */
	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getForLayerSet")
	public final IfcMaterialLayerSet getForLayerSet()
	{
		return this.forLayerSet;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setForLayerSet")
	public final void setForLayerSet(IfcMaterialLayerSet value)
	{
		this.forLayerSet = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@MemberName("getLayerSetDirection")
	public final IfcLayerSetDirectionEnum getLayerSetDirection()
	{
		return this.layerSetDirection;
	}

	@Ordered(order = 3)
	@Deprecatable
	@MemberName("setLayerSetDirection")
	public final void setLayerSetDirection(IfcLayerSetDirectionEnum value)
	{
		this.layerSetDirection = value;
	}

	@Ordered(order = 4)
	@Deprecatable
	@MemberName("getDirectionSense")
	public final IfcDirectionSenseEnum getDirectionSense()
	{
		return this.directionSense;
	}

	@Ordered(order = 5)
	@Deprecatable
	@MemberName("setDirectionSense")
	public final void setDirectionSense(IfcDirectionSenseEnum value)
	{
		this.directionSense = value;
	}

	@Ordered(order = 6)
	@Deprecatable
	@MemberName("getOffsetFromReferenceLine")
	public final IfcLengthMeasure getOffsetFromReferenceLine()
	{
		return this.offsetFromReferenceLine;
	}

	@Ordered(order = 7)
	@Deprecatable
	@MemberName("setOffsetFromReferenceLine")
	public final void setOffsetFromReferenceLine(IfcLengthMeasure value)
	{
		this.offsetFromReferenceLine = value;
	}

	@Ordered(order = 8)
	@Deprecatable
	@MemberName("getReferenceExtent")
	public final IfcPositiveLengthMeasure getReferenceExtent()
	{
		return this.referenceExtent;
	}

	@Ordered(order = 9)
	@Deprecatable
	@MemberName("setReferenceExtent")
	public final void setReferenceExtent(IfcPositiveLengthMeasure value)
	{
		this.referenceExtent = value;
	}
}
