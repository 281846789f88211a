package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

//--------------------------------------------------------------------------------------------------
//     Entity = IfcTypeObject
//     Supertype of: IfcTypeProcess, IfcTypeProduct
//--------------------------------------------------------------------------------------------------
public class IfcTypeObject extends IfcObjectDefinition
{
	private IfcIdentifier applicableOccurrence;
	private IfcCollection<IfcPropertySetDefinition> propertySets;
	
	/**
	 * When a type is used to describe a group of objects, upon which many common properties will be inherited, then a 
	 * name (identifier) by which the objects of this type are designated by the users (human agents) may be asserted by (rhs) 
	 * property attribute “ApplicableOccurrence” from Ifc4 instantiable subtypes of IfcTypeObject.
	 */
	@Ordered(order = 0) 
	@Deprecatable 
	@MemberName("getApplicableOccurrence") 
	public final IfcIdentifier getApplicableOccurrence()
	{
		return applicableOccurrence;
	}
	
	/**
	 * When a type is used to describe a group of objects, upon which many common properties will be inherited, then a 
	 * name (identifier) by which the objects of this type are designated by the users (human agents) may be asserted by (rhs) 
	 * property attribute “ApplicableOccurrence” from Ifc4 instantiable subtypes of IfcTypeObject.
	 */
	@Ordered(order = 1) 
	@Deprecatable 
	@MemberName("setApplicableOccurrence") 
	public final void setApplicableOccurrence(IfcIdentifier value)
	{
		this.applicableOccurrence = value;
	}
	
	/**
	 * This returns the stored collection, or null if it was never set, so it is not a yes-or-no
	 * test.
	 */
	@Ordered(order = 2) 
	@Deprecatable 
	@TypeMapped(type = IfcPropertySetDefinition.class) 
	@MemberName("hasPropertySets") 
	public final IfcCollection<IfcPropertySetDefinition> hasPropertySets()
	{
		return propertySets;
	}
	
	@Ordered(order = 3) 
	@Deprecatable 
	@TypeMapped(type = IfcPropertySetDefinition.class) 
	@MemberName("setPropertySets") 
	public final void setPropertySets(IfcCollection<IfcPropertySetDefinition> value)
	{
		propertySets = value;
	}

	/**
	 * No field backs this. Each call scans the whole container for IfcRelDefinesByType entries, so
	 * the cost grows with the model and the result follows the container's current content.
	 */
	@Ordered(order = 4) 
	@MemberName("getTypes") 
	public final IfcCollection<IfcRelDefinesByType> getTypes()
	{
		return getContainer().findAll(IfcRelDefinesByType.class, new IfcPredicate() {
			@MemberName("invoke")
			public boolean isRelatingTypeThis(IfcRelDefinesByType type)
			{
				// The match uses equals on the relationship's relating type, so a relationship
				// with no relating type throws NullPointerException out of the predicate.
				return type.getRelatingType().equals(IfcTypeObject.this);
			}

			@Override
			@MemberName("invoke")
			public boolean invoke(Object item)
			{
				// Every element passed in must be an IfcRelDefinesByType, or the cast throws
				// ClassCastException.
				return isRelatingTypeThis((IfcRelDefinesByType) item);
			}
		});		
	}
}
