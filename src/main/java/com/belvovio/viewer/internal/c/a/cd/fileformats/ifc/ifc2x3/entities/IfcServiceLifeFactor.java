/*
 * Holds a service-life factor as a predefined type plus three measure values labelled upper, most
 * used and lower. All four are independent mutable references on top of the inherited property set
 * definition data. Getters and setters alternate at Ordered positions 0 to 7 in field order.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcMeasureValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcServiceLifeFactorTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcServiceLifeFactor extends IfcPropertySetDefinition
{
	/**
	 * Null until setPredefinedType is called.
	 */
	private IfcServiceLifeFactorTypeEnum predefinedType;
	/**
	 * The three measures are kept separately and nothing relates them. setUpperValue,
	 * setMostUsedValue and setLowerValue each store the value as given, with no check that the
	 * most used value lies between the others or that any of them is present.
	 */
	private IfcMeasureValue upperValue;
	private IfcMeasureValue mostUsedValue;
	private IfcMeasureValue lowerValue;

	@Ordered(order = 0)
	@Deprecatable()
	@MemberName(value = "getPredefinedType")
	public final IfcServiceLifeFactorTypeEnum getPredefinedType()
	{
		return this.predefinedType;
	}

	@Ordered(order = 1)
	@Deprecatable()
	@MemberName(value = "setPredefinedType")
	public final void setPredefinedType(IfcServiceLifeFactorTypeEnum value)
	{
		this.predefinedType = value;
	}

	@Ordered(order = 2)
	@Deprecatable()
	@MemberName(value = "getUpperValue")
	public final IfcMeasureValue getUpperValue()
	{
		return this.upperValue;
	}

	@Ordered(order = 3)
	@Deprecatable()
	@MemberName(value = "setUpperValue")
	public final void setUpperValue(IfcMeasureValue value)
	{
		this.upperValue = value;
	}

	@Ordered(order = 4)
	@Deprecatable()
	@MemberName(value = "getMostUsedValue")
	public final IfcMeasureValue getMostUsedValue()
	{
		return this.mostUsedValue;
	}

	@Ordered(order = 5)
	@Deprecatable()
	@MemberName(value = "setMostUsedValue")
	public final void setMostUsedValue(IfcMeasureValue value)
	{
		this.mostUsedValue = value;
	}

	@Ordered(order = 6)
	@Deprecatable()
	@MemberName(value = "getLowerValue")
	public final IfcMeasureValue getLowerValue()
	{
		return this.lowerValue;
	}

	@Ordered(order = 7)
	@Deprecatable()
	@MemberName(value = "setLowerValue")
	public final void setLowerValue(IfcMeasureValue value)
	{
		this.lowerValue = value;
	}


}
