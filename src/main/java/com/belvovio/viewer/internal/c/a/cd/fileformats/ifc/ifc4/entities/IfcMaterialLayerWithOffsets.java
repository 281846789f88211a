/*
 * Extends a material layer with an offset direction and a collection of signed length offsets,
 * both stored and returned as given by plain accessors. The collection is held by reference, so a
 * caller that mutates the object returned by getOffsetValues changes this layer's data. The
 * @TypeMapped tag on both accessors names IfcLengthMeasure as the element type, which the generic
 * parameter alone does not keep at run time.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLayerSetDirectionEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialLayerWithOffsets extends IfcMaterialLayer
{
	private IfcLayerSetDirectionEnum offsetDirection;
	/**
	 * Null until setOffsetValues is called; nothing creates an empty collection by default.
	 */
	private IfcCollection<IfcLengthMeasure> offsetValues;

	public IfcMaterialLayerWithOffsets()
	{
	}

	@Ordered(order = 0)
	@Deprecatable
	@MemberName("getOffsetDirection")
	public final IfcLayerSetDirectionEnum getOffsetDirection()
	{
		return this.offsetDirection;
	}

	@Ordered(order = 1)
	@Deprecatable
	@MemberName("setOffsetDirection")
	public final void setOffsetDirection(IfcLayerSetDirectionEnum value)
	{
		this.offsetDirection = value;
	}

	@Ordered(order = 2)
	@Deprecatable
	@TypeMapped(type = IfcLengthMeasure.class)
	@MemberName("getOffsetValues")
	public final IfcCollection<IfcLengthMeasure> getOffsetValues()
	{
		return this.offsetValues;
	}

	@Ordered(order = 3)
	@Deprecatable
	@TypeMapped(type = IfcLengthMeasure.class)
	@MemberName("setOffsetValues")
	public final void setOffsetValues(IfcCollection<IfcLengthMeasure> value)
	{
		this.offsetValues = value;
	}
}
