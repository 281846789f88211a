package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
* <summary>
* Entity class for IfcPhysicalComplexQuantity type from IFC specification.
* <para>IfcPhysicalComplexQuantity is a quantity that is constructed from a group of quantities.</para>
* </summary>
*/
public class IfcPhysicalComplexQuantity extends IfcPhysicalQuantity
{
	/**
	 * The four fields have no initializer, so quantities reads as null, not as an empty
	 * collection, until setQuantities runs.
	 */
	private IfcCollection<IfcPhysicalQuantity> quantities;
	private IfcLabel discrimination;
	private IfcLabel quality;
	private IfcLabel usage;

	/**
	* <summary>
	* Gets the set of individual quantities that make up this complex quantity.
	* </summary>
	*/
	@Ordered(order = 0)
	@Deprecatable
	@TypeMapped(type = IfcPhysicalQuantity.class)
	@MemberName(value = "hasQuantities")
	public final IfcCollection<IfcPhysicalQuantity> hasQuantities()
	{
		// The getter is named hasQuantities, not getQuantities, and MemberName matches that name.
		// Callers such as getPartOfComplex use it.
		return quantities;
	}

	/**
	* <summary>
	* Sets the set of individual quantities that make up this complex quantity.
	* </summary>
	*/
	@Ordered(order = 1)
	@Deprecatable
	@TypeMapped(type = IfcPhysicalQuantity.class)
	@MemberName(value = "setQuantities")
	public final void setQuantities(IfcCollection<IfcPhysicalQuantity> value)
	{
		// The collection is kept by reference. IfcPhysicalQuantity.getPartOfComplex searches these
		// collections, so the quantities listed here decide which complex quantities each member
		// reports as its parents.
		quantities = value;
	}

	/**
	* <summary>
	* Qualifies the quantities that are part of the complex quantity, using domain specific terms, e.g. “outside side”, “inside side”.
	* </summary>
	*/
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getDiscrimination")
	public final IfcLabel getDiscrimination()
	{
		return discrimination;
	}

	/**
	* <summary>
	* Qualifies the quantities that are part of the complex quantity, using domain specific terms, e.g. “outside side”, “inside side”.
	* </summary>
	*/
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setDiscrimination")
	public final void setDiscrimination(IfcLabel value)
	{
		// Discrimination, quality and usage are free labels; no set of allowed words is enforced
		// here.
		discrimination = value;
	}

	/**
	* <summary>
	* Qualifies the quality of the quantity, e.g. “estimated”, “calculated”, “actual”, etc.
	* </summary>
	*/
	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getQuality")
	public final IfcLabel getQuality()
	{
		return quality;
	}

	/**
	* <summary>
	* Qualifies the quality of the quantity, e.g. “estimated”, “calculated”, “actual”, etc.
	* </summary>
	*/
	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setQuality")
	public final void setQuality(IfcLabel value)
	{
		quality = value;
	}

	/**
	* <summary>
	* Qualifies the usage of the physical quantity, e.g. "NetFloorArea", "GrossFloorArea", etc.
	* </summary>
	*/
	@Ordered(order = 6)
	@Deprecatable
	@MemberName(value = "getUsage")
	public final IfcLabel getUsage()
	{
		return usage;
	}

	/**
	* <summary>
	* Qualifies the usage of the physical quantity, e.g. "NetFloorArea", "GrossFloorArea", etc.
	* </summary>
	*/
	@Ordered(order = 7)
	@Deprecatable
	@MemberName(value = "setUsage")
	public final void setUsage(IfcLabel value)
	{
		usage = value;
	}
}
