package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
* <summary>
* Entity class for IfcPhysicalQuantity type from IFC specification.
* <para>IfcPhysicalQuantity is the abstract super type for all quantity classes.</para>
* </summary>
*/
public abstract class IfcPhysicalQuantity extends IfcEntity
{
	/**
	 * Every subclass carries name and description from this class. Their accessors are final, so
	 * subclasses cannot change how they are stored.
	 */
	private IfcLabel name;
	private IfcText description;

	/**
	* <summary>
	* Name of the quantity.
	* </summary>
	*/
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getName")
	public final IfcLabel getName()
	{
		return name;
	}

	/**
	* <summary>
	* Name of the quantity.
	* </summary>
	*/
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setName")
	public final void setName(IfcLabel value)
	{
		name = value;
	}

	/**
	* <summary>
	* Description of the quantity.
	* </summary>
	*/
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getDescription")
	public final IfcText getDescription()
	{
		return description;
	}

	/**
	* <summary>
	* Description of the quantity.
	* </summary>
	*/
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setDescription")
	public final void setDescription(IfcText value)
	{
		description = value;
	}

	/**
	* <summary>
	* Gets the external reference relationships whose related resource objects include this quantity.
	* </summary>
	*/
	@Ordered(order = 4)
	@MemberName(value = "hasExternalReferences")
	public final IfcCollection<IfcExternalReferenceRelationship> hasExternalReferences()
	{
		// Not backed by a field: the relationships are found by searching the container on every
		// call, and this entity has no setter for them.
		return getContainer().findAll(IfcExternalReferenceRelationship.class, new IfcPredicate()
		{
			@MemberName(value = "invoke")
			public boolean referencesThis(IfcExternalReferenceRelationship relationship)
			{
				// the related objects are filtered through a predicate bound to this one before the containment check
				return relationship.getRelatedResourceObjects()
					.select(Object.class, new ResourceObjectPredicate(this))
					.contains(IfcPhysicalQuantity.this);
			}
			@Override
			@MemberName(value = "invoke")
			public boolean invoke(Object param)
			{
				// The cast relies on findAll passing only IfcExternalReferenceRelationship
				// instances.
				return referencesThis((IfcExternalReferenceRelationship)param);
			}
		});
	}

	/**
	* <summary>
	* Gets the complex quantities that contain this quantity.
	* </summary>
	*/
	@Ordered(order = 5)
	@MemberName(value = "getPartOfComplex")
	public final IfcCollection<IfcPhysicalComplexQuantity> getPartOfComplex()
	{
		// This is the inverse of IfcPhysicalComplexQuantity.hasQuantities: a complex quantity
		// counts as a parent when its quantities collection contains this quantity.
		return getContainer().findAll(IfcPhysicalComplexQuantity.class, new IfcPredicate()
		{
			@MemberName(value = "invoke")
			public boolean containsThis(IfcPhysicalComplexQuantity complexQuantity)
			{
				return complexQuantity.hasQuantities().contains(IfcPhysicalQuantity.this);
			}
			@Override
			@MemberName(value = "invoke")
			public boolean invoke(Object param)
			{
				return containsThis((IfcPhysicalComplexQuantity)param);
			}
		});
	}
}
