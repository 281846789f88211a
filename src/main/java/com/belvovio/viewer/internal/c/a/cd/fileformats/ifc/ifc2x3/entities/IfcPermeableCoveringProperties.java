/*
 * Property set for a permeable covering: an operation type, a panel position, a frame depth and
 * thickness, and a linked shape aspect. Each field is private and reached only through its own
 * final getter and setter. These store and return the value with no checks, so the setters accept
 * any value, null included, and the getters return whatever was last stored.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPermeableCoveringOperationEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcWindowPanelPositionEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcPermeableCoveringProperties extends IfcPropertySetDefinition
{
    /**
     * Both enum fields stay null until their setters run, so readers must allow for an unset
     * operation type or panel position.
     */
    private IfcPermeableCoveringOperationEnum operationType;
    private IfcWindowPanelPositionEnum panelPosition;
    /**
     * Depth and thickness are separate objects; setting one leaves the other as it was.
     */
    private IfcPositiveLengthMeasure frameDepth;
    private IfcPositiveLengthMeasure frameThickness;
    /**
     * Refers to another entity rather than a value type, so the setter stores a link into the
     * model graph and the getter returns that same object.
     */
    private IfcShapeAspect shapeAspectStyle;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getOperationType")
    public final IfcPermeableCoveringOperationEnum getOperationType()
    {
        return operationType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setOperationType")
    public final void setOperationType(IfcPermeableCoveringOperationEnum value)
    {
        operationType = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getPanelPosition")
    public final IfcWindowPanelPositionEnum getPanelPosition()
    {
        return panelPosition;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setPanelPosition")
    public final void setPanelPosition(IfcWindowPanelPositionEnum value)
    {
        panelPosition = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getFrameDepth")
    public final IfcPositiveLengthMeasure getFrameDepth()
    {
        return frameDepth;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setFrameDepth")
    public final void setFrameDepth(IfcPositiveLengthMeasure value)
    {
        frameDepth = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getFrameThickness")
    public final IfcPositiveLengthMeasure getFrameThickness()
    {
        return frameThickness;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setFrameThickness")
    public final void setFrameThickness(IfcPositiveLengthMeasure value)
    {
        frameThickness = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getShapeAspectStyle")
    public final IfcShapeAspect getShapeAspectStyle()
    {
        return shapeAspectStyle;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setShapeAspectStyle")
    public final void setShapeAspectStyle(IfcShapeAspect value)
    {
        shapeAspectStyle = value;
    }
}
