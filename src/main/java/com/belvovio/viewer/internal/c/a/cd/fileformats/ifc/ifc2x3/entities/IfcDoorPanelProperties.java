/*
 * Holds the properties of one door panel as a property set: a depth, a width, an operation enum, a
 * position enum and a shape aspect reference. Each is kept through a getter and setter pair with
 * no validation or derived values.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcDoorPanelOperationEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcDoorPanelPositionEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// IfcDoorPanelProperties describes the properties of a single door panel.
/// </summary>
public class IfcDoorPanelProperties extends IfcPropertySetDefinition {
    /**
     * All five fields start null and stay so until their setters run; the getters do not
     * substitute defaults.
     */
    private IfcPositiveLengthMeasure panelDepth;
    /**
     * Operation and position are stored as given, and no combination of them is checked against
     * the other attributes.
     */
    private IfcDoorPanelOperationEnum panelOperation;
    /**
     * Unlike panelDepth, the width is declared with a ratio measure type rather than a length
     * type, so its value is not interchangeable with panelDepth's.
     */
    private IfcNormalisedRatioMeasure panelWidth;
    private IfcDoorPanelPositionEnum panelPosition;
    private IfcShapeAspect shapeAspectStyle;

    /**
     * Order numbers follow declaration order, getter then setter: depth takes 0 and 1, operation 2
     * and 3, width 4 and 5, position 6 and 7, and the shape aspect 8 and 9.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPanelDepth")
    public final IfcPositiveLengthMeasure getPanelDepth() {
        return panelDepth;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPanelDepth")
    public final void setPanelDepth(IfcPositiveLengthMeasure value) {
        panelDepth = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getPanelOperation")
    public final IfcDoorPanelOperationEnum getPanelOperation() {
        return panelOperation;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setPanelOperation")
    public final void setPanelOperation(IfcDoorPanelOperationEnum value) {
        panelOperation = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getPanelWidth")
    public final IfcNormalisedRatioMeasure getPanelWidth() {
        return panelWidth;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setPanelWidth")
    public final void setPanelWidth(IfcNormalisedRatioMeasure value) {
        panelWidth = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getPanelPosition")
    public final IfcDoorPanelPositionEnum getPanelPosition() {
        return panelPosition;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setPanelPosition")
    public final void setPanelPosition(IfcDoorPanelPositionEnum value) {
        panelPosition = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getShapeAspectStyle")
    public final IfcShapeAspect getShapeAspectStyle() {
        return shapeAspectStyle;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setShapeAspectStyle")
    public final void setShapeAspectStyle(IfcShapeAspect value) {
        shapeAspectStyle = value;
    }
}
