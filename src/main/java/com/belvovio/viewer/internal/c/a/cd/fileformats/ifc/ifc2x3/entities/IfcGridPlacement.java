package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Places an object by grid intersections rather than by coordinates. The two references are stored
 * independently, and nothing checks that they lie on the same grid or that they differ.
 */
public class IfcGridPlacement extends IfcObjectPlacement {
    private IfcVirtualGridIntersection placementLocation;
    private IfcVirtualGridIntersection placementRefDirection;

    /// <summary>
    /// Reference to the intersection of the grid, at which the location of the object placement is seated.
    /// </summary>
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPlacementLocation")
    public final IfcVirtualGridIntersection getPlacementLocation() {
        return placementLocation;
    }

    /**
     * The reference is kept as passed, so null clears it.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPlacementLocation")
    public final void setPlacementLocation(IfcVirtualGridIntersection value) {
        placementLocation = value;
    }

    /// <summary>
    /// A second grid intersection that is used to construct the reference direction of the placement.
    /// </summary>
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getPlacementRefDirection")
    public final IfcVirtualGridIntersection getPlacementRefDirection() {
        return placementRefDirection;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setPlacementRefDirection")
    public final void setPlacementRefDirection(IfcVirtualGridIntersection value) {
        placementRefDirection = value;
    }
}
