package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPermitTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
* <summary>
* Entity class for IfcPermit type from IFC specification.
* </summary>
*/
public class IfcPermit extends IfcControl
{
	/**
	 * These fields have no initializers and read as null until set. The Ordered numbers restart at
	 * 0 in this class even though it extends IfcControl.
	 */
	private IfcPermitTypeEnum predefinedType;
	private IfcLabel status;
	private IfcText longDescription;

	/**
	* <summary>
	* Identifies the predefined types of a permit from which the type required may be set.
	* </summary>
	*/
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getPredefinedType")
	public final IfcPermitTypeEnum getPredefinedType()
	{
		return predefinedType;
	}

	/**
	* <summary>
	* Identifies the predefined types of a permit from which the type required may be set.
	* </summary>
	*/
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setPredefinedType")
	public final void setPredefinedType(IfcPermitTypeEnum value)
	{
		// The enum value is stored as given; null is accepted.
		predefinedType = value;
	}

	/**
	* <summary>
	* The definition of the status of the IfcPermit, expressed as a text string.
	* </summary>
	*/
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getStatus")
	public final IfcLabel getStatus()
	{
		return status;
	}

	/**
	* <summary>
	* The definition of the status of the IfcPermit, expressed as a text string.
	* </summary>
	*/
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setStatus")
	public final void setStatus(IfcLabel value)
	{
		// Status is a free IfcLabel rather than an enum, so any label is accepted and stored
		// unchecked.
		status = value;
	}

	/**
	* <summary>
	* The definition of the long description of the IfcPermit, expressed as a text string.
	* </summary>
	*/
	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getLongDescription")
	public final IfcText getLongDescription()
	{
		return longDescription;
	}

	/**
	* <summary>
	* The definition of the long description of the IfcPermit, expressed as a text string.
	* </summary>
	*/
	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setLongDescription")
	public final void setLongDescription(IfcText value)
	{
		// Null is stored as given, which clears the description.
		longDescription = value;
	}
}
