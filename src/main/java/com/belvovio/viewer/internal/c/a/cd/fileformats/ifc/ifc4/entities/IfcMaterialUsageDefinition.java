/*
 * Abstract base of IfcMaterialLayerSetUsage and IfcMaterialProfileSetUsage. It adds no fields and
 * one derived query, getAssociatedTo, which is recomputed from the container on every call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public abstract class IfcMaterialUsageDefinition extends IfcEntity
{
	public IfcMaterialUsageDefinition()
	{
	}

	// Collects the material associations whose relating material is this usage definition.
	@Ordered(order = 0)
	@MemberName("getAssociatedTo")
	public final IfcCollection<IfcRelAssociatesMaterial> getAssociatedTo()
	{
		return this.getContainer().findAll(IfcRelAssociatesMaterial.class, new IfcPredicate()
		{
			@MemberName("invoke")
			public boolean matchesRelatingMaterial(IfcRelAssociatesMaterial material)
			{
				// Compares the unwrapped relating material against this entity using that
				// material's equals, so every association examined must have a relating material
				// with a non-null value. IfcMaterialUsageDefinition.this is the outer entity, not
				// the predicate.
				return material.getRelatingMaterial().getValue().equals(IfcMaterialUsageDefinition.this);
			}

			@MemberName("invoke")
			@Override
			public boolean invoke(Object value)
			{
				return matchesRelatingMaterial((IfcRelAssociatesMaterial) value);
			}
		});
	}
}
