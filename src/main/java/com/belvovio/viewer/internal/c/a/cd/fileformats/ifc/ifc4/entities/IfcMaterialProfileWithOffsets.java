/*
 * Extends a material profile with a collection of signed length offsets, held by reference behind
 * a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialProfileWithOffsets extends IfcMaterialProfile
{
	private IfcCollection<IfcLengthMeasure> offsetValues;

	public IfcMaterialProfileWithOffsets()
	{
	}

	@Ordered(order = 0)
	@Deprecatable
	@TypeMapped(type = IfcLengthMeasure.class)
	@MemberName("getOffsetValues")
	public final IfcCollection<IfcLengthMeasure> getOffsetValues()
	{
		return this.offsetValues;
	}

	@Ordered(order = 1)
	@Deprecatable
	@TypeMapped(type = IfcLengthMeasure.class)
	@MemberName("setOffsetValues")
	public final void setOffsetValues(IfcCollection<IfcLengthMeasure> value)
	{
		this.offsetValues = value;
	}
}
