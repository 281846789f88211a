package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcRoofTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * A roof is an outside closure of a building, built on top of and enclosing a building.
 */
public class IfcRoof extends IfcBuildingElement {
    /**
     * The shape type is the roof's only own attribute. It is stored as given and may be null.
     */
    private IfcRoofTypeEnum shapeType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getShapeType")
    public final IfcRoofTypeEnum getShapeType() {
        return this.shapeType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setShapeType")
    public final void setShapeType(IfcRoofTypeEnum value) {
        this.shapeType = value;
    }
}
