package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPointOrVertexPoint;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Entity which provides the geometric representation of the connection element, given as points, that are located on the bounding element (that bounds the connection element) and the related element (that joins into the connection element).
 * PointOnRelatingElement: Location of the connection point, given in the objectplacement coordinate system of the bounding element (the relating element of the relationship, see IfcRelConnectsElements).
 * PointOnRelatedElement: Location of the connection point, given in the Placement coordinate system of the joining element (related element of the relationship, see IfcRelConnectsElements), for which the connection geometry is valid. If not given, then the location is only valid for the IfcLocalPlacement of the placement attribute.
 *
 */
public class IfcConnectionPointGeometry extends IfcConnectionGeometry

{
    private IfcPointOrVertexPoint pointOnRelatingElement;
    /**
     * This point is optional, and an unset value is represented by null. No placeholder point is
     * ever substituted.
     */
    private IfcPointOrVertexPoint pointOnRelatedElement;

    /**
     * Location of the connection point, given in the objectplacement coordinate system of the bounding element (the relating element of the relationship, see IfcRelConnectsElements).
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getPointOnRelatingElement")
    public final IfcPointOrVertexPoint getPointOnRelatingElement() {
        return this.pointOnRelatingElement;
    }

    /**
     * Location of the connection point, given in the objectplacement coordinate system of the bounding element (the relating element of the relationship, see IfcRelConnectsElements).
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setPointOnRelatingElement")
    public final void setPointOnRelatingElement(IfcPointOrVertexPoint pointOnRelatingElement) {
        // The reference is stored exactly as passed, with no copy and no null check, so null
        // clears the attribute.
        this.pointOnRelatingElement = pointOnRelatingElement;
    }

    /**
     * Location of the connection point, given in the Placement coordinate system of the joining element (related element of the relationship, see IfcRelConnectsElements), for which the connection geometry is valid. If not given, then the location is only valid for the IfcLocalPlacement of the placement attribute.
     *
     */
    @Ordered(order = 2)
    @Deprecatable()
    @MemberName(value = "getPointOnRelatedElement")
    public final IfcPointOrVertexPoint getPointOnRelatedElement() {
        // Returns the stored reference itself. A caller that never set it receives null.
        return this.pointOnRelatedElement;
    }

    /**
     * Location of the connection point, given in the Placement coordinate system of the joining element (related element of the relationship, see IfcRelConnectsElements), for which the connection geometry is valid. If not given, then the location is only valid for the IfcLocalPlacement of the placement attribute.
     *
     */
    @Ordered(order = 3)
    @Deprecatable()
    @MemberName(value = "setPointOnRelatedElement")
    public final void setPointOnRelatedElement(IfcPointOrVertexPoint pointOnRelatedElement) {
        // Accepts null, which is how the optional related-element point is left absent.
        this.pointOnRelatedElement = pointOnRelatedElement;
    }



}
