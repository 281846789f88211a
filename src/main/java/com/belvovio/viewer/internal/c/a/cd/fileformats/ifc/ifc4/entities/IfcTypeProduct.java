/*
 * Product type holding representation maps and a tag label, plus getReferencedBy, which asks the
 * container on each call for every IfcRelAssignsToProduct whose relating product resolves to this
 * object. The stored fields are returned by reference exactly as the setters left them.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

//--------------------------------------------------------------------------------------------------
//     Entity = IfcTypeProduct
//--------------------------------------------------------------------------------------------------
public class IfcTypeProduct extends IfcTypeObject
{
	private IfcCollection<IfcRepresentationMap> representationMaps;
	private IfcLabel tag;
	
	/**
	 * Representation maps of this product type.
	 */
	@Ordered(order = 0) 
	@Deprecatable 
	@TypeMapped(type = IfcRepresentationMap.class) 
	@MemberName("getRepresentationMaps") 
	public final IfcCollection<IfcRepresentationMap> getRepresentationMaps()
	{
		return representationMaps;
	}
	
	/**
	 * Representation maps of this product type.
	 */
	@Ordered(order = 1) 
	@Deprecatable 
	@TypeMapped(type = IfcRepresentationMap.class) 
	@MemberName("setRepresentationMaps") 
	public final void setRepresentationMaps(IfcCollection<IfcRepresentationMap> value)
	{
		this.representationMaps = value;
	}
	
	@Ordered(order = 2) 
	@Deprecatable 
	@MemberName("getTag") 
	public final IfcLabel getTag()
	{
		return tag;
	}
	
	@Ordered(order = 3) 
	@Deprecatable 
	@MemberName("setTag") 
	public final void setTag(IfcLabel value)
	{
		this.tag = value;
	}
	
	@Ordered(order = 4) 
	@MemberName("getReferencedBy") 
	public final IfcCollection<IfcRelAssignsToProduct> getReferencedBy()
	{
		return getContainer().findAll(IfcRelAssignsToProduct.class, new IfcPredicate()
		{
			@MemberName("invoke")
			public boolean isRelatingProductThis(IfcRelAssignsToProduct product)
			{
				// The relating product is unwrapped with getValue and compared by equals against
				// the outer object, reached as IfcTypeProduct.this because plain this would mean
				// the predicate. A null relating product or value throws NullPointerException.
				return product.getRelatingProduct().getValue().equals(IfcTypeProduct.this);
			}

			@Override
			@MemberName("invoke")
			public boolean invoke(Object item)
			{
				// Casts each item to IfcRelAssignsToProduct before testing it.
				return isRelatingProductThis((IfcRelAssignsToProduct) item);
			}
		});
	}
}
