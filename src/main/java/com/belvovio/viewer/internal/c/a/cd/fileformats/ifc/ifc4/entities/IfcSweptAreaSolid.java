/*
 * Describes a solid made by sweeping a profile area, positioned by a 3D axis placement, and
 * exposes both fields through its own accessors and through the ReferenceEntity interface.
 * getShape and getBounds forward to getSweptArea and getPosition, so interface callers and direct
 * callers see the same stored references.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.fileformats.ifc.entities.LineSegment;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ReferenceEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IFC4 IfcSweptAreaSolid.
 */
public class IfcSweptAreaSolid extends IfcSolidModel implements ReferenceEntity {
    private IfcProfileDef sweptArea;
    private IfcAxis2Placement3D position;

    @Override
    @Ordered(order = 0)
    @MemberName("getSweptAreaFromInterface_internalized")
    public final IfcTypeMarker getShape() {
        // Returns the IfcProfileDef through the interface's IfcTypeMarker return type; the result
        // is null if no swept area was set.
        return this.getSweptArea();
    }

    @Override
    @Ordered(order = 1)
    @MemberName("getPositionFromInterface_internalized")
    public final LineSegment getBounds() {
        // Returns the axis placement through the interface's LineSegment return type, so
        // IfcAxis2Placement3D must be assignable to LineSegment for this to compile.
        return this.getPosition();
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getSweptArea")
    public final IfcProfileDef getSweptArea() {
        return this.sweptArea;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setSweptArea")
    public final void setSweptArea(IfcProfileDef value) {
        this.sweptArea = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getPosition")
    public final IfcAxis2Placement3D getPosition() {
        return this.position;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setPosition")
    public final void setPosition(IfcAxis2Placement3D value) {
        this.position = value;
    }
}
