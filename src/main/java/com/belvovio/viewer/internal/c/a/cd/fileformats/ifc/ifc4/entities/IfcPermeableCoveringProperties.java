package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPermeableCoveringOperationEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcWindowPanelPositionEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
* <summary>
* Entity class for IfcPermeableCoveringProperties type from IFC specification.
* <para>IfcPermeableCoveringProperties is a pre defined property set for a permeable covering.</para>
* </summary>
*/
public class IfcPermeableCoveringProperties extends IfcPreDefinedPropertySet
{
	/**
	 * None of these fields has an initializer, so each reads as null until its setter runs. The
	 * getter and setter pairs carry Ordered numbers 0 to 9 in declaration order, getter first.
	 */
	private IfcPermeableCoveringOperationEnum operationType;
	private IfcWindowPanelPositionEnum panelPosition;
	/**
	 * Depth and thickness share the IfcPositiveLengthMeasure type; the setters store the value as
	 * given and add no range check of their own.
	 */
	private IfcPositiveLengthMeasure frameDepth;
	private IfcPositiveLengthMeasure frameThickness;
	private IfcShapeAspect shapeAspectStyle;

	/**
	* <summary>
	* Gets type of permeable covering operation.
	* </summary>
	*/
	@Ordered(order = 0)
	@Deprecatable
	@MemberName(value = "getOperationType")
	public final IfcPermeableCoveringOperationEnum getOperationType()
	{
		return operationType;
	}

	/**
	* <summary>
	* Sets type of permeable covering operation.
	* </summary>
	*/
	@Ordered(order = 1)
	@Deprecatable
	@MemberName(value = "setOperationType")
	public final void setOperationType(IfcPermeableCoveringOperationEnum value)
	{
		// The value is stored unchecked; passing null clears the operation type.
		operationType = value;
	}

	/**
	* <summary>
	* Gets position of panel within the overall frame.
	* </summary>
	*/
	@Ordered(order = 2)
	@Deprecatable
	@MemberName(value = "getPanelPosition")
	public final IfcWindowPanelPositionEnum getPanelPosition()
	{
		return panelPosition;
	}

	/**
	* <summary>
	* Sets position of panel within the overall frame.
	* </summary>
	*/
	@Ordered(order = 3)
	@Deprecatable
	@MemberName(value = "setPanelPosition")
	public final void setPanelPosition(IfcWindowPanelPositionEnum value)
	{
		panelPosition = value;
	}

	/**
	* <summary>
	* Gets overall depth of the frame.
	* </summary>
	*/
	@Ordered(order = 4)
	@Deprecatable
	@MemberName(value = "getFrameDepth")
	public final IfcPositiveLengthMeasure getFrameDepth()
	{
		return frameDepth;
	}

	/**
	* <summary>
	* Sets overall depth of the frame.
	* </summary>
	*/
	@Ordered(order = 5)
	@Deprecatable
	@MemberName(value = "setFrameDepth")
	public final void setFrameDepth(IfcPositiveLengthMeasure value)
	{
		frameDepth = value;
	}

	/**
	* <summary>
	* Gets overall width of the frame section.
	* </summary>
	*/
	@Ordered(order = 6)
	@Deprecatable
	@MemberName(value = "getFrameThickness")
	public final IfcPositiveLengthMeasure getFrameThickness()
	{
		return frameThickness;
	}

	/**
	* <summary>
	* Sets overall width of the frame section.
	* </summary>
	*/
	@Ordered(order = 7)
	@Deprecatable
	@MemberName(value = "setFrameThickness")
	public final void setFrameThickness(IfcPositiveLengthMeasure value)
	{
		frameThickness = value;
	}

	/**
	* <summary>
	* Gets a geometrical style of the frame member, as a shape aspect defined in IFC by IfcShapeAspect.
	* </summary>
	*/
	@Ordered(order = 8)
	@Deprecatable
	@MemberName(value = "getShapeAspectStyle")
	public final IfcShapeAspect getShapeAspectStyle()
	{
		return shapeAspectStyle;
	}

	/**
	* <summary>
	* Sets a geometrical style of the frame member, as a shape aspect defined in IFC by IfcShapeAspect.
	* </summary>
	*/
	@Ordered(order = 9)
	@Deprecatable
	@MemberName(value = "setShapeAspectStyle")
	public final void setShapeAspectStyle(IfcShapeAspect value)
	{
		// Keeps the same IfcShapeAspect object the caller passes, not a copy, so later changes to
		// that object show through this property.
		shapeAspectStyle = value;
	}
}
